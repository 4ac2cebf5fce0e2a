/*
 * Reads and writes single int and boolean values in one private preferences file, which is opened
 * once and cached in a static field. Writes use apply, so they return before the value reaches
 * disk, while later reads in the same process already see it.
 */
package com.solroza.burdic_lite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A wrapper for {@link SharedPreferences}.
 *
 */
public class PrefsHelper {

    private static SharedPreferences prefs;

    /**
     * Only the first call's context opens the file; later calls return the cached instance
     * whatever context they pass.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("ProfileActivity",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    static void putBoolean(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }
}
