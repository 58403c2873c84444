/*
 * Stores miscellaneous settings in the preferences file aiwu_simulator_other. These are whether to
 * expand into the display cutout, plus the translation app id, secret, on/off flag and result
 * layout. The singleton comes from a lazy holder, and prefs and one reused editor are created on
 * first use. Every setter applies its change immediately, so no edit waits on another.
 */
package com.norvinor.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvinor.library.App;

public class OtherConfigStore {
    private OtherConfigStore() {}

    public static OtherConfigStore getInstance() {
        return OtherConfigHolder.instance;
    }   

    // 以文件的名义存入.xml文件
    private final static String PRE_FILE_NAME = "aiwu_simulator_other";

    /** 获取和保存编辑器 */
    private SharedPreferences.Editor editor;

    /** 获取和保存偏好设置 */
    private SharedPreferences prefs;

    private SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = App.getAppContext().getSharedPreferences(PRE_FILE_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Reads as false when it was never set.
     */
    public boolean isExpandToCutout() {
        return getPrefs().getBoolean("expand_to_cutout", false);
    }

    public void setExpandToCutout(boolean enabled) {
        getEditor().putBoolean("expand_to_cutout", enabled).apply();
    }

    /**
     * An unset id reads as an empty string rather than null, and the secret getter does the same.
     */
    public String getTranslateAppId() {
        return getPrefs().getString("translate_app_id", "");
    }

    public void setTranslateAppId(String appId) {
        getEditor().putString("translate_app_id", appId).apply();
    }

    public void setTranslateAppSecret(String appSecret) {
        getEditor().putString("translate_app_secret", appSecret).apply();
    }

    public String getTranslateAppSecret() {
        return getPrefs().getString("translate_app_secret", "");
    }

    public void setTranslateEnabled(boolean enable) {
        getEditor().putBoolean("translate_enable", enable).apply();
    }

    /**
     * Translation stays off until setTranslateEnabled(true) is saved.
     */
    public boolean isTranslateEnabled() {
        return getPrefs().getBoolean("translate_enable", false);
    }

    /** 获取翻译结果布局，默认 1 */
    public int getTranslateResultLayout() {
        // Reads as layout 1 when nothing has been saved.
        return getPrefs().getInt("translate_result_layout", 1);
    }

    /** 设置翻译结果布局 */
    public void setTranslateResultLayout(int layout) {
        getEditor().putInt("translate_result_layout", layout).apply();
    }

    private static class OtherConfigHolder {
        private static OtherConfigStore instance = new OtherConfigStore();
    }
}
