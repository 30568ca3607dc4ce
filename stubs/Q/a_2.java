/*
 * Keeps whatever token is set, null included, while Play Billing's AcknowledgePurchaseParams build
 * throws IllegalArgumentException when no token is set.
 */
package Q;

/** Stand-in for Play Billing, which cannot be had here: the parameters of acknowledging a purchase. */
public class a_2 {
    private final String purchaseToken;

    private a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** newBuilder */
    public static Builder b() {
        return new Builder();
    }

    /** getPurchaseToken: read by the stand-in client. */
    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The parameters' builder. */
    public static class Builder {
        private String purchaseToken;

        /** setPurchaseToken */
        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** build */
        public a_2 a() {
            return new a_2(purchaseToken);
        }
    }
}
