/*
 * A purchase here is always in state 1 (PURCHASED), never PENDING (2) as a Play Billing Purchase
 * may be.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing, which cannot be had here: a purchase the service holds. Only a test
 * makes one and puts it in {@link a_2#purchases}.
 */
public class Purchase {
    private final String product;
    private final String purchaseToken;
    boolean acknowledged;

    /** A bought, unacknowledged purchase of one product. */
    public Purchase(String product, String purchaseToken) {
        this.product = product;
        this.purchaseToken = purchaseToken;
    }

    /** getProducts */
    public List<String> b() {
        return Collections.singletonList(product);
    }

    /** getPurchaseState: 1 = purchased. */
    public int c() {
        return 1;
    }

    /** getPurchaseToken */
    public String d() {
        return purchaseToken;
    }

    /** isAcknowledged */
    public boolean f() {
        return acknowledged;
    }
}
