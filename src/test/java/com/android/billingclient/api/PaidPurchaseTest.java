/*
 * Checks that premium access follows what BillingStore holds in three cases: a purchase already
 * owned when the app starts, a seven-day pass bought through a deep-link flow, and a flow that
 * ends with no purchase. Each test builds MainActivity under Robolectric and then polls shared
 * preferences with waitFor, because the app writes its flags after start rather than during it.
 * ApiClient.isPremium and the BillingStore fields are static, so setUp and tearDown reset them
 * around every test.
 */
package com.android.billingclient.api;

import static com.ixnonor.crafts.activity.MainWindowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.ixnonor.crafts.activity.MainActivity;

import id.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sets the billing stand-in to paid, which only test code in its package can do. */
@RunWith(RobolectricTestRunner.class)
public class PaidPurchaseTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The flags asserted below (premiumapp, fullAppConsumablePurchaseDate,
     * ConsumablePremiumFullApp) are read from the preferences file named after the package.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // The test WorkManager is set up before any MainActivity is built in the test.
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        ApiClient.isPremium = false;
    }

    @After
    public void tearDown() {
        BillingStore.reset();
        ApiClient.isPremium = false;
    }

    /**
     * Builds a purchase of one product with purchaseState 1 and an empty signature; purchase("x")
     * gets the token "t-x", so each product has its own token.
     */
    private static Purchase purchase(String product) throws Exception {
        return new Purchase("{\"productIds\":[\"" + product + "\"],\"purchaseState\":1,\"purchaseToken\":\"t-" + product + "\"}", "");
    }

    private MainActivity main() {
        // setup() runs the activity through create, start and resume, so its start-up code has run
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void anOwnedPremiumPurchaseIsRestoredAtStart() throws Exception {
        // The purchase is stored before the activity starts so that the restore at start can find
        // it.
        BillingStore.purchases.add(purchase("rstream_premium__iap_ios3"));
        main();
        waitFor(() -> prefs.getBoolean("premiumapp", false));
        assertTrue(ApiClient.isPremium);
    }

    @Test
    public void theSevenDayPassIsRecordedConsumedAndAppliedAtTheNextStart() throws Exception {
        // A flow launched after this hands back the seven-day purchase. The unpaid test leaves
        // this unset and ends with no purchase.
        BillingStore.nextFlowPurchase = purchase("unlockappfull_7_iap_ios4");
        MainActivity main = main();
        main.handleDeepLink("https://links.example/fullAppConsumable", "", main);
        waitFor(() -> prefs.contains("fullAppConsumablePurchaseDate"));
        // Waiting for the date first keeps the empty-list check from passing before the purchase
        // was ever added.
        waitFor(() -> BillingStore.purchases.isEmpty()); // consumed, so it can be bought again
        // A second start is where the recorded pass is applied, so the flag is checked only after
        // it.
        main();
        assertTrue(prefs.getBoolean("ConsumablePremiumFullApp", false));
    }

    @Test
    public void anUnpaidFlowLeavesTheUserUnpaid() {
        MainActivity main = main();
        main.handleDeepLink("https://links.example/fullAppConsumable", "", main);
        // Waiting for exactly one launched flow means the negative checks below run after the
        // flow, not before it starts.
        waitFor(() -> BillingStore.launchedFlows.size() == 1);
        assertFalse(prefs.contains("fullAppConsumablePurchaseDate"));
        assertFalse(prefs.getBoolean("premiumapp", false));
        assertEquals(0, BillingStore.purchases.size());
    }
}
