package com.norvinor.library.callback;

import android.app.Dialog;
import android.view.View;

import com.norvinor.library.bean.CheatAddResult;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.ui.adapter.CheatExpandableAdapter;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Cheat operations driven by the cheat dialog and its adapter. AbstractCheatOperations gives
 * defaults for everything except applyCheatOptions and getCurrentCheat.
 */
public interface CheatOperations {

    /**
     * 添加cheat
     */
    CheatAddResult addCheat(String key, String name, boolean addToFirst);

    /**
     * 指定分组添加cheat
     */
    CheatAddResult addCheatToGroup(String group, String name, int where, CheatGroupBean cheatGroupBean);

    /**
     * 储存cheat
     */
    void saveCheat(String group, CheatDataBean cheat);

    /**
     * 重命名cheat
     */
    void renameCheat(String key, String name);

    /**
     * 更新cheat的排序
     * @param result 分组索引与其中cheat顺序的对应关系
     */
    void updateSortOrder(LinkedHashMap<Integer, List<Integer>> result);

    /**
     * 设置是否启用cheat
     */
    void setCheatEnabled(boolean isCheatEnabled);

    /**
     * 更改cheat的值来启用
     */
    @Deprecated
    void applyCheatOptions(int index, int id, boolean or, boolean isEnabled);

    /**
     * 获取cheat显示的文本
     */
    String getCheatCode(CheatDataBean cheatDataBean);

    /**
     * 点击分组后的回调
     */
    boolean onCheatGroupClick(Dialog dialog, View parent, CheatExpandableAdapter adapter, CheatGroupBean cheatGroupBean, int i);

    /**
     * Returns the name for a cheat key. The default implementation returns an empty string.
     */
    String getCheatName(String key);

    /**
     * 点击作弊开关的回调
     */
    boolean onCheatSwitchClick(Dialog dialog, View cheatSwitch, CheatExpandableAdapter mCheatGroupAdapter, boolean isCheatEnabled);

    /**
     * Path of the cheat JSON file. The default puts it in the game file's directory.
     */
    String getCheatJsonPath();

    /**
     * 读取cheat分组
     */
    List<CheatGroupBean> loadCheatGroups(String path);

    /**
     * 删除cheat分组
     */
    void deleteCheatGroup(String path, String g);

    /**
     * Path of the custom cheat file. The default puts it beside the JSON file, under another name.
     */
    String getCustomCheatPath();

    /**
     * Has no default implementation, so every subclass must provide it.
     */
    CheatDataBean getCurrentCheat();

    boolean isCheatLocked();


    /**
     * 是否支持cheat
     */
    boolean hasCheatSupport();

    /**
     * 作弊码暂停状态
     */
    boolean isCheatPaused();

    /**
     * 获取作弊码头部信息
     */
    String getCheatHeader();

    /**
     * 获取作弊码尾部信息
     */
    String getCheatFooter();

    /**
     * The default implementation returns true.
     */
    boolean isSupported();

}
