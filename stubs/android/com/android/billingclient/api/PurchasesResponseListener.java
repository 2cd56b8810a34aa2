/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here
 * serves: the listener of BillingClient.queryPurchasesAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
