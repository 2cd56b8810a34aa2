/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here
 * serves: the listener of BillingClient.acknowledgePurchase.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
