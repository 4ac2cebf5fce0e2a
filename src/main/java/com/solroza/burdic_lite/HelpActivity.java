/*
 * Runs the support-the-developer screen: two in-app purchases through BillingManager, a rewarded
 * video ad, and promo icons for two apps that are offered only when they are not installed.
 * setupBilling is called at the end of onCreate, after donateButton and removeAdButton are found,
 * because the price callback appends prices to their labels. buyDonate and buyRemoveAd read the
 * same details map that the callback reads. The rewarded video is loaded in onCreate, reloaded
 * after each close, and tied to the activity lifecycle through onPause, onResume and onDestroy. A
 * one-finger swipe right or the toolbar home button closes the screen.
 */
package com.solroza.burdic_lite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.solroza.burdic_lite.purchase.BillingManager;

import java.util.HashMap;
import java.util.Map;

public class HelpActivity extends AppCompatActivity implements RewardedVideoAdListener {
    private RewardedVideoAd rewardedVideoAd;
    private BillingManager billingManager;
    private Button donateButton;
    private Button removeAdButton;
    /**
     * X where the current one-finger touch went down; see onTouchEvent.
     */
    float swipeStartX;
    float swipeX;

    /**
     * Creates the BillingManager with callbacks: errors become long toasts, and ad removal or
     * restoration is stored as the AD_DELETE preference, true or false.
     */
    private void setupBilling() { // обработчики событий покупок: ошибки, статус рекламы, цены
        billingManager = new BillingManager(new BillingManager.PurchaseCallbacks() {

            @Override
            public void onError(String e) {
                Toast.makeText(getApplicationContext(), e, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdRemoved() {
                PrefsHelper.putBoolean(HelpActivity.this, "AD_DELETE", true);
            }

            @Override
            public void onAdRestored() {
                PrefsHelper.putBoolean(HelpActivity.this, "AD_DELETE", false);
            }

            @Override
            public void onPricesLoaded() {
                // Iterates over a copy of the details map. Only the "donate" and "delete_ad"
                // entries with a non-null price change a label, by appending " - " and the price,
                // so a label "Donate" with price 1.99 becomes "Donate - 1.99".
                Map<String, SkuDetails> details = new HashMap<>(billingManager.getDetails());
                for (String skuId : details.keySet()) {
                    if (skuId.equals("donate")) {
                        SkuDetails detail = details.get(skuId);
                        if (detail != null && detail.getPrice() != null) {
                            donateButton.setText(donateButton.getText() + " - " + detail.getPrice());
                        }
                    }
                    if (skuId.equals("delete_ad")) {
                        SkuDetails detail = details.get(skuId);
                        if (detail != null && detail.getPrice() != null) {
                            removeAdButton.setText(removeAdButton.getText() + " - " + detail.getPrice());
                        }
                    }
                }
            }
        }, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        TextView tv_desc_three = findViewById(R.id.tv_desc_three);
        LinearLayout line_banners = findViewById(R.id.banners);

        ImageView y_search_icon = findViewById(R.id.y_search);
        ImageView y_browser_icon = findViewById(R.id.y_browser);

        removeAdButton = findViewById(R.id.btn_remove_ad);
        Button watchVideoButton = findViewById(R.id.btn_watch_video);
        Button detailsButton = findViewById(R.id.btn_details);
        donateButton = findViewById(R.id.btn_donate);

        // Each purchase button does nothing unless the details map already holds its SKU; see
        // buyDonate and buyRemoveAd.
        donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyDonate();
            }
        });

        removeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyRemoveAd();
            }
        });

        watchVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardedVideo();
            }
        });

        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://blog.example/donations/"));
                // resolveActivity is checked first, so on a device with no app for the URL the
                // user gets a toast instead of an ActivityNotFoundException.
                if (detailsIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(detailsIntent);
                } else {
                    Toast.makeText(HelpActivity.this, R.string.error_missing_browser, Toast.LENGTH_LONG).show();
                }
            }
        });

        boolean y_browser = AppUtils.isPackageInstalled(this, getString(R.string.y_browser_package));
        boolean y_search = AppUtils.isPackageInstalled(this, getString(R.string.y_search_package));
        // With both packages installed, the whole banner row and its description are hidden.
        // Otherwise the row is shown, and each icon appears with a click handler only for the
        // package that is missing.
        if (y_browser && y_search) {
            line_banners.setVisibility(View.GONE);
            tv_desc_three.setVisibility(View.GONE);
        } else {
            line_banners.setVisibility(View.VISIBLE);
            tv_desc_three.setVisibility(View.VISIBLE);
            if (!y_browser) {
                y_browser_icon.setVisibility(View.VISIBLE);
                y_browser_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.y_browser)));
                        if (browserIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(browserIntent);
                        } else {
                            Toast.makeText(HelpActivity.this, R.string.error_missing_browser, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                y_browser_icon.setVisibility(View.GONE);
            }

            if (!y_search) {
                y_search_icon.setVisibility(View.VISIBLE);
                y_search_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.y_search)));
                        if (searchIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(searchIntent);
                        } else {
                            Toast.makeText(HelpActivity.this, R.string.error_missing_browser, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                y_search_icon.setVisibility(View.GONE);
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Помочь разработке");

        // The first video starts loading here; showRewardedVideo plays it only once isLoaded
        // reports true.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.loadAd(getString(R.string.videoID), new AdRequest.Builder().build());

        setupBilling();
    }

    /**
     * Releases the rewarded video ad for this activity before the superclass tears it down.
     */
    @Override
    public void onDestroy() {
        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Pause and resume are forwarded to the ad so that it follows the activity lifecycle.
     */
    @Override
    public void onPause() {
        rewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        rewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onRewarded(RewardItem reward) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The next video is loaded so the button can show it again.
        rewardedVideoAd.loadAd(getString(R.string.videoID), new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Toast.makeText(this, "Ошибка загрузки видео", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Toast.makeText(this, "Видео загружено, можно смотреть", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {
        // Same single-finger right-swipe rule as the about screen: moving more than 150 px right
        // of the touch-down point closes the activity, while other actions and multi-touch go to
        // the superclass.
        switch (touchEvent.getPointerCount()) { // количество пальцев
            case 1: // 1 палец
                switch (touchEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        swipeStartX = (int) touchEvent.getX();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        swipeX = (int) touchEvent.getX();
                        // A touch down at 40 and a move to 191 gives 190 < 191, so finish() runs;
                        // the start is then moved to the current X.
                        if (swipeStartX + 150 < swipeX) {
                            swipeStartX = swipeX;
                            finish();
                        } // свайп вправо
                        return true;
                }
            default:
                return super.onTouchEvent(touchEvent);
        }
    }

    /**
     * Scans the SKU details for "delete_ad" and launches its purchase flow; if the map has no such
     * key, the loop finds nothing and the tap has no effect.
     */
    public void buyRemoveAd() {
        Map<String, SkuDetails> details = billingManager.getDetails();
        for (String skuId : details.keySet()) {
            if (skuId.equals("delete_ad")) {
                SkuDetails detail = details.get(skuId);
                billingManager.launchPurchase(this, detail);
            }
        }
    }

    /**
     * Same lookup as buyRemoveAd, for the "donate" SKU.
     */
    public void buyDonate() {
        Map<String, SkuDetails> details = billingManager.getDetails();
        for (String skuId : details.keySet()) {
            if (skuId.equals("donate")) {
                SkuDetails detail = details.get(skuId);
                billingManager.launchPurchase(this, detail);
            }
        }
    }

    /**
     * Plays the video only when one is loaded; otherwise a long toast asks the user to check the
     * connection or try later.
     */
    public void showRewardedVideo() {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            Toast.makeText(this, "Видео ещё не загрузилось, пожалуйста проверьте подключение к интернет или попробуйте позднее", Toast.LENGTH_LONG).show();
        }
    }

}
