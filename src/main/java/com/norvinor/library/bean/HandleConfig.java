/*
 * Holds one controller mapping profile: an id, whether the profile is in use, and a map from key
 * strings to integer values. getName prefers a name stored in HandleConfigStore; otherwise it
 * builds one from a string resource plus a Chinese numeral for ids 1 to 10. multiHandle returns
 * true as soon as any map key matches one of the colon-separated forms it checks.
 */
package com.norvinor.library.bean;

import android.text.TextUtils;

import com.norvinor.StringRes;
import com.norvinor.library.App;
import com.norvinor.library.util.HandleConfigStore;

import java.io.Serializable;
import java.util.HashMap;

public class HandleConfig implements Serializable {
    /**
     * 是否使用当前配置
     */
    private boolean using;
    /**
     * 按钮键值对
     */
    public HashMap<String, Integer> keyMap = new HashMap<>();
    /**
     * 配置ID
     */
    private int id;

    public HandleConfig() {

    }

    public HandleConfig(boolean using, int id) {
        this.using = using;
        this.id = id;
    }

    public boolean isUsing() {
        return using;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        // A stored name that is empty or null counts as unset and falls through to the generated
        // name.
        String name = HandleConfigStore.getInstance().getConfigName(id);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        String defaultName = App.getAppContext().getString(StringRes.handle_map);
        // Ids 1 to 10 append the matching numeral after the resource text. Any other id, such as
        // 0, 11 or a negative value, gets a prefix before the resource text instead.
        switch (id) {
            case 1:
                defaultName += "一";
                break;
            case 2:
                defaultName += "二";
                break;
            case 3:
                defaultName += "三";
                break;
            case 4:
                defaultName += "四";
                break;
            case 5:
                defaultName += "五";
                break;
            case 6:
                defaultName += "六";
                break;
            case 7:
                defaultName += "七";
                break;
            case 8:
                defaultName += "八";
                break;
            case 9:
                defaultName += "九";
                break;
            case 10:
                defaultName += "十";
                break;
            default:
                defaultName = "默认" + defaultName;
                break;
        }
        return defaultName;
    }

    /**
     * 多摇
     */
    public boolean multiHandle() {
        // The method returns at the first matching key, so the map's iteration order does not
        // change the result.
        if (keyMap != null) {
            for (String key : keyMap.keySet()) {
                // A two-part key counts unless it contains + or -, and a three-part key always
                // counts.
                switch (key.split(":").length) {
                    case 2:
                        // This break leaves only the switch, so the loop moves on to the next key.
                        // For example, "a:b" returns true, "a:+b" is skipped and "a:b:c" returns
                        // true. Keys with one part or more than three parts never count, and
                        // because split drops trailing empty strings, "a:" has one part.
                        if (key.contains("+") || key.contains("-")){
                            break;
                        }else{
                            return true;
                        }
                    case 3:
                        return true;
                }
            }
        }
        return false;
    }
}
