/*
 * Robolectric tests of the screens that MainActivity opens from its drawer, and of the indexing
 * service. Each test starts from a reset Launch and a fresh MainActivity. open clicks a drawer
 * item and builds the new screen from the intent that main recorded, as a user would reach it.
 * Links are checked first without a target, expecting an error toast, and again after
 * Launch.handle or Launch.install, expecting a started intent.
 */
package com.solroza.burdic_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.solroza.burdic_lite.purchase.BillingManager;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The about and help screens, opened from the drawer, and the app-indexing service.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The toast text shown when no activity takes a store link; both the vote link and the economy
     * link produce it.
     */
    private static final String NO_STORE = "Не могу открыть Google Play, пожалуйста установите его заново.";

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Launch.reset();
        main = Launch.main().get();
    }

    /**
     * Consumes the next intent that main started, so the drawer click must be the last start still
     * pending. setup() then takes the new screen through create, start and resume.
     */
    private <T extends Activity> T open(int item, Class<T> screen) {
        Launch.nav(main, item);
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals the given one
     * exactly; returns null if there is none.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(Activity screen, int label) {
        withText(screen.getWindow().getDecorView(), screen.getString(label)).performClick();
    }

    /**
     * Reads and consumes the next started intent, so each call sees a different start.
     */
    private static Uri started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getData();
    }

    /**
     * All moves stay at y 2000. After 100 px to the right the screen must still be open, and at
     * 151 px it must be finishing, so the swipe threshold lies in between.
     */
    private static void swipeRight(Activity screen) {
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 2000, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 2000, 0));
        assertFalse(screen.isFinishing());
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 251, 2000, 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutShowsVersionCountsAndLinksWithFallbacks() {
        AboutActivity about = open(R.id.nav_about, AboutActivity.class);

        assertEquals("1.2.3", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("Количество переводов словаря:12\nКоличество фраз в разговорнике:7",
                ((TextView) about.findViewById(R.id.AboutDB)).getText().toString());

        // Until checkActivities is turned on, Robolectric records any start, so the blog and mail
        // clicks need no handler.
        click(about, R.string.blog);
        assertEquals(Uri.parse("https://blog.example"), started(about));
        // The send intent is carried under EXTRA_INTENT of the intent that was started, as a
        // chooser carries it.
        click(about, R.string.send_email);
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // From here on, a start with no matching activity throws ActivityNotFoundException, and
        // the screen shows NO_STORE instead. The vote and economy clicks therefore give two such
        // toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowToast.reset();
        about.findViewById(R.id.Link_to_vote).performClick();
        click(about, R.string.economy);
        assertEquals(NO_STORE, ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        // Once both store links resolve, the same two clicks start them instead of showing a
        // toast.
        Launch.handle("market://details?id=com.example.economy");
        Launch.handle(about.getString(R.string.URL_to_vote));
        click(about, R.string.economy);
        assertEquals(Uri.parse("market://details?id=com.example.economy"), started(about));
        about.findViewById(R.id.Link_to_vote).performClick();
        assertEquals(Uri.parse(about.getString(R.string.URL_to_vote)), started(about));

        // Both the swipe and the home button finish the screen.
        swipeRight(about);
        AboutActivity again = open(R.id.nav_about, AboutActivity.class);
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }

    @Test
    public void helpOffersPurchasesVideoDetailsAndMissingPartnerApps() {
        // Only the search app is installed, so its banner hides while the browser banner stays
        // visible.
        Launch.install(main.getString(R.string.y_search_package));
        ShadowToast.reset();
        HelpActivity help = open(R.id.nav_help, HelpActivity.class);

        assertEquals("Помочь разработке", help.getTitle());
        // Billing is unavailable here, so opening the screen shows a toast saying so, and the
        // donate and remove-ad buttons start nothing.
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
        assertEquals(help.getString(R.string.donate), ((Button) help.findViewById(R.id.btn_donate)).getText().toString());
        help.findViewById(R.id.btn_donate).performClick();
        help.findViewById(R.id.btn_remove_ad).performClick();
        assertNull(shadowOf(help).getNextStartedActivity());

        help.findViewById(R.id.btn_watch_video).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Видео ещё не загрузилось"));
        // Calling the failure callback directly, here with code 3, replaces the toast with the
        // load-error text.
        help.onRewardedVideoAdFailedToLoad(3);
        assertEquals("Ошибка загрузки видео", ShadowToast.getTextOfLatestToast());

        // Details and the browser banner follow the same pattern: an error toast until
        // Launch.handle makes the URL resolve, then a start.
        help.findViewById(R.id.btn_details).performClick();
        assertEquals(help.getString(R.string.error_missing_browser), ShadowToast.getTextOfLatestToast());
        Launch.handle("https://blog.example/donations/");
        help.findViewById(R.id.btn_details).performClick();
        assertEquals(Uri.parse("https://blog.example/donations/"), started(help));

        assertEquals(View.VISIBLE, help.findViewById(R.id.banners).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.y_search).getVisibility());
        help.findViewById(R.id.y_browser).performClick();
        assertEquals(help.getString(R.string.error_missing_browser), ShadowToast.getTextOfLatestToast());
        Launch.handle(help.getString(R.string.y_browser));
        help.findViewById(R.id.y_browser).performClick();
        assertEquals(Uri.parse(help.getString(R.string.y_browser)), started(help));

        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
        // With the browser installed as well, both banners are gone, so the whole banners block
        // and the third description are hidden.
        Launch.install(main.getString(R.string.y_browser_package));
        HelpActivity again = open(R.id.nav_help, HelpActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.banners).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_desc_three).getVisibility());
        swipeRight(again);
    }

    /**
     * Builds a purchase whose JSON carries only the product id, a token made from it and state 0,
     * with an empty signature.
     */
    private static List<Purchase> bought(String product) throws Exception {
        return Collections.singletonList(new Purchase(
                "{\"productId\":\"" + product + "\",\"purchaseToken\":\"token-" + product + "\",\"purchaseState\":0}", ""));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    @Test
    public void purchaseResultsSetTheAdSettingOnlyForAdRemoval() throws Exception {
        HelpActivity help = open(R.id.nav_help, HelpActivity.class);
        // Takes the screen's billingManager through Launch.field so that its purchase callback can
        // be driven directly.
        BillingManager billing = (BillingManager) Launch.field(help, "billingManager");

        // Order matters: AD_DELETE is checked as false after the donation and before delete_ad is
        // bought, since nothing resets it within the test.
        billing.onPurchasesUpdated(result(BillingResponseCode.OK, ""), bought("donate"));
        assertFalse(PrefsHelper.getBoolean(help, "AD_DELETE", false));

        ShadowToast.reset();
        // A user cancel shows no toast, while another error shows its debug message as the toast.
        billing.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "cancelled"), null);
        assertNull(ShadowToast.getLatestToast());
        billing.onPurchasesUpdated(result(BillingResponseCode.ERROR, "failed"), null);
        assertEquals("failed", ShadowToast.getTextOfLatestToast());

        billing.onPurchasesUpdated(result(BillingResponseCode.OK, ""), bought("delete_ad"));
        assertTrue(PrefsHelper.getBoolean(help, "AD_DELETE", false));
    }

    @Test
    public void indexingServiceSubmitsEveryWordAndPhrase() throws Exception {
        // The UPDATE_INDEX action must resolve, inside the app's own package, to
        // AppIndexingService.
        Intent update = new Intent("com.google.firebase.appindexing.UPDATE_INDEX").setPackage(main.getPackageName());
        assertEquals(AppIndexingService.class.getName(), Launch.packages().resolveService(update, 0).serviceInfo.name);

        // The entries may arrive after startCommand returns, so the log is polled every 20 ms for
        // up to 10 s. It waits for 19 entries: 12 words and 7 phrases, the counts the about screen
        // shows. FirebaseAppIndex.update logs one line per entry under this tag.
        Robolectric.buildService(AppIndexingService.class, update).create().startCommand(0, 1);

        List<ShadowLog.LogItem> entries = ShadowLog.getLogsForTag("FirebaseAppIndex");
        for (long end = System.currentTimeMillis() + 10000; entries.size() < 19 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            entries = ShadowLog.getLogsForTag("FirebaseAppIndex");
        }
        assertEquals(19, entries.size());
        String all = entries.toString();
        // Each entry reads as URL, properties, then the offline flag. Words use base/word/words
        // and phrases base/phrase/theme/phrases.
        assertTrue(all, all.contains("http://site.example/burdic/дом/words {type=NoteDigitalDocument, text=Словарь, name=дом - house} offline"));
        assertTrue(all, all.contains("http://site.example/burdic/Где вокзал?/Путешествия/phrases"
                + " {type=NoteDigitalDocument, text=Разговорник, name=Где вокзал? - Where is the station?} offline"));
    }
}
