/*
 * Holds only the ID, unlike Play Billing's ProductDetails.
 */
package com.android.billingclient.api;

/** Stand-in for Play Billing, which cannot be had here: the details of a product on sale. */
public class e_2 {
    private final String productId;

    e_2(String productId) {
        this.productId = productId;
    }

    /** getProductId */
    public String b() {
        return productId;
    }
}
