/*
 * Runs a one-time ownership check of the ad removal. The constructor calls onStart synchronously,
 * then creates a BillingManager whose outcomes are mapped onto DownloadCallbacks: owned goes to
 * onSuccess, not owned to onFailure, and billing errors to onError.
 */
package com.solroza.burdic_lite.purchase;

import android.content.Context;

/**
 * Checks at start whether the ad removal is owned: onSuccess when it is, onFailure when it is
 * not, onError when billing fails.
 */
public class Downloader {

    public interface DownloadCallbacks {
        void onStart();

        void onError(String error);

        void onSuccess();

        void onFailure();
    }

    public Downloader(final DownloadCallbacks callbacks, Context context) {
        callbacks.onStart();
        new BillingManager(new BillingManager.PurchaseCallbacks() {
            @Override
            public void onError(String error) {
                callbacks.onError(error);
            }

            @Override
            public void onAdRemoved() {
                callbacks.onSuccess();
            }

            @Override
            public void onAdRestored() {
                callbacks.onFailure();
            }

            // Prices play no part in the ownership check, so their arrival is ignored.
            @Override
            public void onPricesLoaded() {
            }
        }, context);
    }
}
