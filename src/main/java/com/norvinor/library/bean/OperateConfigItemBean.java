/*
 * Represents one selectable control-layout slot with an in-use flag and an id. Its display name
 * prefers a name stored in SimulatorConfigStore. Otherwise the name is built from the
 * orientation's string resource and a Chinese numeral.
 */
package com.norvinor.library.bean;

import android.text.TextUtils;

import com.norvinor.StringRes;
import com.norvinor.library.App;
import com.norvinor.library.util.SimulatorConfigStore;

import java.io.Serializable;

/**
 * 功能：摇杆按钮配置项，具体的配置项类
 */
public class OperateConfigItemBean implements Serializable {
    public OperateConfigItemBean(boolean using, int id) {
        this.using = using;
        this.id = id;
    }

    /**
     * 是否使用
     */
    private boolean using;

    public boolean isUsing() {
        return using;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }

    /**
     * Id范围：1-10表示横屏  11及以上表示竖屏
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 获取当前的配置名称
     */
    public String getName() {
        // A null or empty stored name falls through; any other stored name, even plain spaces, is
        // returned as is.
        String name = SimulatorConfigStore.getInstance().getConfigName(id);
        if (!TextUtils.isEmpty(name))
            return name;
        String baseName;
        int number;
        // Ids 11 and above are portrait and are shifted down by 10, so 13 gives the portrait
        // base name plus "三". A shifted id outside 1-10, such as 0 or 21, falls to the default name.
        if (id >= 11) {
            number = id - 10;
            baseName = App.getAppContext().getString(StringRes.config_portrait);
        } else {
            number = id;
            baseName = App.getAppContext().getString(StringRes.config_landscape);
        }
        // Numbers 1 to 10 append the matching Chinese numeral, so id 3 gives the landscape base
        // name plus "三".
        switch (number) {
            case 1:
                return baseName + "一";
            case 2:
                return baseName + "二";
            case 3:
                return baseName + "三";
            case 4:
                return baseName + "四";
            case 5:
                return baseName + "五";
            case 6:
                return baseName + "六";
            case 7:
                return baseName + "七";
            case 8:
                return baseName + "八";
            case 9:
                return baseName + "九";
            case 10:
                return baseName + "十";
            // A zero or negative id takes the landscape branch and also lands here, giving "默认"
            // before the landscape base name.
            default:
                return "默认" + baseName;
        }
    }
}
