/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here
 * serves: a purchase, read from its JSON. The stand-in reads these JSON fields:
 *   "productIds" (array of strings; or "productId", one string), "purchaseState" (a
 *   Purchase.PurchaseState value: 1 PURCHASED, 2 PENDING, 0 UNSPECIFIED_STATE; default 1),
 *   "purchaseToken", "acknowledged" (boolean, default false), "orderId".
 * The stand-in store never makes one outside tests (see BillingStore).
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return Collections.unmodifiableList(products);
    }

    /** One of Purchase.PurchaseState. */
    public int getPurchaseState() {
        return json.optInt("purchaseState", PurchaseState.PURCHASED);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }

    public String getOrderId() {
        return json.optString("orderId", null);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /** This purchase marked acknowledged, for the stand-in store. */
    Purchase acknowledged() {
        try {
            JSONObject copy = new JSONObject(originalJson);
            copy.put("acknowledged", true);
            return new Purchase(copy.toString(), signature);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
