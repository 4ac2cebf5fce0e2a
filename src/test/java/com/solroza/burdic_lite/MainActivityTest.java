/*
 * Robolectric tests of the main screen. Each case starts the way a launch does and reads what the
 * screen shows through Launch.rows. setUp resets the app's static state and the Branch recorder,
 * since both outlive a single test. Cases that use BranchRecorder declare the shadow in their
 * config; the others run against the Branch library itself. Timed behaviour, such as the search
 * delay and the support dialog, is driven by advancing the paused main looper's clock, not by
 * waiting.
 */
package com.solroza.burdic_lite;

import static com.solroza.burdic_lite.Launch.idle;
import static com.solroza.burdic_lite.Launch.list;
import static com.solroza.burdic_lite.Launch.nav;
import static com.solroza.burdic_lite.Launch.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.solroza.burdic_lite.model.DictionaryData.Word;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * What the main screen does, each case started from the launcher as the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The expected display order of the shipped words, sorted with the ё word last. A change to
     * the sorting or to the vocabulary must be reflected here.
     */
    private static final List<String> WORDS = Arrays.asList("вода - water", "дерево - tree", "дом - house",
            "книга - book", "кошка - cat", "лошадь - horse", "мать - mother", "отец - father", "собака - dog",
            "солнце - sun", "хлеб - bread", "ёж - hedgehog");
    /**
     * Themes as the phrasebook lists them: sorted, and each shown once even though several phrases
     * share a theme.
     */
    private static final List<String> THEMES = Arrays.asList("Покупки", "Приветствия", "Путешествия");

    @Before
    public void setUp() throws Exception {
        Launch.reset();
        BranchRecorder.sessions.clear();
        BranchRecorder.events.clear();
    }

    /**
     * Submits the query as the search field's submit would. The filtering itself happens after a
     * delay, which the after helper drives.
     */
    private static void search(MainActivity activity, String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
    }

    private static void after(long millis) {
        // Advances the paused main looper's clock by the given time and runs what became due, so
        // delays are tested without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void dictionaryShowsSortedWordsAndSavesCounts() {
        MainActivity activity = Launch.main().get();

        assertEquals(WORDS, rows(list(activity)));
        assertEquals(activity.getString(R.string.app_name), activity.getTitle());
        // The app counts the 12 words and 7 phrases and saves the counts to preferences under
        // these keys.
        assertEquals(12, PrefsHelper.getInt(activity, "WORDS_COUNT", 0));
        assertEquals(7, PrefsHelper.getInt(activity, "PHRASE_COUNT", 0));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        TextView header = nav.getHeaderView(0).findViewById(R.id.tvTitle);
        // The drawer header shows the app name followed by a space and the version name.
        assertEquals(activity.getString(R.string.app_name) + " 1.2.3", header.getText().toString());
    }

    @Test
    @Config(shadows = BranchRecorder.class, instrumentedPackages = "io.branch.referral")
    public void searchFiltersAfterHalfASecondAndTellsBranch() {
        MainActivity activity = Launch.main().get();

        // At 400 ms the list is still unfiltered; at 500 ms the filter applies. The uppercase
        // query still finds the lowercase word, and exactly one search event carrying the query as
        // typed is sent.
        search(activity, "ХЛЕ");
        after(400);
        assertEquals(WORDS, rows(list(activity)));
        after(100);
        assertEquals(Arrays.asList("хлеб - bread"), rows(list(activity)));
        assertEquals(Arrays.asList("search {\"word\":\"ХЛЕ\"}"), BranchRecorder.events);

        // A second query within the delay replaces the first, so only the last one filters and
        // only one more event is sent, making two in all.
        search(activity, "cat");
        search(activity, "dog");
        after(500);
        assertEquals(Arrays.asList("собака - dog"), rows(list(activity)));
        assertEquals(2, BranchRecorder.events.size());
    }

    @Test
    public void phrasebookShowsSortedThemes() {
        MainActivity activity = Launch.main().get();

        nav(activity, R.id.nav_phrase);

        assertEquals(THEMES, rows(list(activity)));
    }

    @Test
    public void themeOpensItsPhrasesAndUpCloses() {
        MainActivity activity = Launch.main().get();
        nav(activity, R.id.nav_phrase);

        // Position 1 is the second sorted theme. Robolectric records the started intent without
        // launching it, so the detail screen is built here from that intent.
        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals("Приветствия", detail.getTitle());
        // Within a theme the phrases keep their file order; they are not sorted.
        assertEquals(Arrays.asList("Здравствуйте - Hello", "До свидания - Goodbye", "Как дела? - How are you?"),
                rows(list(detail)));
        // The home arrow finishes the detail screen.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void dictionaryItemShowsEveryWordAgain() {
        MainActivity activity = Launch.main().get();
        search(activity, "cat");
        after(500);
        assertEquals(Arrays.asList("кошка - cat"), rows(list(activity)));
        nav(activity, R.id.nav_phrase);
        search(activity, "При");
        after(500);
        assertEquals(Arrays.asList("Приветствия"), rows(list(activity)));

        // Choosing a drawer item drops the active filter, so each list is shown in full again.
        nav(activity, R.id.nav_dictionary);
        assertEquals(WORDS, rows(list(activity)));
        nav(activity, R.id.nav_phrase);
        assertEquals(THEMES, rows(list(activity)));
    }

    @Test
    public void drawerItemsBeforeTheDictionaryLoadsLeaveTheWordsToCome() {
        List<Runnable> loads = new ArrayList<>();
        // Holding every AsyncTask in a list keeps the vocabulary load from running, so the drawer
        // items are chosen before any data exists.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, Launch.launcherIntent()).setup().get();

        nav(activity, R.id.nav_dictionary);
        nav(activity, R.id.nav_phrase);
        // Running the held load afterwards must still show the dictionary words, even though the
        // phrasebook item was chosen last.
        loads.get(0).run();
        idle();

        assertEquals(WORDS, rows(list(activity)));
    }

    @Test
    public void longPressCopiesTheTranslation() {
        MainActivity activity = Launch.main().get();

        // Position 2 is the third row of WORDS. Its long-press menu offers a single item, which
        // copies that row's translation.
        list(activity).findViewHolderForAdapterPosition(2).itemView.performLongClick();
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, menu.getAdapter().getCount());
        menu.performItemClick(null, 0, 0);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("house", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deepLinksOpenAWordOrATheme() {
        // The word link must resolve to MainActivity through the app's manifest before it is used
        // to start it.
        Intent word = new Intent(Intent.ACTION_VIEW, Uri.parse("http://site.example/burdic/ёж/words"));
        assertEquals(MainActivity.class.getName(),
                Launch.packages().resolveActivity(word, 0).activityInfo.name);
        MainActivity activity = Launch.main(word).get();
        LinearLayoutManager layout = (LinearLayoutManager) list(activity).getLayoutManager();
        // Opening the word scrolls the list so its row, the last at index 11, is visible while the
        // top rows are not; no other screen is started.
        assertEquals(11, layout.findLastVisibleItemPosition());
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A phrase link names the phrase and its theme. The main screen shows the themes and opens
        // that theme's detail, passing all of the theme's phrases as serialized Words under the
        // list extra.
        Intent phrase = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://site.example/burdic/Где вокзал?/Путешествия/phrases"));
        ActivityController<MainActivity> controller = Launch.main(phrase);
        activity = controller.get();
        assertEquals(THEMES, rows(list(activity)));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Путешествия", detail.getStringExtra("title"));
        assertEquals(Arrays.asList(new Word("Где вокзал?", "Where is the station?"), new Word("Мне нужно такси", "I need a taxi")),
                detail.getSerializableExtra("list"));

        // After the activity is recreated, the deep link does not open the detail screen a second
        // time.
        Launch.loaded(controller.recreate());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void shareAsksForANameAndOpensBranchShareSheet() throws Exception {
        MainActivity activity = Launch.main().get();

        nav(activity, R.id.nav_share);
        // The first confirmation is made with an empty name, which only shows an error toast.
        AlertDialog ask = dialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.error_referral_name), ShadowToast.getTextOfLatestToast());

        nav(activity, R.id.nav_share);
        ask = dialog();
        ((EditText) ask.findViewById(R.id.et_name)).setText("Анна");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof io.branch.referral.AnimatedDialog);
        assertTrue(sheet.isShowing());
        // Reads Branch's private share state to confirm that the entered name became the link's
        // referredBy parameter.
        Object manager = Launch.field(Branch.getInstance(), "shareLinkManager_");
        Branch.ShareLinkBuilder builder = (Branch.ShareLinkBuilder) Launch.field(manager, "builder_");
        JSONObject params = (JSONObject) Launch.field(builder.getShortLinkBuilder(), "params_");
        assertEquals("Анна", params.getString("referredBy"));
    }

    @Test
    @Config(shadows = BranchRecorder.class, instrumentedPackages = "io.branch.referral")
    public void eachStartOpensABranchSessionThatGreetsTheReferrer() throws Exception {
        ActivityController<MainActivity> controller = Launch.main();
        // Each start, including a restart after stop, opens a new session, so two are recorded.
        controller.stop().start();
        assertEquals(2, BranchRecorder.sessions.size());
        Branch.BranchReferralInitListener session = BranchRecorder.sessions.get(1);

        // A session from a clicked link that carries a referrer toasts the referrer's name.
        session.onInitFinished(new JSONObject("{\"+clicked_branch_link\":true,\"referredBy\":\"Анна\"}"), null);
        assertEquals("Анна", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Without the click flag, or without a referrer, nothing is toasted.
        session.onInitFinished(new JSONObject("{\"+clicked_branch_link\":false,\"referredBy\":\"Борис\"}"), null);
        session.onInitFinished(new JSONObject("{\"+clicked_branch_link\":true}"), null);
        assertNull(ShadowToast.getTextOfLatestToast());

        // An init error is logged at error level under the Branch tag, including its message.
        session.onInitFinished(null, new BranchError("no key", BranchError.ERR_BRANCH_KEY_INVALID));
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("Branch").get(ShadowLog.getLogsForTag("Branch").size() - 1);
        assertEquals(Log.ERROR, logged.type);
        assertTrue(logged.msg.contains("no key"));
    }

    @Test
    public void otherAppsOpensTheMarketOrToasts() {
        MainActivity activity = Launch.main().get();

        // With nothing to handle the market search, a toast explains and no activity starts. Once
        // a handler is registered, the same item starts it with that search URI.
        nav(activity, R.id.nav_apps);
        assertEquals(activity.getString(R.string.error_missing_market), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Launch.handle("market://search?q=pub:Sample Studio");
        nav(activity, R.id.nav_apps);
        assertEquals(Uri.parse("market://search?q=pub:Sample Studio"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void supportDialogComesTenSecondsAfterStart() {
        // With this package installed, the dialog must hide its search option and show its browser
        // option.
        Launch.install("com.example.search");
        MainActivity activity = Launch.main().get();
        // Nothing shows at nine seconds. At ten seconds the support dialog appears and the
        // first-show flag is stored as false.
        after(9000);
        assertNull(ShadowDialog.getLatestDialog());

        after(1000);
        AlertDialog support = dialog();
        assertTrue(support.isShowing());
        assertFalse(PrefsHelper.getBoolean(activity, "FIRST_AD", true));
        assertEquals(View.GONE, support.findViewById(R.id.y_search).getVisibility());
        assertEquals(View.VISIBLE, support.findViewById(R.id.y_browser).getVisibility());
        ShadowToast.reset();
        // With no browser registered, the link and the browser option each show a toast, two in
        // all.
        support.findViewById(R.id.tv_link).performClick();
        support.findViewById(R.id.y_browser).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.error_missing_browser), ShadowToast.getTextOfLatestToast());
        // Ticking the box stores true under SHOW_AGAIN.
        support.findViewById(R.id.cb_show_again).performClick();
        assertTrue(PrefsHelper.getBoolean(activity, "SHOW_AGAIN", false));
        // Declining this timed dialog only closes it; the activity keeps running.
        support.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(support.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenAsksForSupportAndCloses() {
        MainActivity activity = Launch.main().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        // The first back closes the open drawer and shows no dialog. The extra scroll computation
        // ends the closing slide.
        activity.onBackPressed();
        after(1000);
        drawer.computeScroll(); // the next frame ends the closing slide
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());

        // With the drawer closed, back shows the support dialog, and declining it finishes the
        // activity.
        activity.onBackPressed();
        AlertDialog support = dialog();
        assertTrue(support.isShowing());
        assertFalse(activity.isFinishing());
        support.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // With SHOW_AGAIN stored as true, back finishes at once without the dialog.
        PrefsHelper.putBoolean(activity, "SHOW_AGAIN", true);
        ShadowDialog.reset();
        MainActivity again = Launch.main().get();
        again.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
    }

    @Test
    public void bannerIsRequestedUnlessAdsAreRemoved() {
        ActivityController<MainActivity> controller = Launch.main();
        LinearLayout banner = controller.get().findViewById(R.id.ad_view);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Alongside the banner view, showInterstitial reports false here.
        assertFalse(AdManager.getInstance().showInterstitial());
        // Drives the first activity through its whole lifecycle before the flag is changed and a
        // new one starts.
        controller.pause().resume().pause().stop().destroy();

        // With ad removal stored, a new start adds no banner.
        PrefsHelper.putBoolean(controller.get(), "AD_DELETE", true);
        banner = Launch.main().get().findViewById(R.id.ad_view);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void billingErrorAtStartKeepsTheAdSetting() {
        // The flag is set before start, so the billing setup error shown as a toast must leave it
        // unchanged.
        PrefsHelper.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "AD_DELETE", true);

        MainActivity activity = Launch.main().get();

        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("Billing service unavailable on device.", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefsHelper.getBoolean(activity, "AD_DELETE", false));
    }
}
