/*
 * Stand-in for the one-time-offer module com.aravind.onetimepurchase, which no registry here
 * serves: the screen showing the one-time offer, laid out in code (a text, the price, a buy
 * button and a close button). Buying goes through Play Billing (the BillingClient stand-in,
 * which answers unpaid: the flow ends cancelled and the screen says so). Closing the offer calls
 * the registered ReminderListener.onReminder() and finishes; a completed purchase calls the
 * registered RestartListener.onReopen(context) and finishes.
 * The product bought is the Intent extra "productId", or "onetime_premium" when absent.
 * Manifest: <activity android:name="com.aravind.onetimepurchase.PremiumOneTime" android:exported="false" />
 */
package com.aravind.onetimepurchase;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

public class PremiumOneTime extends Activity implements PurchasesUpdatedListener {

    /** Called when the offer is closed unbought, so the app can remind the user of it later. */
    public interface ReminderListener {
        void onReminder();
    }

    private BillingClient billingClient;
    private ProductDetails productDetails;
    private TextView priceText;
    private TextView statusText;
    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productId = getIntent().getStringExtra("productId");
        if (productId == null || productId.isEmpty()) {
            productId = "onetime_premium";
        }

        int pad = Math.round(24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("One-time offer: unlock premium for good");
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        priceText = new TextView(this);
        priceText.setTextSize(18);
        priceText.setGravity(Gravity.CENTER);
        root.addView(priceText);

        Button buy = new Button(this);
        buy.setText("Buy");
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        root.addView(buy);

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOffer();
            }
        });
        root.addView(close);

        statusText = new TextView(this);
        statusText.setGravity(Gravity.CENTER);
        root.addView(statusText);

        setContentView(root);

        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPrice();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void queryPrice() {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()))
                .build();
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
                    productDetails = list.get(0);
                    if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                        priceText.setText(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    }
                }
            }
        });
    }

    private void buy() {
        if (productDetails == null) {
            statusText.setText("The store is not available right now.");
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()))
                .build();
        BillingResult result = billingClient.launchBillingFlow(this, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            statusText.setText("The store is not available right now.");
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build(),
                                new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult r) {
                                    }
                                });
                    }
                    OneTimeActions.RestartListener restart;
                    synchronized (OneTimeSetup.class) {
                        restart = OneTimeSetup.restartListener;
                    }
                    if (restart != null) {
                        restart.onReopen(this);
                    }
                    finish();
                    return;
                }
            }
            statusText.setText("Your purchase is pending.");
        } else {
            statusText.setText("Purchase not completed.");
        }
    }

    private void closeOffer() {
        PremiumOneTime.ReminderListener reminder;
        synchronized (OneTimeSetup.class) {
            reminder = OneTimeSetup.reminderListener;
        }
        if (reminder != null) {
            reminder.onReminder();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        closeOffer();
    }

    @Override
    protected void onDestroy() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
