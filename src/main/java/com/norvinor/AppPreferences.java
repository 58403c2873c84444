/*
 * Stores two app settings in the app's default shared preferences: the last recorded version code
 * and whether touch haptic feedback is on. A single instance is created lazily through the holder
 * class and reached with getInstance. It opens the preferences and one editor on first use and
 * reuses both, and each write ends with apply.
 */
package com.norvinor;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norvinor.library.App;

public class AppPreferences
{
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private AppPreferences() {
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        }
        return prefs;
    }

    private SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }

    public static AppPreferences getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setLastVersionCode(int code) {
        getEditor().putInt("last_version_code", code).apply();
    }

    public int getLastVersionCode() {
        // Returns 0 when no version code has been stored yet.
        return getPrefs().getInt("last_version_code", 0);
    }

    public void setHapticFeedbackEnabled(boolean enabled) {
        getEditor().putBoolean("input_touch_haptic_feedback_enabled", enabled).apply();
    }

    public boolean isHapticFeedbackEnabled() {
        // Defaults to off until a value is written; clearHapticFeedback brings back this default.
        return getPrefs().getBoolean("input_touch_haptic_feedback_enabled", false);
    }

    public void clearHapticFeedback() {
        getEditor().remove("input_touch_haptic_feedback_enabled").apply();
    }

    private static class InstanceHolder
    {
        /**
         * Built the first time getInstance runs, because the JVM initializes the holder class on
         * first access.
         */
        private static final AppPreferences INSTANCE = new AppPreferences();
    }
}
