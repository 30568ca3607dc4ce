package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing, which cannot be had here: what a billing flow offers. */
public class c_2 {
    private c_2() {
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    /** The flow's builder. */
    public static class Builder {
        /** setProductDetailsParamsList: no flow here buys anything, so the offer is not kept. */
        public Builder b(List<b_2> products) {
            return this;
        }

        /** build */
        public c_2 a() {
            return new c_2();
        }
    }

    /** One product the flow offers. */
    public static class b_2 {
        private b_2() {
        }

        /** newBuilder */
        public static Builder a() {
            return new Builder();
        }

        /** The product's builder. */
        public static class Builder {
            /** setProductDetails */
            public Builder b(e_2 details) {
                // The details are dropped here, while Play Billing's ProductDetailsParams keeps
                // them for the flow to show.
                return this;
            }

            /** build */
            public b_2 a() {
                return new b_2();
            }
        }
    }
}
