/*
 * Main screen: a drawer-driven list that shows either the dictionary words or the phrase themes,
 * with search, deep links, referral sharing, ads and a support dialog. onCreate starts
 * DictionaryLoader, and its onLoaded callback stores the data in a static field, builds the list
 * adapter and then handles any deep link. Searching, showing themes and switching to words check
 * for the data first and do nothing before it arrives. The adapter field is replaced whenever the
 * view switches, and search filters whichever adapter is current. A delayed adRunnable may show
 * the support dialog; it is cancelled on pause, on destroy and before several screens are opened.
 */
package com.solroza.burdic_lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.solroza.burdic_lite.purchase.Downloader;
import com.solroza.burdic_lite.model.DictionaryData;
import com.solroza.burdic_lite.model.DictionaryData.Phrase;
import com.solroza.burdic_lite.model.DictionaryData.Word;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Главная активность приложения
 *
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        DictionaryLoader.LoadListener, AdManager.AdClosedCallback {

    /**
     * Static, so the parsed data outlives this activity instance and the static getPhrasesByTheme
     * can read it; null until the first onLoaded.
     */
    private static DictionaryData dictionaryData;

    private SearchView searchView;
    /**
     * The list on screen, words or themes; it is replaced, not updated, when the view switches.
     */
    private WordListAdapter adapter;

    private Branch branchSession;

    /**
     * Together with searchRunnable, holds the pending search so a newer query can cancel it before
     * it runs.
     */
    private Handler searchHandler;
    private Runnable searchRunnable;

    /**
     * Posts adRunnable with a delay and is used to cancel it on pause, destroy and when leaving
     * for another screen.
     */
    private Handler adHandler;

    // Список слов и фраз загружен
    @Override
    public void onLoaded(Object data) {
        // Runs on the main thread from DictionaryLoader.onPostExecute, and only when parsing
        // succeeded. The deep link is handled at the end here, not in onCreate, because scrolling
        // to a word needs the adapter and opening a theme needs dictionaryData.
        dictionaryData = (DictionaryData) data;

        adapter = new WordListAdapter(dictionaryData.words, "words");

        // Список слов
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        // Открыть deep link
        handleDeepLink(getIntent(), recyclerView);
    }

    /**
     * Debounces searches: a new query within 500 ms cancels the earlier one, so only the latest
     * filters the list and is reported to Branch. Before the dictionary loads, the adapter is null
     * and the query is dropped.
     */
    private void scheduleSearch(final String query) {
        if (adapter != null) {
            searchHandler.removeCallbacks(searchRunnable);
            searchRunnable = new Runnable() {
                @Override
                public void run() {
                    // Обновить список и вызвать поиск в Branch
                    adapter.filter(query);
                    JSONObject contentMetadata = new JSONObject();
                    try {
                        contentMetadata.put("word", query);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each search that runs is reported to Branch as a "search" event with the
                    // query under "word".
                    branchSession.userCompletedAction("search", contentMetadata);
                }
            };
            // Example: submits at 0 ms and 300 ms leave only the second, which runs at 800 ms.
            searchHandler.postDelayed(searchRunnable, 500);
        }
    }

    /**
     * Does nothing before the dictionary has loaded or when themes is null. Otherwise it swaps in
     * a themes adapter, so later searches filter themes.
     */
    private void showThemes() {
        if (dictionaryData != null && dictionaryData.themes != null) {
            setTitle("\u0420\u0430\u0437\u0433\u043e\u0432\u043e\u0440\u043d\u0438\u043a");
            adapter = new WordListAdapter(dictionaryData.themes, "themes");
            ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(adapter);
        }
    }

    private void showShareDialog() {
        // Диалог с полем ввода для описания реферрера
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_referral, null);
        builder.setView(dialogView);
        final EditText nameInput = dialogView.findViewById(R.id.et_name);
        builder.setTitle(R.string.dialog_share);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty name shows an error toast and shares nothing; the dialog closes either
                // way.
                if (!nameInput.getText().toString().isEmpty()) {
                    shareReferral(nameInput.getText().toString());
                } else {
                    Toast.makeText(MainActivity.this, R.string.error_referral_name, Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.show();
    }

    private void initBranch() {
        // Включить Branch
        branchSession = Branch.getInstance();
        // Called on every onStart with the current intent's data, so a link that reopened the
        // activity through onNewIntent is passed on too.
        branchSession.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    boolean res = false;
                    try {
                        // The flag is absent when the app was opened without a link; getBoolean
                        // then throws, and the catch leaves res false.
                        res = referringParams.getBoolean("+clicked_branch_link");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (res) {
                        try {
                            // "referredBy" is the custom key shareReferral puts into its link
                            // metadata, so opening a link shared from this screen shows the
                            // sharer's name.
                            String referrer = referringParams.getString("referredBy");
                            // Реферрер известен
                            if (referrer != null && referrer.length() > 0)
                                Toast.makeText(MainActivity.this, referrer, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.e("Branch", error.getMessage());
                }
            }
        }, getIntent().getData(), this);
    }

    private void loadBanner() {
        // "AD_DELETE" is set by the Downloader success callback; while it is true, neither banner
        // nor interstitial is loaded.
        if (!PrefsHelper.getBoolean(this, "AD_DELETE", false)) {
            // Posting runs the ad loading after onCreate and the rest of the current main-thread
            // message have finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().loadBanner(MainActivity.this, findViewById(R.id.ad_view));
                    // This activity is the close callback, so dismissing the interstitial calls
                    // onAdClosed, which shows the themes.
                    AdManager.getInstance().loadInterstitial(MainActivity.this, MainActivity.this);
                }
            });
        }
    }

    private void startDownload() {
        // The callbacks only set or clear "AD_DELETE", and loadBanner reads it only from onCreate,
        // so a change affects ads from the next onCreate on.
        new Downloader(new Downloader.DownloadCallbacks() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String strError) {
                // An error only shows its message and leaves "AD_DELETE" as it was.
                Toast.makeText(getApplicationContext(), strError, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess() {
                // Отключить рекламу
                PrefsHelper.putBoolean(MainActivity.this, "AD_DELETE", true);
            }

            @Override
            public void onFailure() {
                // Показывать рекламу
                PrefsHelper.putBoolean(MainActivity.this, "AD_DELETE", false);
            }
        }, this);
    }

    @Override
    public void onAdClosed() {
        showThemes();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With "SHOW_AGAIN" set, back exits at once. Otherwise, when the y_browser_package or
            // y_search_package app is missing, the support dialog opens with exit set, so its
            // Close button finishes the activity.
            if (PrefsHelper.getBoolean(this, "SHOW_AGAIN", false))
                finish();
            else {
                boolean browserIsInstalled = AppUtils.isPackageInstalled(this, getString(R.string.y_browser_package));
                boolean searchIsInstalled = AppUtils.isPackageInstalled(this, getString(R.string.y_search_package));
                if (!browserIsInstalled || !searchIsInstalled) {
                    showDonateDialog(browserIsInstalled, searchIsInstalled, true);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window and views are
        // created.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Название и версия релиза
        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.tvTitle))
                .setText(String.format("%s %s", getString(R.string.app_name), "1.2.3"));

        // Runs asynchronously; the list appears only when onLoaded is called back.
        new DictionaryLoader(this, this).execute();

        searchHandler = new Handler();

        adHandler = new Handler();
        // "FIRST_AD" starts true, and adRunnable clears it once it has shown the dialog. Until
        // then, each onCreate schedules the dialog 10 seconds later.
        if (PrefsHelper.getBoolean(this, "FIRST_AD", true))
            adHandler.postDelayed(adRunnable, 10000);

        loadBanner();

        startDownload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The listener's onQueryTextSubmit schedules a search. Its onQueryTextChange only returns
        // true, so typing alone does not filter.
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                scheduleSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });
        return true;
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps the dialog from being shown for an activity that is gone.
        adHandler.removeCallbacks(adRunnable);

        AdManager.getInstance().destroyBanner();

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so the next initBranch in onStart passes the new link's data to Branch.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        adHandler.removeCallbacks(adRunnable);

        AdManager.getInstance().pauseBanner();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdManager.getInstance().resumeBanner();
    }

    @Override
    public void onStart() {
        super.onStart();
        initBranch();
    }

    /**
     * Scans all phrases and copies each match into a Word of its text and translation, giving an
     * empty list when none match. It reads dictionaryData directly, so it must not be called
     * before onLoaded.
     */
    public static List<Word> getPhrasesByTheme(String theme) {
        List<Word> phrasesByTheme = new ArrayList<>();
        for (Phrase phrase : dictionaryData.phrases) {
            if (phrase.theme.equals(theme)) {
                phrasesByTheme.add(new Word(phrase.word, phrase.translation));
            }
        }
        return phrasesByTheme;
    }

    protected void handleDeepLink(Intent intent, RecyclerView recyclerView) {
        String action = intent.getAction();
        String data = intent.getDataString();
        // Example: data ending ".../hello/words" drops the last segment and then takes "hello" as
        // the word to scroll to; ".../Greetings/phrases" likewise opens the phrases of theme
        // "Greetings".
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // Words
            if (data.endsWith("words")) {
                data = data.substring(0, data.lastIndexOf("/"));
                String word = data.substring(data.lastIndexOf("/") + 1);
                Log.d("TAG", "word " + word);
                recyclerView.scrollToPosition(adapter.findIndexOfWord(word));
            }
            // Themes
            if (data.endsWith("phrases")) {
                // The themes are shown underneath, so returning from the phrase screen lands on
                // the theme list.
                showThemes();
                data = data.substring(0, data.lastIndexOf("/"));
                String theme = data.substring(data.lastIndexOf("/") + 1);
                Log.d("TAG", "theme " + theme);
                // Список фраз
                Intent phraseIntent = new Intent(this, DetailActivity.class);
                // getPhrasesByTheme returns an ArrayList, which is Serializable, so the cast
                // holds.
                phraseIntent.putExtra("list", (Serializable) getPhrasesByTheme(theme));
                phraseIntent.putExtra("title", theme);
                // Не надо показывать рекламу
                adHandler.removeCallbacks(adRunnable);
                startActivity(phraseIntent);
            }
            // A recreated activity gets the same intent back, so the link is opened only once. The
            // data stays for Branch.
            intent.setAction(null);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Rebuilding from the full word list drops any filtering that was applied.
        if (id == R.id.nav_dictionary) {
            setTitle("\u0421\u043b\u043e\u0432\u0430\u0440\u044c");
            // Rebuilding from the full word list drops any filtering that was applied. Before the
            // dictionary has loaded, onLoaded shows the words when it comes.
            if (dictionaryData != null) {
                adapter = new WordListAdapter(dictionaryData.words, "words");
                ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(adapter);
            }
        } else if (id == R.id.nav_phrase) {
            // If an interstitial is shown, the themes appear from onAdClosed after it closes.
            // Otherwise they appear at once.
            if (!AdManager.getInstance().showInterstitial())
                showThemes();
        } else if (id == R.id.nav_quiz) {
            adHandler.removeCallbacks(adRunnable);
            startActivity(new Intent(this, BurdikQuizActivity.class));
        } else if (id == R.id.nav_help) {
            adHandler.removeCallbacks(adRunnable);
            startActivity(new Intent(this, HelpActivity.class));
        } else if (id == R.id.nav_share) {
            showShareDialog();
        } else if (id == R.id.nav_apps) {
            AppUtils.openMarket(this);
        } else if (id == R.id.nav_about) {
            adHandler.removeCallbacks(adRunnable);
            startActivity(new Intent(this, AboutActivity.class));
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Every item closes the drawer and returns true to mark it as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void shareReferral(String referrer) {
        // Builds a Branch link whose metadata carries the entered name under "referredBy", which
        // initBranch reads back when someone opens the link. The desktop and Android fallbacks
        // both point to the app's store listing.
        BranchUniversalObject buo = new BranchUniversalObject();
        buo.setCanonicalIdentifier("item/12345");
        buo.setTitle(getString(R.string.app_name));
        buo.setContentDescription(getString(R.string.app_description));
        buo.setContentImageUrl("https://lh4.ggpht.com/Zkxyl6niWgFzgiFHSEE1RS-3zGAbkC2FpEDk47d-yxq8Jtt9qu62Z8DZGhOXN2BvYg=w300-rw");
        buo.setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
        ContentMetadata contentMetadata = new ContentMetadata();
        contentMetadata.addCustomMetadata("referredBy", referrer);
        buo.setContentMetadata(contentMetadata);
        LinkProperties lp = new LinkProperties();
        lp.setChannel("facebook");
        lp.setFeature("sharing");
        lp.addControlParameter("$desktop_url",
                "https://play.google.com/store/apps/details?id=com.solroza.burdic_lite");
        lp.addControlParameter("$android_url",
                "https://play.google.com/store/apps/details?id=com.solroza.burdic_lite");
        ShareSheetStyle ss = new ShareSheetStyle(this,
                getString(R.string.share_title),
                getString(R.string.share_message));
        ss.setCopyUrlStyle(getResources().getDrawable(android.R.drawable.ic_menu_send), getString(R.string.copy), getString(R.string.added_to_clipboard));
        ss.setMoreOptionStyle(getResources().getDrawable(android.R.drawable.ic_menu_search), getString(R.string.show_more));
        ss.addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK);
        ss.addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL);
        ss.setAsFullWidthStyle(true);
        ss.setSharingTitle(getString(R.string.share_to));

        // Of the two listeners, only the channel properties affect the share. They give three
        // matched channel names their own title and message, and null for any other channel.
        buo.showShareSheet(this, lp, ss, new Branch.BranchLinkShareListener() {
            @Override
            public void onShareLinkDialogLaunched() {

            }

            @Override
            public void onChannelSelected(String sharedTo) {

            }

            @Override
            public void onShareLinkDialogDismissed() {

            }

            @Override
            public void onLinkShareResponse(String sharedTo, String error, BranchError branchError) {

            }
        }, new Branch.IChannelProperties() {
            @Override
            public String getSharingTitleForChannel(String channelName) {
                // Checks run in order and the first match wins, so a name holding two of the words
                // gets the earlier one.
                if (channelName.contains("Messaging"))
                    return "title for SMS";
                else if (channelName.contains("Slack"))
                    return "title for slack";
                else if (channelName.contains("Gmail"))
                    return "title for gmail";
                else
                    return null;
            }

            @Override
            public String getSharingMessageForChannel(String channelName) {
                if (channelName.contains("Messaging"))
                    return "message for SMS";
                else if (channelName.contains("Slack"))
                    return "message for slack";
                else if (channelName.contains("Gmail"))
                    return "message for gmail";
                else
                    return null;
            }
        });
    }

    /**
     * The two flags say which apps are already installed. Each installed one has its icon hidden,
     * and each missing one gets an icon that opens its link. With exit true, Close also finishes
     * the activity, which is how the back button leaves. Ticking the box writes "SHOW_AGAIN" at
     * once, which stops both the delayed dialog and the back-button dialog from then on.
     */
    private void showDonateDialog(boolean browser, boolean search, boolean exit) {
        // Диалог с предложением поддержать
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Copied into a final local so the anonymous Close listener can read it.
        final boolean finishOnClose = exit;
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_donate, null, false);
        builder.setView(dialogView);
        TextView tvLink = dialogView.findViewById(R.id.tv_link);
        ImageView ivSearch = dialogView.findViewById(R.id.y_search);
        ImageView ivBrowser = dialogView.findViewById(R.id.y_browser);
        CheckBox cbShowAgain = dialogView.findViewById(R.id.cb_show_again);
        tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://donate.example/donations/"));
                // resolveActivity checks that some app can open the link, so a device without one
                // gets a toast instead of an ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else
                    Toast.makeText(MainActivity.this, R.string.error_missing_browser, Toast.LENGTH_LONG).show();
            }
        });
        if (!browser) {
            ivBrowser.setVisibility(View.VISIBLE);
            ivBrowser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.y_browser)));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else
                        Toast.makeText(MainActivity.this, R.string.error_missing_browser, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            ivBrowser.setVisibility(View.GONE);
        }
        if (!search) {
            ivSearch.setVisibility(View.VISIBLE);
            ivSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.y_search)));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else
                        Toast.makeText(MainActivity.this, R.string.error_missing_browser, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            ivSearch.setVisibility(View.GONE);
        }
        // The box shows the stored preference each time the dialog opens.
        cbShowAgain.setChecked(PrefsHelper.getBoolean(this, "SHOW_AGAIN", false));
        cbShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.putBoolean(MainActivity.this, "SHOW_AGAIN", isChecked);
            }
        });
        builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finishOnClose)
                    finish();
            }
        });
        builder.create().show();
    }

    /**
     * Runs 10 seconds after onCreate unless cancelled. It does nothing if "SHOW_AGAIN" is set or
     * both apps are installed. Otherwise it shows the dialog without exit and clears "FIRST_AD",
     * so later launches no longer schedule it.
     */
    private Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            if (PrefsHelper.getBoolean(MainActivity.this, "SHOW_AGAIN", false))
                return;
            boolean browserIsInstalled = AppUtils.isPackageInstalled(MainActivity.this, getString(R.string.y_browser_package));
            boolean searchIsInstalled = AppUtils.isPackageInstalled(MainActivity.this, getString(R.string.y_search_package));
            if (!browserIsInstalled || !searchIsInstalled) {
                showDonateDialog(browserIsInstalled, searchIsInstalled, false);
                PrefsHelper.putBoolean(MainActivity.this, "FIRST_AD", false);
            }
        }
    };
}
