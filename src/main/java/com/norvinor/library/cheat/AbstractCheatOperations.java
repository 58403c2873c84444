/*
 * Base implementation of CheatOperations with inert defaults, so a game's cheat backend overrides
 * only what it supports. The two path getters place hidden files beside the game file and read
 * OperateManager.gamePath on every call. Add and modify return a fresh CheatAddResult(false).
 * Save, delete and apply do nothing. The text getters return empty strings, parseCheatGroups
 * returns null, and the click hooks return false.
 */
package com.norvinor.library.cheat;

import android.app.Dialog;
import android.view.View;

import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.CheatAddResult;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.callback.CheatOperations;
import com.norvinor.library.ui.adapter.CheatExpandableAdapter;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 中间适配类
 * 大部分方法都可以不复写，根据情况酌情复写
 */
public abstract class AbstractCheatOperations implements CheatOperations {


    /**
     * Defaults report cheats as supported, not clickable and unlocked. applyCheatOptions and
     * getCurrentCheat have no body here, so every subclass must supply them.
     */
    @Override
    public boolean isMultipleAddSupported() {
        // Batch adding is reported as supported unless a subclass overrides this.
        return true;
    }

    @Override
    public boolean hasCheatSupport() {
        return true;
    }

    @Override
    public boolean isCheatClickable() {
        return false;
    }

    @Override
    public boolean isCheatLocked() {
        return false;
    }


    @Override
    public String getCheatJsonPath() {
        // The file sits next to the game file. A null gamePath makes new File throw, and then an
        // empty string is returned.
        try {
            File file = new File(OperateManager.gamePath);
            String dir = file.getParent();
            return dir + "/.cheat_json_v2.aiwu";
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Uses the same scheme as getCheatJsonPath with its own file name, so both files share one
     * directory.
     */
    @Override
    public String getCustomCheatPath() {
        try {
            File file = new File(OperateManager.gamePath);
            String dir = file.getParent();
            return dir + "/.cheat_custom_v2.aiwu";
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public String getCheatHeader() {
        return "";
    }

    @Override
    public String getCheatFooter() {
        return "";
    }

    @Override
    public CheatAddResult addCheat(String desc, String code, boolean addToFirst) {
        // Builds a new result on each call, so callers never share an instance.
        return new CheatAddResult(false);
    }

    @Override
    public CheatAddResult modifyCheat(String desc, String code, int cheatIndex, CheatGroupBean groupBean) {
        // Gives the same result as addCheat and ignores its arguments.
        return new CheatAddResult(false);
    }

    @Override
    public void saveCheat(String cheatCode, CheatDataBean cheat) {
    }

    @Override
    public void saveCheatJson(String path, String json) {

    }

    @Override
    public void onCheatsDeleted(LinkedHashMap<Integer, List<Integer>> deleted) {

    }

    @Override
    public void applyCheats(boolean cheatsChanged) {

    }

    @Override
    public String getCheatCode(CheatDataBean cheat) {
        // Returns empty text for any cheat, including null.
        return "";
    }

    @Override
    public String formatCheatCode(String cheatCode) {
        // Returns empty rather than echoing cheatCode.
        return "";
    }

    @Override
    public void saveCustomCheatJson(String path, String json) {

    }

    @Override
    public List<CheatGroupBean> parseCheatGroups(String content) {
        // Returns null, not an empty list, so callers of this default get no list at all.
        return null;
    }

    @Override
    public boolean onInsertCheatClick(Dialog dialog, View contentView, CheatExpandableAdapter adapter, boolean fromClipboard) {
        // Returns false for every click, whether from the clipboard or not.
        return false;
    }

    @Override
    public boolean onCheatGroupClick(Dialog dialog, View contentView, CheatExpandableAdapter adapter, CheatGroupBean cheatGroupBean, int groupPosition) {
        // Also returns false here for any group or position.
        return false;
    }
}
