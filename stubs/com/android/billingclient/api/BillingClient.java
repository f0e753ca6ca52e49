// Stand-in for Google Play Billing 4.x (com.android.billingclient:billing): the client that GoogleBilling drives.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * There is no store behind this client. It sells every product id as a one-time in-app product,
 * priced as SkuDetails says, knows no subscriptions, and ends every billing flow with USER_CANCELED, so
 * nothing is ever paid. The purchases it has sold stay owned, as on a store account, until they
 * are consumed. Every listener is called at once on the calling thread.
 */
public class BillingClient {

    /**
     * Tests alone set this, to have a billing flow end with a PURCHASED purchase. Nothing else
     * reads or sets it.
     */
    public static volatile boolean testPurchasesPaid = false;

    private static final List<Purchase> owned = new ArrayList<>();
    private static int orderCount = 0;

    private final PurchasesUpdatedListener listener;
    private boolean connected = false;

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * Only four of Play Billing's response codes exist here, with the library's values; a call
     * never yields others such as ITEM_ALREADY_OWNED or BILLING_UNAVAILABLE.
     */
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult billingResult, String purchaseToken);
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(BillingResult billingResult);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with no listener or without enablePendingPurchases, whereas Play Billing's
         * build throws in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Setup here always finishes with OK at once, with no store to reach; Play Billing reports it
     * later and can fail, for example with BILLING_UNAVAILABLE.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        connected = false;
    }

    private BillingResult result(int code) {
        return new BillingResult(connected ? code : BillingResponseCode.SERVICE_DISCONNECTED, connected ? "" : "Service not connected");
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (owned) {
            if (connected && SkuType.INAPP.equals(skuType)) {
                purchases.addAll(owned);
            }
        }
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        if (connected && SkuType.INAPP.equals(params.getSkuType())) {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku));
            }
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult launched = result(BillingResponseCode.OK);
        if (!connected) {
            return launched;
        }
        if (!testPurchasesPaid) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            return launched;
        }
        Purchase purchase;
        synchronized (owned) {
            orderCount++;
            purchase = new Purchase(params.getSkuDetails().getSku(), "stand-in-order-" + orderCount,
                    UUID.randomUUID().toString(), params.getObfuscatedAccountId());
            owned.add(purchase);
        }
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        return launched;
    }

    private static Purchase ownedPurchase(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase;
        synchronized (owned) {
            purchase = connected ? ownedPurchase(params.getPurchaseToken()) : null;
            owned.remove(purchase);
        }
        responseListener.onConsumeResponse(result(purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase;
        synchronized (owned) {
            purchase = connected ? ownedPurchase(params.getPurchaseToken()) : null;
            if (purchase != null) {
                purchase.acknowledge();
            }
        }
        responseListener.onAcknowledgePurchaseResponse(result(purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK));
    }
}
