/*
 * Robolectric tests of the onboarding paywall's purchase handling. Each test drives BillingStore,
 * taps an offer and checks the stored flags, ApiClient.isPremium, toasts, dialogs and the next
 * activity. A paid six-month purchase must mark the user premium, be acknowledged, show
 * AdsAfterPurchaseDialog and lead on to MainActivity. Cancelled or pending purchases must leave
 * every premium flag off and the paywall open.
 */
package com.android.billingclient.api;

import static com.ixnonor.crafts.activity.MainWindowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.onboarding_activity.AdsAfterPurchaseDialog;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import id.ApiClient;
import nature.sounds.video.relax.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingPurchaseTest {
    private final Context app = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // Set up so that WorkManager calls made by the screens work under the test runner.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        BillingStore.reset();
        // isPremium is static, so it is reset here to keep one test's premium state from carrying
        // into the next.
        ApiClient.isPremium = false;
    }

    @After
    public void tearDown() {
        // Cleared again after each test, so queued purchases and launched flows do not carry over.
        BillingStore.reset();
    }

    private OnBoardingMainActivity paywall() {
        // Each call builds a new paywall with the "fromCardView" extra and takes it to resumed.
        return Robolectric.buildActivity(OnBoardingMainActivity.class,
                new Intent(app, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardView")).setup().get();
    }

    @Test
    public void aPaidPurchaseTurnsPremiumOnAndShowsTheAfterPurchasePopup() throws Exception {
        OnBoardingMainActivity screen = paywall();
        // Queued before the tap; the test expects the next launched flow to return this purchase
        // as paid.
        BillingStore.nextFlowPurchase = new Purchase("{\"productId\":\"rstream_premium_sixmonth\",\"purchaseToken\":\"t1\"}", "");
        screen.findViewById(R.id.offerSixMonth).performClick();
        // Waits for both the stored flag and the acknowledgement before asserting, rather than
        // checking at a fixed moment.
        waitFor(() -> prefs.getBoolean("sixMonthSubscribed", false) && BillingStore.purchases.get(0).isAcknowledged());
        assertTrue(prefs.getBoolean("premiumapp", false) && ApiClient.isPremium);
        // Only the six-month flag may be set, not the lifetime or monthly flags.
        assertFalse(prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false));

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof AdsAfterPurchaseDialog);
        // The popup's action must close every dialog, start MainActivity and finish the paywall.
        popup.findViewById(R.id.buttonAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelledOrPendingPurchasesLeaveTheUserUnpaid() throws Exception {
        OnBoardingMainActivity screen = paywall();
        // Nothing is queued yet, so this first flow returns no purchase, which is the cancelled
        // case.
        screen.findViewById(R.id.offerLifetime).performClick();
        waitFor(() -> BillingStore.launchedFlows.size() == 1);
        // The test expects this purchase to be treated as pending: a toast appears, but no premium
        // flag is set.
        BillingStore.nextFlowPurchase = new Purchase("{\"productId\":\"rstream_premium__iap_ios3\",\"purchaseToken\":\"t2\",\"purchaseState\":2}", "");
        screen.findViewById(R.id.offerLifetime).performClick();
        waitFor(() -> BillingStore.launchedFlows.size() == 2);
        // Lets the work posted on the main looper run, so the latest toast can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.purchase_pending), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("purchased", false) || prefs.getBoolean("premiumapp", false) || ApiClient.isPremium);
        // The paywall stays open after both the cancelled and the pending purchase.
        assertFalse(screen.isFinishing());
    }
}
