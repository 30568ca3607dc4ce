/*
 * Has no debug message, unlike Play Billing's BillingResult.
 */
package com.android.billingclient.api;

/** Stand-in for Play Billing, which cannot be had here: a billing result, 0 = OK. */
public class d_2 {
    private final int responseCode;

    d_2(int responseCode) {
        this.responseCode = responseCode;
    }

    /** getResponseCode */
    public int b() {
        return responseCode;
    }
}
