/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), which no
 * registry here serves. It answers unpaid: the connection succeeds, there are no purchases, and
 * a billing flow ends with the user cancelling (USER_CANCELED to the PurchasesUpdatedListener).
 * Product details list every product asked for at $4.99, since a store shows prices without
 * payment. Results come from the package-private BillingStore, which only test code in this
 * package can make paid. Every callback is posted to the main looper, as the real client calls
 * back on the main thread; a call made before the connection is set up (or after endConnection)
 * answers SERVICE_DISCONNECTED.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BillingClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context argument is ignored here, while Play Billing's builder keeps it to bind to the
     * Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final BillingResult result;
        final List<Purchase> list;
        if (!ready) {
            result = disconnected();
            list = Collections.emptyList();
        } else {
            result = result(BillingResponseCode.OK, "");
            synchronized (BillingStore.class) {
                list = new ArrayList<>(BillingStore.purchases);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(result, list);
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final BillingResult result;
        final List<ProductDetails> list = new ArrayList<>();
        if (!ready) {
            result = disconnected();
        } else {
            result = result(BillingResponseCode.OK, "");
            for (QueryProductDetailsParams.Product p : params.productList) {
                ProductDetails.OneTimePurchaseOfferDetails offer = ProductType.INAPP.equals(p.productType)
                        ? new ProductDetails.OneTimePurchaseOfferDetails(BillingStore.FORMATTED_PRICE,
                                BillingStore.PRICE_MICROS, BillingStore.CURRENCY)
                        : null;
                list.add(new ProductDetails(p.productId, p.productType, offer));
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(result, list);
            }
        });
    }

    /**
     * Returns OK (the flow started) and then tells the PurchasesUpdatedListener how it ended:
     * USER_CANCELED with no purchases, unless a test set BillingStore.nextFlowPurchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        final Purchase bought;
        synchronized (BillingStore.class) {
            BillingStore.launchedFlows.add(params);
            bought = BillingStore.nextFlowPurchase;
            BillingStore.nextFlowPurchase = null;
            if (bought != null) {
                BillingStore.purchases.add(bought);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (bought != null) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(bought));
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled the purchase."), null);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        BillingResult r;
        if (!ready) {
            r = disconnected();
        } else {
            r = result(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token.");
            synchronized (BillingStore.class) {
                List<Purchase> owned = BillingStore.purchases;
                for (int i = 0; i < owned.size(); i++) {
                    if (params.purchaseToken.equals(owned.get(i).getPurchaseToken())) {
                        owned.set(i, owned.get(i).acknowledged());
                        r = result(BillingResponseCode.OK, "");
                        break;
                    }
                }
            }
        }
        final BillingResult result = r;
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        BillingResult r;
        if (!ready) {
            r = disconnected();
        } else {
            r = result(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token.");
            synchronized (BillingStore.class) {
                for (Iterator<Purchase> it = BillingStore.purchases.iterator(); it.hasNext(); ) {
                    if (params.purchaseToken.equals(it.next().getPurchaseToken())) {
                        it.remove();
                        r = result(BillingResponseCode.OK, "");
                        break;
                    }
                }
            }
        }
        final BillingResult result = r;
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result, params.purchaseToken);
            }
        });
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "The billing client is not connected.");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * This does nothing in this stub, while Play Billing's builder turns on support for
         * pending purchases here.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
