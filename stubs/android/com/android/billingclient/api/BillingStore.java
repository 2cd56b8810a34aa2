/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here
 * serves: the in-memory "Play store" behind the BillingClient stand-in. It is package-private:
 * app code cannot reach it, so outside tests the store answers unpaid (no purchases; every
 * billing flow ends with the user cancelling). A test class placed in package
 * com.android.billingclient.api (under src/test/java) may make it paid:
 *   BillingStore.purchases.add(new Purchase(json, ""));   // owned purchases, queryPurchasesAsync
 *   BillingStore.nextFlowPurchase = new Purchase(json, ""); // the next billing flow is paid
 *   BillingStore.reset();                                  // back to unpaid
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

final class BillingStore {
    /** The price every listed product has. */
    static final long PRICE_MICROS = 4_990_000L;
    static final String FORMATTED_PRICE = "$4.99";
    static final String CURRENCY = "USD";

    /** Purchases the user owns; queryPurchasesAsync answers with these. Empty outside tests. */
    static final List<Purchase> purchases = new ArrayList<>();

    /**
     * When set, the next billing flow ends paid: this purchase joins {@link #purchases} and is
     * handed to the PurchasesUpdatedListener with OK; the field is then cleared. Null outside
     * tests, so every flow ends with USER_CANCELED.
     */
    static Purchase nextFlowPurchase;

    /** The billing flows launched so far, oldest first. */
    static final List<BillingFlowParams> launchedFlows = new ArrayList<>();

    private BillingStore() {
    }

    static synchronized void reset() {
        purchases.clear();
        nextFlowPurchase = null;
        launchedFlows.clear();
    }
}
