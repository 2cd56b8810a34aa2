/*
 * Buys one in-app product with Play Billing, in a fixed order: launchPurchase records the kind,
 * connects, asks for the product's details and opens the billing flow. The billing client then
 * reports the result to onPurchasesUpdated, which handles the pass before passing the result on to
 * the caller's listener. The kind field carries state from the launch to that result, so the most
 * recent launch decides how a result is handled.
 */
package purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Buys one in-app product through Play Billing and hands the outcome to the listener. A bought
 * "fullAppConsumable" (the seven-day pass) records its purchase date, which MainActivity checks at
 * start, and is consumed so that it can be bought again.
 */
public class PurchaseFlow {
    private final Activity activity;
    private final PurchasesUpdatedListener listener;
    private final BillingClient billingClient;
    /**
     * The kind given to the latest launchPurchase call, read when the result arrives; while it is
     * "", results are only forwarded.
     */
    private String kind = "";

    public PurchaseFlow(Activity activity, PurchasesUpdatedListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The billing client reports to this class's own handler, so every result passes through
        // onPurchasesUpdated before the caller's listener sees it.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this::onPurchasesUpdated).build();
    }

    public void launchPurchase(String productId, String kind) {
        // Set before connecting so the result handler sees it; a second launch made before the
        // first result arrives replaces it.
        this.kind = kind;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // If setup fails, no flow opens and the caller's listener is not called.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                // Asked for as a one-time (INAPP) product only; if no details come back, no flow
                // starts and the listener hears nothing.
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()))
                        .build();
                billingClient.queryProductDetailsAsync(params, (result, details) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && !details.isEmpty()) {
                        // Only one product was asked for, so the first details entry is the one to
                        // buy.
                        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(details.get(0))
                                        .build()))
                                .build());
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancellations, errors and a null list skip straight to forwarding, as do results for any
        // other kind.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null
                && kind.equals("fullAppConsumable")) {
            for (Purchase purchase : purchases) {
                // Purchases in any other state, such as pending ones, get no date and are not
                // consumed.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Formatted with a 24-hour clock in the device's default locale and time zone.
                    String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                    activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                            .putString("fullAppConsumablePurchaseDate", now).apply();
                    // Consuming the pass lets the same product be bought again.
                    billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                            (result, token) -> { });
                }
            }
        }
        // Called for every result, after the purchase date has been written, so the listener can
        // rely on the saved date.
        listener.onPurchasesUpdated(billingResult, purchases);
    }
}
