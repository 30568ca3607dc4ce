/*
 * Starts the game on Android with an AdRemovalManager as its purchase handler. It asks the manager
 * to query purchases again on every resume and to close its store connection on destroy. The
 * manager reports back through setAdsRemoved, which sets the game's static hasSave flag.
 */
package com.polgram.runner.fighter;

import android.os.Bundle;

import billing.AdRemovalManager;
import billing.Settings;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * The game's Android start: runs the game on libGDX's Android backend and hands it the ad-removal
 * purchases as its {@link callback.PurchaseHandler}.
 */
public class AndroidLauncher extends AndroidApplication {

    AdRemovalManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is built before initialize so that the game can take it through its
        // constructor; it is given the launcher, on which setAdsRemoved is defined.
        manager = new AdRemovalManager(this);
        initialize(new Settings(manager), new AndroidApplicationConfiguration());
    }

    /** Asks the store again on each return, so a purchase made meanwhile is acknowledged. */
    @Override
    protected void onResume() {
        super.onResume();
        manager.queryPurchases();
    }

    @Override
    protected void onDestroy() {
        // The store connection is ended before super.onDestroy, while the activity is still alive.
        manager.endConnection();
        super.onDestroy();
    }

    /** Told by the manager whether the removal of ads is bought. */
    public void setAdsRemoved(boolean removed) {
        // A static field, so the running game sees it at once; showBanner and showInterstitial
        // read it on every call.
        Settings.hasSave = removed;
    }
}
