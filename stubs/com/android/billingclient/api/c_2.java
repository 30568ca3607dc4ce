package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing, which cannot be had here: what a billing flow offers. */
public class c_2 {
    private final List<b_2> products;

    private c_2(List<b_2> products) {
        this.products = products;
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    /** The flow's builder. */
    public static class Builder {
        private List<b_2> products;

        /** setProductDetailsParamsList */
        public Builder b(List<b_2> products) {
            this.products = products;
            return this;
        }

        /** build */
        public c_2 a() {
            return new c_2(products);
        }
    }

    /** One product the flow offers. */
    public static class b_2 {
        private final e_2 details;

        private b_2(e_2 details) {
            this.details = details;
        }

        /** newBuilder */
        public static Builder a() {
            return new Builder();
        }

        /** The product's builder. */
        public static class Builder {
            private e_2 details;

            /** setProductDetails */
            public Builder b(e_2 details) {
                this.details = details;
                return this;
            }

            /** build */
            public b_2 a() {
                return new b_2(details);
            }
        }
    }
}
