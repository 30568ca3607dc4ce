/*
 * Runs AndroidLauncher under Robolectric and checks how its billing manager handles the ad-removal
 * purchase: a held purchase sets Settings.hasSave and a toast confirms it. The billing client's
 * answers wait on the main looper, so each test calls answer after a start or a resume to deliver
 * them. emptyTheStore resets the static purchase and launched-flow lists and hasSave, which all
 * the tests share.
 */
package com.polgram.runner.fighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import billing.Settings;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The Android start as Android runs it, with the removal of ads on the Play Billing stand-in, whose
 * answers arrive when the main looper runs. Robolectric has no EGL (native code in Android), so
 * libGDX's check for OpenGL ES 2.0 is answered here: the backend then starts with its surface view,
 * which never gets a surface, so the game itself never draws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class,
        instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    /** Answers libGDX's OpenGL ES 2.0 check, which asks Android's native EGL. */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {
        /**
         * Reporting support every time lets the Android backend start without EGL.
         */
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    @Before
    public void emptyTheStore() {
        a_2.purchases.clear();
        a_2.launchedFlows.clear();
        Settings.hasSave = false;
    }

    private static ActivityController<AndroidLauncher> start() {
        // setup takes the activity through create, start and resume, so the launcher's start-up
        // steps all run.
        return Robolectric.buildActivity(AndroidLauncher.class).setup();
    }

    private static void answer() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Purchase buyAdRemoval() {
        // Puts a purchase of the app's rem_ads_sku product among the store's held purchases before
        // the launcher asks for them.
        Purchase purchase = new Purchase(RuntimeEnvironment.getApplication().getString(R.string.rem_ads_sku), "token");
        a_2.purchases.add(purchase);
        return purchase;
    }

    @Test
    public void withNoPurchaseTheAdsStayAndNoToastShows() {
        start();
        answer();

        assertFalse(Settings.hasSave);
        // With no purchase there is no toast at all, not just no success message.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aHeldPurchaseIsAcknowledgedAndRemovesTheAds() {
        Purchase purchase = buyAdRemoval();
        start();
        answer();

        assertTrue(purchase.f());
        assertTrue(Settings.hasSave);
        assertEquals("Ads removed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShopOpensOnlyOnceTheProductDetailsHaveArrived() {
        // The activity is only created, and the looper has not run, so the product details have
        // not arrived: the first request shows a toast and launches nothing.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
        launcher.manager.purchaseAdRemoval();
        assertEquals("Can't load shop yet.", ShadowToast.getTextOfLatestToast());
        assertTrue(a_2.launchedFlows.isEmpty());

        answer();
        launcher.manager.purchaseAdRemoval();
        // Once answer has delivered the details, the same call launches exactly one flow.
        assertEquals(1, a_2.launchedFlows.size());
    }

    @Test
    public void aPurchaseMadeWhileAwayIsAcknowledgedOnReturn() {
        ActivityController<AndroidLauncher> controller = start();
        answer();
        controller.pause();
        // The purchase is added while the activity is paused; resume makes the launcher look for
        // purchases again, so it is handled on return.
        Purchase purchase = buyAdRemoval();
        controller.resume();
        answer();

        assertTrue(purchase.f());
        assertTrue(Settings.hasSave);
        assertEquals("Ads removed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheLauncherEndsTheClient() {
        ActivityController<AndroidLauncher> controller = start();
        answer();
        // After destroy, even a direct queryPurchases followed by answer leaves purchase.f() false
        // and hasSave false.
        controller.pause().stop().destroy();
        Purchase purchase = buyAdRemoval();
        controller.get().manager.queryPurchases();
        answer();

        assertFalse(purchase.f());
        assertFalse(Settings.hasSave);
    }
}
