/*
 * Shows the about screen: a fixed version string, dictionary and phrasebook counts read from
 * preferences, and a vote link. Button handlers open a blog page, an email chooser and two store
 * pages; the store pages fall back from a market URI to a web URL and then to a toast. The toolbar
 * home button and a one-finger swipe to the right both close the screen, and the swipe uses the
 * two float fields shared between touch events.
 */
package com.solroza.burdic_lite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class AboutActivity extends AppCompatActivity {
    /**
     * X where the current one-finger touch went down; it is set on ACTION_DOWN and moved forward
     * once a swipe closes the screen.
     */
    float swipeStartX;
    float swipeX;

    /**
     * Returns false instead of throwing when no installed app can handle the intent, so callers
     * can try a fallback URI; any other exception still propagates.
     */
    private boolean startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void Blog_View(View v) {
        Uri uri = Uri.parse("https://blog.example");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * The recipient is passed as an array because EXTRA_EMAIL expects a String[].
     */
    public void Send_Email(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Бурдик");
        startActivity(Intent.createChooser(intent, "Выберите приложение для отправки письма:"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv_version = findViewById(R.id.tv_version);
        TextView tv_vote = findViewById(R.id.Link_to_vote);
        SpannableString spannableString_vote = new SpannableString(getString(R.string.Text_to_vote));
        // The span runs from 0 to the full length of the text, so the whole line becomes one link
        // to the vote URL resource.
        spannableString_vote.setSpan(new URLSpan(getString(R.string.URL_to_vote)), 0, getString(R.string.Text_to_vote).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_vote.setText(spannableString_vote);
        TextView tv_aboutDB = findViewById(R.id.AboutDB);
        tv_version.setText("1.2.3");
        // Both counts are read with 0 passed as the default.
        tv_aboutDB.setText("Количество переводов словаря:" + PrefsHelper.getInt(this, "WORDS_COUNT", 0) + "\n" + "Количество фраз в разговорнике:" + PrefsHelper.getInt(this, "PHRASE_COUNT", 0));
    }

    public void onEconomButtonClick(View view) {
        Intent appURLIntent;
        appURLIntent = new Intent(Intent.ACTION_VIEW);
        // Это строка локации на app в Market
        appURLIntent.setData(Uri.parse("market://details?id=com.example.economy"));

        // The market URI is tried first, then the same intent is retried with the web URL
        // resource, and a toast is shown only when both fail.
        if (!startActivitySafely(appURLIntent)) {
            // Market не запустился, попробуем Google Play/веб версию
            appURLIntent.setData(Uri.parse(getString(R.string.URL_economy)));
            if (!startActivitySafely(appURLIntent)) {
                // Google Play тоже не запустился, скажем что проблемма
                Toast.makeText(this, "Не могу открыть Google Play, пожалуйста установите его заново.", Toast.LENGTH_SHORT).show();
            }
        }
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

    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {
        // Only single-finger gestures are tracked; other pointer counts and other single-finger
        // actions fall through to the default handler.
        switch (touchEvent.getPointerCount()) { // количество пальцев
            case 1: // 1 палец
                switch (touchEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        swipeStartX = (int) touchEvent.getX();
                        return true;


                    case MotionEvent.ACTION_MOVE:
                        swipeX = (int) touchEvent.getX();
                        // Closes the screen once the finger is more than 150 px right of the
                        // start: a touch down at 100 and a move to 251 gives 250 < 251. Leftward
                        // moves never close it.
                        if (swipeStartX + 150 < swipeX) {
                            swipeStartX = swipeX;
                            finish();
                        } // свайп вправо
                        return true;
                }
                // остальные действия обрабатывает default
            default:
                return super.onTouchEvent(touchEvent);
        }
    }

    public void onVoteLinkClick(View v) {
        Intent aboutURLIntent;
        aboutURLIntent = new Intent(Intent.ACTION_VIEW);
        aboutURLIntent.setData(Uri.parse("market://details?id=com.example.burdic_lite"));
        // Same two-step fallback as the economy button, but using the vote URL resource.
        if (!startActivitySafely(aboutURLIntent)) {
            aboutURLIntent.setData(Uri.parse(getString(R.string.URL_to_vote)));
            if (!startActivitySafely(aboutURLIntent)) {
                Toast.makeText(this, "Не могу открыть Google Play, пожалуйста установите его заново.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
