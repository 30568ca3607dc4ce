package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing, which cannot be had here: the products a details query asks for. */
public class f_2 {
    final List<b_2> products;

    private f_2(List<b_2> products) {
        this.products = products;
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    /** The query's builder. */
    public static class Builder {
        private List<b_2> products;

        /** setProductList */
        public Builder b(List<b_2> products) {
            this.products = products;
            return this;
        }

        /** build */
        public f_2 a() {
            return new f_2(products);
        }
    }

    /** One product asked for. */
    public static class b_2 {
        final String productId;

        private b_2(String productId) {
            this.productId = productId;
        }

        /** newBuilder */
        public static Builder a() {
            return new Builder();
        }

        /** The product's builder. */
        public static class Builder {
            private String productId;

            /** setProductId */
            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            /** setProductType */
            public Builder c(String productType) {
                // The type is dropped here, while Play Billing's Product keeps it and will not
                // build without one.
                return this;
            }

            /** build */
            public b_2 a() {
                return new b_2(productId);
            }
        }
    }
}
