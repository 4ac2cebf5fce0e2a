/*
 * Static helpers used across the app: sorting dictionary words alphabetically without regard to
 * case, opening the store's search for a publisher, checking whether a package is installed, and
 * loading the bundled vocabulary asset as one string. Its only state is the two public ad unit id
 * strings, which any caller can read or reassign.
 */
package com.solroza.burdic_lite;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.solroza.burdic_lite.model.DictionaryData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppUtils {

    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";

    /**
     * Sorts in place, so the caller's list is changed; "apple" comes before "Banana" because case
     * is ignored.
     */
    public static void sortByWord(List<DictionaryData.Word> words) {
        Collections.sort(words, new Comparator<DictionaryData.Word>() {
            @Override
            public int compare(DictionaryData.Word word1, DictionaryData.Word word2) {
                return word1.word.compareToIgnoreCase(word2.word);
            }
        });
    }

    public static void openMarket(Context ctx) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Studio"));
        // resolveActivity returns null when no installed app handles the market scheme, so a toast
        // is shown instead of calling startActivity, which would throw.
        if (i.resolveActivity(ctx.getPackageManager()) != null) {
            ctx.startActivity(i);
        } else {
            Toast.makeText(ctx, R.string.error_missing_market, Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isPackageInstalled(Context ctx, String packagename) {
        PackageManager pm = ctx.getPackageManager();
        try {
            // Flags of 0 request no extra details; only an unknown package makes this throw, and
            // that case is returned as false.
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String readVocabulary(Context ctx) {
        String json;
        try {
            InputStream is = ctx.getAssets().open("vocabulary.json");
            // Sizes the buffer from available() and fills it with a single read; on any
            // IOException the trace is printed and null is returned, so callers must handle null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

}
