/*
 * A serializable tree node for shared cheats. A leaf built with the two-string constructor has a
 * code and a null child list; a group built with the list constructor has children and a null
 * code.
 */
package com.norvinor;

import java.io.Serializable;
import java.util.List;

/**
 * 分享给市场应用的金手指，经Intent的"cheat_codes"以Serializable传出，分享结果也以它传回。
 * 单项带作弊码；分组带子项列表，radio为true时子项只能开一个。
 */
public class ToShareCheatBean implements Serializable {
    /**
     * Fixed at 1, so both sides of the Intent read the same serialized form as long as the fields
     * stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String code;
    private List<ToShareCheatBean> childList;
    private boolean radio;

    public ToShareCheatBean(String title, String code) {
        this.title = title;
        this.code = code;
    }

    public ToShareCheatBean(String title, List<ToShareCheatBean> childList, boolean radio) {
        this.title = title;
        this.childList = childList;
        this.radio = radio;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public List<ToShareCheatBean> getChildList() {
        return childList;
    }
}
