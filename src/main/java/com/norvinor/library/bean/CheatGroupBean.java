/*
 * Represents a cheat that can expand into child cheats, either as a multi-select group or not, and
 * either user-defined or loaded with a cheatId. showStatus and haveChildren are derived from
 * cheatId and the child list, and both are excluded from serialization. change2SingleCheat
 * collapses a group into one plain cheat: it folds the chosen child's name into the description
 * and drops the children.
 */
package com.norvinor.library.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: CheatGroupBean</p>
 * <p>Description:存储需要展开的项</p>
 */
public class CheatGroupBean extends CheatBaseBean implements Serializable {
    /**
     * 是否是多选
     */
    private boolean isCheckbox;

    /**
     * 子项
     */
    private List<? extends CheatChildBean> children;

    public CheatGroupBean() {
    }

    public CheatGroupBean(String desc, String cheatCode) {
        this.desc = desc;
        this.cheatCode = cheatCode;
        this.isCustom = true;
    }

    /**
     * 用于自定义添加一组多项
     */
    public CheatGroupBean(String desc, List<? extends CheatChildBean> children, boolean isCheckbox) {
        this.desc = desc;
        this.isCustom = true;
        this.children = children;
        this.isCheckbox = isCheckbox;
    }


    public CheatGroupBean(String desc, String cheatCode, long cheatId, int status) {
        this.desc = desc;
        this.isCustom = false;
        this.cheatCode = cheatCode;
        this.cheatId = cheatId;
        this.status = status;
    }


    public CheatGroupBean(String desc, long cheatId, List<? extends CheatChildBean> children, boolean isCheckbox) {
        this.desc = desc;
        this.isCustom = false;
        this.cheatId = cheatId;
        this.children = children;
        this.isCheckbox = isCheckbox;
    }

    public boolean isCheckbox() {
        return isCheckbox;
    }

    public void setCheckbox(boolean checkbox) {
        isCheckbox = checkbox;
    }

    public List<CheatChildBean> getChildren() {
        // Casts the wildcard list to List<CheatChildBean> and returns the same list object that
        // was stored, not a copy.
        return (List<CheatChildBean>) children;
    }

    public void setChildren(List<? extends CheatChildBean> children) {
        this.children = children;
    }

    @Override
    @JSONField(serialize = false)
    public boolean showStatus() {
        // A group shows its own status only when it has a nonzero cheatId and no children, and the
        // child list counts as absent whether it is null or empty.
        return cheatId != 0 && (children == null || children.isEmpty());
    }

    @JSONField(serialize = false)
    public boolean haveChildren() {
        return children != null && !children.isEmpty();
    }

    /**
     * 组降级为单项，将子项名称并入组描述中
     */
    @JSONField(serialize = false)
    public void change2SingleCheat(String name, String cheatCode, boolean enable) {
        // Joins the old description and the child name with a colon, e.g. "Money:Max".
        desc = (TextUtils.isEmpty(desc) ? "" : desc + ":") + name;
        this.cheatCode = cheatCode;
        this.enable = enable;
        // Clearing the children and the checkbox flag makes haveChildren return false, so
        // afterwards showStatus depends on cheatId alone.
        this.children = null;
        this.isCheckbox = false;
    }
}
