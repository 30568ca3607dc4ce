package Q;

/** Stand-in for Play Billing, which cannot be had here: what a client tells of its connection. */
public interface d_2 {
    /** onBillingSetupFinished */
    void a(com.android.billingclient.api.d_2 billingResult);

    /** onBillingServiceDisconnected */
    void b();
}
