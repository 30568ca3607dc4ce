/*
 * One-method callback that the game calls to start an ad-removal purchase; each platform's
 * launcher supplies its own.
 */
package callback;

/** Buys the removal of ads through the platform's store; the launcher hands one to the game. */
public interface PurchaseHandler {

    void purchaseAdRemoval();
}
