/*
 * Contract between the cheat list UI and a game's cheat backend: adding, editing, saving,
 * deleting, parsing and applying cheats, plus the texts and flags that shape the cheat dialog.
 * User input goes in through addCheat and modifyCheat, and each returns a CheatAddResult. Saving
 * goes through saveCheat and the two JSON savers, which take their target path as an argument.
 * applyCheats runs the enabled cheats. The click callbacks receive the dialog, its content view
 * and the expandable adapter, so an implementation can act on them directly.
 */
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
 * AbstractCheatOperations supplies defaults for every method except applyCheatOptions and
 * getCurrentCheat.
 */
public interface CheatOperations {

    /**
     * 添加cheat
     */
    CheatAddResult addCheat(String desc, String code, boolean addToFirst);

    /**
     * 修改指定的cheat
     */
    CheatAddResult modifyCheat(String desc, String code, int cheatIndex, CheatGroupBean cheatGroupBean);

    /**
     * 储存cheat
     */
    void saveCheat(String cheatCode, CheatDataBean cheat);

    /**
     * 储存cheat数据的JSON
     */
    void saveCheatJson(String path, String json);

    /**
     * 删除了cheat
     * @param deleted 分组索引与其中被删除的子项索引的对应关系，单项为null
     */
    void onCheatsDeleted(LinkedHashMap<Integer, List<Integer>> deleted);

    /**
     * 应用已开启的cheat
     * @param cheatsChanged 已开启的cheat内容是否有改动
     */
    void applyCheats(boolean cheatsChanged);

    /**
     * 更改cheat的值来启用
     */
    @Deprecated
    void applyCheatOptions(int cheatIndex, int childIndex, boolean enable, boolean singleCheat);

    /**
     * 获取cheat显示的文本
     */
    String getCheatCode(CheatDataBean cheatDataBean);

    /**
     * 点击分组后的回调
     */
    boolean onCheatGroupClick(Dialog dialog, View contentView, CheatExpandableAdapter adapter, CheatGroupBean cheatGroupBean, int groupPosition);

    /**
     * Returns a stored cheat code as it is shown for editing.
     */
    String formatCheatCode(String cheatCode);

    /**
     * 点击添加cheat的回调
     */
    boolean onInsertCheatClick(Dialog dialog, View contentView, CheatExpandableAdapter adapter, boolean fromClipboard);

    /**
     * Location of the cheat data JSON file.
     */
    String getCheatJsonPath();

    /**
     * 从文本解析cheat分组
     */
    List<CheatGroupBean> parseCheatGroups(String content);

    /**
     * 储存自定义cheat列表的JSON
     */
    void saveCustomCheatJson(String path, String json);

    /**
     * Location of the JSON file that holds the user-made cheat list.
     */
    String getCustomCheatPath();

    CheatDataBean getCurrentCheat();

    /**
     * AbstractCheatOperations returns false here by default.
     */
    boolean isCheatLocked();


    /**
     * 是否支持cheat
     */
    boolean hasCheatSupport();

    /**
     * 点击cheat时是否打开编辑框
     */
    boolean isCheatClickable();

    /**
     * 获取作弊码头部信息
     */
    String getCheatHeader();

    /**
     * 获取作弊码尾部信息
     */
    String getCheatFooter();

    /**
     * 是否支持批量添加cheat
     */
    boolean isMultipleAddSupported();

}
