/*
 * Reads and writes string entries in one private preferences file, always reached through the
 * application context.
 */
package com.norvinor.screentranslate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the screen translator, kept in their own file.
 */
public class PrefsUtils {
    private static final String PREFS_NAME = "screen_translate";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, never null.
        return getPrefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply saves in the background; the new value is readable at once in this process.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }
}
