// Stand-in for Google Play Billing 4.x (com.android.billingclient:billing): a product as the store lists it.
package com.android.billingclient.api;

/**
 * The stand-in has no catalogue: a product is its id, which is also its title, and its price is
 * unknown (empty text, 0 micros, no currency).
 */
public final class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return sku;
    }

    public String getOriginalPrice() {
        return "";
    }

    public long getPriceAmountMicros() {
        return 0L;
    }

    public String getPriceCurrencyCode() {
        return "";
    }
}
