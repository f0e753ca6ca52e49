// Stand-in for Google Play Billing 4.x (com.android.billingclient:billing): a product as the store lists it.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * A product is its id, which is also its title. The store's catalogue is the game's own shop: a
 * product's price is that of its Google Play offer for the device's country among the packages of
 * the backend stand-in's data file (setting backend.data). Any other product has no price (empty
 * text, 0 micros, no currency).
 */
public final class SkuDetails {
    private final String sku;
    private String price = "";
    private long micros = 0L;
    private String currency = "";

    SkuDetails(String sku) {
        this.sku = sku;
        try {
            String data = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/backend/backend.json"))), StandardCharsets.UTF_8);
            JSONObject countries = new JSONObject(data).getJSONObject("packages").optJSONObject(sku);
            JSONArray offers = countries == null ? null : countries.optJSONArray(Locale.getDefault().getCountry());
            for (int i = 0; offers != null && i < offers.length(); i++) {
                JSONObject offer = offers.getJSONObject(i);
                if ("google".equals(offer.optString("channel_code"))) {
                    BigDecimal amount = new BigDecimal(offer.getString("pay_price"));
                    NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
                    format.setCurrency(Currency.getInstance(offer.getString("pay_currency")));
                    price = format.format(amount);
                    micros = amount.movePointRight(6).longValue();
                    currency = offer.getString("pay_currency");
                }
            }
        } catch (IOException | JSONException e) {
            System.out.println("[Play Billing] no catalogue: " + e);
        }
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return sku;
    }

    public String getOriginalPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return micros;
    }

    public String getPriceCurrencyCode() {
        return currency;
    }
}
