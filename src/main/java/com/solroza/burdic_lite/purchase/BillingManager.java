/*
 * Wraps a Play BillingClient. The constructor connects at once and, when setup succeeds, fires two
 * independent asynchronous queries: one fills the price map, the other reports whether the ad
 * removal product is owned. Purchases made through launchPurchase come back to onPurchasesUpdated.
 * It acknowledges a newly bought ad removal and consumes every other purchased product. All
 * results and failures reach the caller only through PurchaseCallbacks. The two queries answer in
 * any order, and onError can be called more than once, since each query reports its own failure.
 */
package com.solroza.burdic_lite.purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app purchases on Play billing: the prices of the products of PurchaseSkus, the owned
 * ad removal, and the purchase flow. Ad removal is kept; a donation is consumed so that it can be
 * given again.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Receivers of billing outcomes. onAdRemoved and onAdRestored tell whether the ad removal is
     * owned, and onPricesLoaded tells that getDetails has been filled.
     */
    public interface PurchaseCallbacks {
        void onError(String error);

        void onAdRemoved();

        void onAdRestored();

        void onPricesLoaded();
    }

    /**
     * Product id of the ad removal. A purchase listing it is acknowledged and kept, while any
     * other purchased product is consumed.
     */
    private static final String AD_SKU = "delete_ad";

    private final PurchaseCallbacks callbacks;
    private final BillingClient billingClient;
    /**
     * Filled only by loadPrices and keyed by product id; a later load overwrites entries with the
     * same id.
     */
    private final Map<String, SkuDetails> details = new HashMap<>();

    public BillingManager(final PurchaseCallbacks callbacks, Context context) {
        this.callbacks = callbacks;
        // Registering this object as the listener routes the outcome of every launched purchase to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // On a failed setup neither query runs, so the price map stays empty and neither
                // onAdRemoved nor onAdRestored is ever called.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    callbacks.onError(result.getDebugMessage());
                    return;
                }
                loadPrices();
                loadOwned();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * The loaded products by their ids; empty until onPricesLoaded.
     */
    public Map<String, SkuDetails> getDetails() {
        return details;
    }

    /**
     * The flow's final outcome does not come from this call but arrives later through
     * onPurchasesUpdated.
     */
    public void launchPurchase(Activity activity, SkuDetails skuDetails) {
        BillingResult result = billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        // A flow that fails to start is routed through onPurchasesUpdated with a null list. The
        // caller then hears of it through onError, or hears nothing if the code is USER_CANCELED.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            onPurchasesUpdated(result, null);
        }
    }

    private void loadPrices() {
        // Asks only for the ids that PurchaseSkus lists for the INAPP type, and queries that same
        // type.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(PurchaseSkus.skusForType(BillingClient.SkuType.INAPP))
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                // A null list counts as a failure even with an OK code, so onPricesLoaded is only
                // called after the map has been filled from a real list.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                    callbacks.onError(result.getDebugMessage());
                    return;
                }
                for (SkuDetails skuDetails : list) {
                    details.put(skuDetails.getSku(), skuDetails);
                }
                callbacks.onPricesLoaded();
            }
        });
    }

    private void loadOwned() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    callbacks.onError(result.getDebugMessage());
                    return;
                }
                // The first PURCHASED entry that includes the ad id ends the scan with
                // onAdRemoved. If none does, including when the list is empty, onAdRestored is
                // called once. A pending purchase of the ad id therefore counts as not owned.
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                            && purchase.getSkus().contains(AD_SKU)) {
                        callbacks.onAdRemoved();
                        return;
                    }
                }
                callbacks.onAdRestored();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // A canceled flow ends silently, with neither an error nor any other callback.
        if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            return;
        }
        if (code != BillingClient.BillingResponseCode.OK || purchases == null) {
            callbacks.onError(result.getDebugMessage());
            return;
        }
        // Only PURCHASED entries are handled; pending ones are skipped in this pass.
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            if (purchase.getSkus().contains(AD_SKU)) {
                // The caller hears of the removal before acknowledgement finishes. A failed
                // acknowledgement is reported afterwards through onError and does not undo
                // onAdRemoved.
                callbacks.onAdRemoved();
                // A purchase that is already acknowledged is not sent again.
                if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult ack) {
                            reportFailure(ack);
                        }
                    });
                }
            } else {
                // Every product other than the ad removal is consumed so that it can be bought
                // again. A failed consume only reports onError.
                billingClient.consumeAsync(ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult consumed, String token) {
                        reportFailure(consumed);
                    }
                });
            }
        }
    }

    /**
     * Turns a non-OK result of an acknowledge or a consume into onError; an OK result produces no
     * callback at all.
     */
    private void reportFailure(BillingResult result) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            callbacks.onError(result.getDebugMessage());
        }
    }
}
