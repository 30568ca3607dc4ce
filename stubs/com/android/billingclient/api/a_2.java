package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Stand-in for Play Billing, which cannot be had here: the billing client, a service that answers
 * unpaid. It connects, answers product queries with the products asked for, launches flows that buy
 * nothing and holds no purchase unless a test puts one in {@link #purchases}. Its answers come later
 * on the main thread, as the real client's do; an ended client answers -1 (disconnected).
 */
public class a_2 {
    /** The purchases the service holds: none unless a test puts one here. */
    public static final List<Purchase> purchases = new ArrayList<>();
    /** The billing flows launched; none buys anything. */
    public static final List<c_2> launchedFlows = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BiConsumer<d_2, List<Purchase>> listener;
    private boolean ended;

    private a_2(BiConsumer<d_2, List<Purchase>> listener) {
        this.listener = listener;
    }

    /** newBuilder */
    public static Builder d(Context context) {
        return new Builder();
    }

    /** startConnection */
    public void g(Q.d_2 stateListener) {
        d_2 result = result();
        handler.post(() -> stateListener.a(result));
    }

    /** queryProductDetailsAsync: one product details per product asked for. */
    public void e(f_2 params, BiConsumer<d_2, List<e_2>> detailsListener) {
        d_2 result = result();
        List<e_2> details = new ArrayList<>();
        for (f_2.b_2 product : params.products) {
            // Only the ID is filled in, while Play Billing's ProductDetails also carries the name,
            // title and offers.
            details.add(new e_2(product.productId));
        }
        handler.post(() -> detailsListener.accept(result, ended ? new ArrayList<>() : details));
    }

    /** launchBillingFlow: the user leaves it without buying. */
    public d_2 c(Activity activity, c_2 params) {
        launchedFlows.add(params);
        // No purchase screen is shown, and the flow always reports USER_CANCELED (1) with null
        // purchases, where Play Billing shows its purchase screen.
        handler.post(() -> listener.accept(new d_2(1), null));
        return result();
    }

    /** acknowledgePurchase */
    public void a(Q.a_2 params, Consumer<d_2> ackListener) {
        d_2 result = result();
        for (Purchase purchase : purchases) {
            if (!ended && purchase.d().equals(params.getPurchaseToken())) {
                purchase.acknowledged = true;
            }
        }
        handler.post(() -> ackListener.accept(result));
    }

    /** endConnection */
    public void b() {
        ended = true;
    }

    /** queryPurchasesAsync */
    public void f(Q.h_2 params, BiConsumer<d_2, List<Purchase>> purchasesListener) {
        d_2 result = result();
        // The params' product type is ignored here, so every held purchase is answered.
        List<Purchase> held = ended ? new ArrayList<>() : new ArrayList<>(purchases);
        handler.post(() -> purchasesListener.accept(result, held));
    }

    private d_2 result() {
        return new d_2(ended ? -1 : 0);
    }

    /** The client's builder. */
    public static class Builder {
        private BiConsumer<d_2, List<Purchase>> listener;

        /** enablePendingPurchases */
        public Builder b() {
            return this;
        }

        /** setListener: told of purchases made through a flow. */
        public Builder c(BiConsumer<d_2, List<Purchase>> listener) {
            this.listener = listener;
            return this;
        }

        /** build */
        public a_2 a() {
            return new a_2(listener);
        }
    }
}
