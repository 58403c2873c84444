/*
 * Stores operate configurations and edit settings in the preferences file aiwu_simulator. Each
 * configuration is string data plus a name, keyed by position, and the last used position is kept
 * separately. Other keys hold grid alignment, a fast-location point and a button-alpha version
 * marker. The singleton comes from a lazy holder, prefs and one reused editor are created on first
 * use, and each setter applies its change immediately.
 */
package com.norvinor.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvinor.library.App;

public class SimulatorConfigStore {
    private SimulatorConfigStore() {}

    public static SimulatorConfigStore getInstance() {
        return SimulatorConfigHolder.instance;
    }   

    // 以文件的名义存入.xml文件
    private final static String PRE_FILE_NAME = "aiwu_simulator";

    /** 获取和保存编辑器 */
    private SharedPreferences.Editor editor;

    /** 获取和保存偏好设置 */
    private SharedPreferences prefs;

    /** 默认配置下标 */
    private int defaultConfigPosition = 0;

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

    /** 设置操作配置名称 */
    public void setConfigName(int configPosition, String configName) {
        getEditor().putString("operateConfigName_" + configPosition, configName).apply();
    }

    /** 设置操作配置数据 */
    public void setConfigData(int configPosition, String configData) {
        getEditor().putString("operateConfig_" + configPosition, configData).apply();
    }

    /** 获取操作配置名称 */
    public String getConfigName(int configPosition) {
        return getPrefs().getString("operateConfigName_" + configPosition, null);
    }

    /** 获取操作配置数据 */
    public String getConfigData(int configPosition) {
        return getPrefs().getString("operateConfig_" + configPosition, null);
    }

    /** 获取最后配置下标 */
    public int getLastConfigPosition() {
        // Returns position 0 when no last position was saved.
        return getPrefs().getInt("lastConfigPosition", defaultConfigPosition);
    }

    /** 是否启用网格对齐 */
    public boolean isGridAlignmentEnabled() {
        return getPrefs().getBoolean("editGridAlignmentEnable", false);
    }

    /** 设置最后操作配置下标 */
    public void setLastConfigPosition(int configPosition) {
        getEditor().putInt("lastConfigPosition", configPosition).apply();
    }

    /** 清空最近一次操作配置数据 */
    public void clearLastConfig() {
        // The position must be read before the remove below deletes it, because it tells which
        // configuration data and name to delete.
        int pos = getLastConfigPosition();
        getEditor().remove("lastConfigPosition").remove("operateConfig_" + pos).remove("operateConfigName_" + pos).apply();
    }

    /** 清除指定下标的配置 */
    public void clearConfig(int configPosition) {
        // Leaves lastConfigPosition untouched, so it can still point at the cleared slot, whose
        // data and name then read as null.
        getEditor().remove("operateConfig_" + configPosition).remove("operateConfigName_" + configPosition).apply();
    }

    /** 设置网格对齐数字 */
    public void setGridAlignmentNum(int gridAlignmentNum) {
        getEditor().putInt("editGridAlignmentNum", gridAlignmentNum).apply();
    }

    /** 获取网格对齐数字 */
    public int getGridAlignmentNum() {
        // 20 is the grid step used when none was saved.
        return getPrefs().getInt("editGridAlignmentNum", 20);
    }

    /**
     * 标记更新按钮透明度配置
     */
    public void markBtnAlphaVersion() {
        // Writing 2 makes needsBtnAlphaUpgrade return false from then on.
        getEditor().putInt("lastBtnAlphaVersion", 2).apply();
    }

    /**
     * 是否需要更新按钮透明度配置
     */
    public boolean needsBtnAlphaUpgrade() {
        // True when nothing is stored, read as 0, or when a value below 2 is stored.
        return getPrefs().getInt("lastBtnAlphaVersion", 0) < 2;
    }

    /**
     * 设置快速定位
     */
    public void setFastLocation(int x, int y) {
        // Stored as "x_y". getFastLocation parses this format back.
        getEditor().putString("fastLocation", x + "_" + y).apply();
    }

    /**
     * 清除快速定位配置
     */
    public void clearFastLocation() {
        getEditor().remove("fastLocation").apply();
    }

    /**
     * 获取快速定位
     */
    public int[] getFastLocation() {
        // For example, "120_-35" splits into "120" and "-35" and gives {120, -35}. A missing value
        // gives null. A value without "_", or with non-numeric parts, throws inside the try and
        // also yields null.
        try {
            int[] location = new int[2];
            String locationStr = getPrefs().getString("fastLocation", null);
            if (locationStr == null) {
                return null;
            }
            String[] parts = locationStr.split("_");
            location[0] = Integer.parseInt(parts[0]);
            location[1] = Integer.parseInt(parts[1]);
            return location;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设置网格对齐启用
     */
    public void setGridAlignmentEnabled(boolean isGridAlignmentEnabled) {
        getEditor().putBoolean("editGridAlignmentEnable", isGridAlignmentEnabled).apply();
    }   

    private static class SimulatorConfigHolder {
        private static SimulatorConfigStore instance = new SimulatorConfigStore();
    }
}
