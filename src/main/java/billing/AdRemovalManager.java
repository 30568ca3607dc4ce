/*
 * Tracks whether the ad-removal in-app item is owned and drives its purchase, with two client
 * objects taking turns in the billingClient field. The constructor first runs initialize(), which
 * builds a client whose update listener does nothing. When that client's connection callback
 * reports code 0, it queries "inapp" purchases and passes owned or not-owned to the launcher.
 * setupBillingClient() then replaces the field with a second client whose listener acknowledges
 * purchased items and whose connection callback fills productDetails. purchaseAdRemoval() reads
 * that cached list to launch the flow, so it shows a "not ready" toast until the details query has
 * answered.
 */
package billing;

import Q.h_2;

import com.google.common.collect.ImmutableList;

import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.polgram.runner.fighter.AndroidLauncher;
import com.polgram.runner.fighter.R;

import callback.PurchaseHandler;

import java.util.ArrayList;
import java.util.List;

public class AdRemovalManager implements PurchaseHandler {

    private final AndroidLauncher launcher;
    private a_2 billingClient;
    /**
     * Raw list of e_2 entries written only by storeProductDetails and read by purchaseAdRemoval.
     */
    private final List productDetails;
    /**
     * Set by the connection callbacks in startConnection and initialize; purchaseAdRemoval
     * reconnects only while it is false. It is separate from the flag the launcher receives
     * through setAdsRemoved.
     */
    private boolean adsRemoved;

    public AdRemovalManager(AndroidLauncher l) {
        this.launcher = l;
        this.adsRemoved = false;
        this.productDetails = new ArrayList();

        // Perform initial ownership check before starting the continuous listener.
        initialize();
        // Setup the listener for UI interaction and future updates.
        setupBillingClient();
    }

    /**
     * Update listener for the initialize() client: updates arriving there are dropped, and
     * ownership is decided from the query result in checkOwnedPurchases instead.
     */
    private static void ignorePurchaseUpdate(d_2 result, List purchases) {}//just ignore the notification

    private void showAdsRemovedToast() {
        Toast.makeText(launcher.getBaseContext(), "Ads removed!", Toast.LENGTH_SHORT).show();
    }

    private void onAcknowledged(d_2 billingResult) {
        // Code 0 is the only result this class treats as success; any other code leaves the
        // launcher flag unchanged and shows no toast.
        if (billingResult.b() == 0) {
            launcher.setAdsRemoved(true);

            launcher.runOnUiThread(() -> showAdsRemovedToast());
        }
    }

    private void onPurchasesUpdated(d_2 billingResult, List purchases) {
        // A non-zero code, a null list or a state other than 1 is ignored; already-acknowledged
        // purchases are filtered inside acknowledgePurchase.
        if (billingResult.b() == 0 && purchases != null) {
            for (Object pObj : purchases) {
                Purchase purchase = (Purchase) pObj;
                // Purchase state 1 means purchased
                if (purchase.c() == 1) {
                    acknowledgePurchase(purchase);
                }
            }
        }
    }

    private void storeProductDetails(d_2 billingResult, List detailsList) {
        // Clearing before addAll makes a repeated answer replace the cache rather than append to
        // it. An empty answer leaves the cache empty, which purchaseAdRemoval reports as shop not
        // ready.
        this.productDetails.clear();
        this.productDetails.addAll(detailsList);
    }

    private void setupBillingClient() {
        // Overwrites the client created in initialize(); this one routes updates to
        // onPurchasesUpdated.
        billingClient = a_2.d(launcher)
                .b()
                .c((result, purchases) -> onPurchasesUpdated(result, purchases))
                .a();

        startConnection();
    }

    void queryProductDetails() {
        // Asks for exactly one item, the id in R.string.rem_ads_sku, typed "inapp"; the answer
        // lands in storeProductDetails.
        ImmutableList productList = ImmutableList.of(
                f_2.b_2.a()
                        .b(launcher.getString(R.string.rem_ads_sku))
                        .c("inapp")
                        .a()
        );
        f_2 queryProductDetailsParams = f_2.a()
                .b(productList)
                .a();

        billingClient.e(queryProductDetailsParams,
                (result, productDetailsList) -> storeProductDetails(result, productDetailsList)
        );
    }

    @Override
    public void purchaseAdRemoval() {
        // The cache check below runs at once and does not wait for this connection's callback, so
        // it sees only details stored earlier.
        if (!this.adsRemoved) {
            startConnection();
        }

        // A flow is launched for every cached entry whose b() equals the sku. A non-empty cache
        // with no matching entry therefore does nothing and shows no toast.
        if (productDetails != null && productDetails.size() > 0) {
            for (Object item : productDetails) {
                e_2 pd = (e_2) item;
                if (pd.b().equals(launcher.getString(R.string.rem_ads_sku))) {
                    launcher.runOnUiThread(() -> onProductDetailsReady(pd));
                }
            }
        } else {
            launcher.runOnUiThread(() -> showShopNotReady());
        }
    }

    private void onProductDetailsReady(e_2 pd) {
        launchBillingFlow(pd);
    }

    private void showShopNotReady() {
        Toast.makeText(launcher.getBaseContext(), "Can't load shop yet.", Toast.LENGTH_SHORT).show();
    }

    void startConnection() {
        // On code 0 this fetches product details and sets adsRemoved, after which
        // purchaseAdRemoval stops reconnecting; the second callback clears the field again.
        billingClient.g(new Q.d_2() {
            @Override
            public void a(d_2 billingResult) {
                if (billingResult.b() == 0) {
                    queryProductDetails();
                    adsRemoved = true;
                }
            }

            @Override
            public void b() {
                adsRemoved = false;
            }
        });
    }

    void acknowledgePurchase(Purchase purchase) {
        if (!purchase.f()) {
            billingClient.a(
                    Q.a_2.b()
                            .b(purchase.d())
                            .a(),
                    (d_2 billingResult) -> onAcknowledged(billingResult)
            );
        }
    }

    void launchBillingFlow(e_2 pd) {
        ImmutableList productList = ImmutableList.of(
                c_2.b_2.a()
                        .b(pd)
                        .a()
        );

        c_2 billingFlowParams = c_2.a()
                .b(productList)
                .a();

        billingClient.c(launcher, billingFlowParams);
    }

    public void endConnection() {
        if (billingClient != null) {
            billingClient.b();
        }
    }

    public void queryPurchases() {
        // Runs the same "inapp" query as initialize, but through the current client. Results go to
        // onPurchaseQueryResult, which acknowledges purchases instead of setting the launcher flag
        // directly.
        billingClient.f(
                h_2.a().b("inapp").a(),
                (result, purchases) -> onPurchaseQueryResult(result, purchases)
        );
    }

    private void onPurchaseQueryResult(d_2 result, List purchases) {
        if (result.b() == 0) {
            // Only entries with state 1 and f() false reach acknowledgePurchase; the launcher flag
            // is set later, in onAcknowledged.
            for (Object pObj : purchases) {
                Purchase purchase = (Purchase) pObj;
                // Purchase state 1 means purchased
                if (purchase.c() == 1 && !purchase.f()) {
                    acknowledgePurchase(purchase);
                }
            }
        }
    }

    void initialize() {
        // Set up a temporary listener for initial purchase check
        a_2 initialClient = a_2.d(this.launcher)
                .b()
                .c((result, purchases) -> ignorePurchaseUpdate(result, purchases))
                .a();
        // Stored in the field so that a client exists before setupBillingClient replaces it, which
        // the constructor does right afterwards.
        billingClient = initialClient;

        initialClient.g(new Q.d_2() {
            private void showRemovedToast() {
                Toast.makeText(launcher.getBaseContext(), "Ads removed!", Toast.LENGTH_SHORT).show();
            }

            private void checkOwnedPurchases(d_2 result, List purchases) {
                if (result.b() == 0) {
                    // The flag becomes true if any entry with state 1 lists the sku; if none does,
                    // the launcher flag is cleared. For example, one entry with the sku but c() of
                    // 2, and nothing else, ends in setAdsRemoved(false).
                    boolean hasRemoveAdsPurchase = false;

                    if (purchases.size() > 0) {
                        for (Object pObj : purchases) {
                            Purchase purchase = (Purchase) pObj;
                            // Purchase state 1 means purchased
                            if (purchase.c() != 1) {
                                continue;
                            }
                            // Each matching sku posts its own toast, so a purchase listing the sku
                            // twice shows two.
                            for (String sku : purchase.b()) {
                                if (sku.equals(launcher.getString(R.string.rem_ads_sku))) {
                                    hasRemoveAdsPurchase = true;
                                    launcher.setAdsRemoved(true);
                                    launcher.runOnUiThread(() -> showRemovedToast());
                                }
                            }
                        }
                    }

                    if (hasRemoveAdsPurchase == false) {
                        launcher.setAdsRemoved(false);
                    }
                }
            }

            @Override
            public void a(d_2 billingResult) {
                // On a non-zero code no query runs, and the launcher flag keeps its previous
                // value.
                if (billingResult.b() == 0) {
                    initialClient.f(
                            h_2.a().b("inapp").a(),
                            (result, purchases) -> checkOwnedPurchases(result, purchases)
                    );
                }
            }

            @Override
            public void b() {
                // Resets only the local adsRemoved field; the launcher flag is left as it was.
                adsRemoved = false;
            }
        });
    }
}
