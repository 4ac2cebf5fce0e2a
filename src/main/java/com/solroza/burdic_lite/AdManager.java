/*
 * Keeps one shared banner and one interstitial ad for the whole app, using the Google Mobile Ads
 * classes. A screen first loads the banner into a container and then passes its pause, resume and
 * destroy calls on; each does nothing until a banner exists. The interstitial is built for the
 * calling activity by loadInterstitial. Later, showInterstitial reports whether it could show it,
 * and closing it runs the callback given at load time.
 */
package com.solroza.burdic_lite;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    /**
     * Runs when a shown interstitial is dismissed, so the caller can go on with what the ad
     * interrupted.
     */
    public interface AdClosedCallback {
        void onAdClosed();
    }

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same ad state.
     */
    private static AdManager instance = new AdManager();
    private AdView bannerView;
    // Межстраничная
    private InterstitialAd interstitialAd;
    /**
     * The activity the current interstitial was built for; loadInterstitial compares the caller
     * against it to decide whether to rebuild.
     */
    private Activity interstitialActivity;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void pauseBanner() {
        if (bannerView != null)
            bannerView.pause();
    }

    public void resumeBanner() {
        if (bannerView != null)
            bannerView.resume();
    }

    /**
     * False means either no interstitial was built or its ad has not finished loading; true means
     * the close callback will follow.
     */
    public boolean showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        } else
            return false;
    }

    /**
     * Each call replaces the stored banner with a new view, so pause, resume and destroy reach
     * only the latest one.
     */
    public void loadBanner(Context context, final LinearLayout banner) {
        bannerView = new AdView(context);
        // Kept GONE until the listener reports a loaded ad, so a failed load leaves no empty slot.
        bannerView.setVisibility(View.GONE);

        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(AppUtils.bannerAdUnitId);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerView.setVisibility(View.VISIBLE);
                // Raises the container above its siblings so the now visible banner is not
                // covered.
                banner.bringToFront();
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        banner.addView(bannerView, layoutParams);
        final AdRequest adRequest = new AdRequest.Builder().
                build();
        bannerView.loadAd(adRequest);
    }

    /**
     * On API 26 and above it returns before creating anything, so showInterstitial always returns
     * false there. A call from another activity builds a new interstitial that calls that
     * activity's callback; a call from the same activity only requests a new ad.
     */
    public void loadInterstitial(final Activity activity, final AdClosedCallback callback) {
        // На Android 8.0 и новее не загружается
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        // Межстраничная
        if (interstitialAd == null || interstitialActivity != activity) {
            interstitialActivity = activity;
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(AppUtils.interstitialAdUnitId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    callback.onAdClosed();
                }
            });
        }
        final AdRequest adRequest = new AdRequest.Builder().
                build();
        // Runs for both a new and a reused interstitial, so every call requests a fresh ad.
        interstitialAd.loadAd(adRequest);
    }

    public void destroyBanner() {
        if (bannerView != null)
            bannerView.destroy();
    }
}
