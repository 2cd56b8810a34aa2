/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here
 * serves: the listener of BillingClient.queryProductDetailsAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
