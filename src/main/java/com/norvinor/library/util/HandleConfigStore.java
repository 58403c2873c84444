/*
 * Persists handle key mappings per configuration id in SharedPreferences. Each id's map of key
 * names to key codes lives in its own file, named by PRE_NAME_PREFIX plus the id. The
 * configuration name, the show-screen-button flag and the last used id share one file, reached
 * through lazily created prefs and a single reused editor. Id 0 is never read from storage;
 * getConfig builds it from HandleMapManager's default map.
 */
package com.norvinor.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvinor.library.App;
import com.norvinor.library.HandleMapManager;
import com.norvinor.library.bean.HandleConfig;

import java.util.HashMap;
import java.util.Map;

public class HandleConfigStore {
    private static final String TAG = HandleConfigStore.class.getName();
    private static final String PRE_FILE_NAME = "handle_config_preferences"; // 以文件的名义存入.xml文件
    private static final String PRE_NAME_PREFIX = "handle_config_";
    private static final String KEY_LAST_CONFIG_ID = "last_config_id";
    private static final String PRE_NAME_SHOW_SCREEN_BUTTON_PREFIX = "handle_config_show_screen_button_";
    private static final String PRE_CONFIG_NAME_PREFIX = "handle_config_name_";
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private HandleConfigStore(){}

    public static HandleConfigStore getInstance() {
        return HandleConfigStore.HandleConfigHolder.instance;
    }

    public void saveConfig(int id, HashMap<String, Integer> config) {
        if (config == null) {
            return;
        }
        // Clearing before writing replaces the whole map, so keys missing from config also
        // disappear from storage. Entries with empty names are skipped.
        SharedPreferences.Editor editor = App.getAppContext().getSharedPreferences(PRE_NAME_PREFIX + id, Context.MODE_PRIVATE).edit();
        editor.clear();
        for (Map.Entry<String, Integer> entry : config.entrySet()) {
            String keyName = entry.getKey();
            int keyCode = entry.getValue();
            if (TextUtils.isEmpty(keyName)) {
                continue;
            }
            Logger.info(TAG, "save " + keyName + "->" + keyCode);
            editor.putInt(keyName, keyCode);
        }
        // apply updates the in-memory preferences at once, so a following getConfig already sees
        // the new map.
        editor.apply();
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = App.getAppContext().getSharedPreferences(PRE_FILE_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * One editor is kept for the shared file, and each setter applies its change straight away.
     */
    private SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }

    public void setConfigName(int id, String name) {
        getEditor().putString(PRE_CONFIG_NAME_PREFIX + id, name).apply();
    }

    public String getConfigName(int id) {
        return getPrefs().getString(PRE_CONFIG_NAME_PREFIX + id, null);
    }

    public int getLastConfigId() {
        return getPrefs().getInt(KEY_LAST_CONFIG_ID, 0);
    }

    public HandleConfig getConfig(int id) {
        // Id 0 always means the built-in default mapping; whatever saveConfig writes under id 0 is
        // not returned here.
        if (id == 0) {
            HandleConfig item = new HandleConfig();
            item.setId(0);
            item.keyMap = HandleMapManager.getInstance().getDefaultHandleMap();
            return item;
        }

        SharedPreferences sharedPreferences = App.getAppContext().getSharedPreferences(PRE_NAME_PREFIX + id, Context.MODE_PRIVATE);
        // An empty or never-written file means no configuration, which is reported as null.
        if (sharedPreferences.getAll().isEmpty()) {
            return null;
        }

        HandleConfig item = new HandleConfig();
        item.setId(id);
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            String keyName = entry.getKey();
            // The cast holds because saveConfig stores only ints in these files.
            Integer keyCode = (Integer) entry.getValue();
            item.keyMap.put(keyName, keyCode);
        }
        return item;
    }

    public void setScreenButtonShown(int id, boolean shown) {
        getEditor().putBoolean(PRE_NAME_SHOW_SCREEN_BUTTON_PREFIX + id, shown).apply();
    }

    public boolean isScreenButtonShown(int id) {
        // When no flag was saved for this id, HandleMapManager's default decides.
        return getPrefs().getBoolean(PRE_NAME_SHOW_SCREEN_BUTTON_PREFIX + id,
                HandleMapManager.getInstance().isDefaultShowScreenButton());
    }

    public boolean isConfigEmpty(int id) {
        SharedPreferences sharedPreferences = App.getAppContext().getSharedPreferences(PRE_NAME_PREFIX + id, Context.MODE_PRIVATE);
        return sharedPreferences.getAll().isEmpty();
    }

    public void clearConfig(int id) {
        // The per-id file and the shared entries live in separate files, so both writes are needed
        // to remove a configuration; the last config id is left as it was.
        App.getAppContext().getSharedPreferences(PRE_NAME_PREFIX + id, Context.MODE_PRIVATE).edit().clear().apply();
        getEditor()
                .remove(PRE_CONFIG_NAME_PREFIX + id)
                .remove(PRE_NAME_SHOW_SCREEN_BUTTON_PREFIX + id)
                .apply();
    }

    public void setLastConfigId(int id) {
        getEditor().putInt(KEY_LAST_CONFIG_ID, id).apply();
    }

    private static class HandleConfigHolder {
        private static HandleConfigStore instance = new HandleConfigStore();
    }
}
