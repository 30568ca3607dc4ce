/*
 * Drops the product type given to the builder, while Play Billing's QueryPurchasesParams keeps it.
 */
package Q;

/** Stand-in for Play Billing, which cannot be had here: the parameters of a purchases query. */
public class h_2 {
    private h_2() {
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    /** The parameters' builder. */
    public static class Builder {
        /** setProductType: the service holds in-app purchases only. */
        public Builder b(String productType) {
            return this;
        }

        /** build */
        public h_2 a() {
            return new h_2();
        }
    }
}
