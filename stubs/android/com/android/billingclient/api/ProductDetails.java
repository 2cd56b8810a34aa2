/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here
 * serves: the store listing of a product. The stand-in store lists every product asked for at
 * one price (see BillingStore); an in-app product has a one-time offer, a subscription has none
 * here.
 */
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimeOffer;

    ProductDetails(String productId, String productType, OneTimePurchaseOfferDetails oneTimeOffer) {
        this.productId = productId;
        this.productType = productType;
        this.oneTimeOffer = oneTimeOffer;
    }

    public String getProductId() {
        return productId;
    }

    /** BillingClient.ProductType.INAPP or SUBS. */
    public String getProductType() {
        return productType;
    }

    /** The one-time offer of an in-app product, or null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        /** The price with its currency sign, e.g. "$4.99". */
        public String getFormattedPrice() {
            return formattedPrice;
        }

        /** The price in micro-units: 4990000 for 4.99. */
        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
