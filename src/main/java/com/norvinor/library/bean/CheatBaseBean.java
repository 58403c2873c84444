/*
 * Shared state of cheat groups and items, serialized both by Java serialization and by fastjson.
 * The two selection flags exist only for the delete and share modes and are kept out of JSON
 * through their getters. getFilterStatus combines the stored server status with the user's local
 * rating from DBHelper, so filtering matches what the list shows.
 */
package com.norvinor.library.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvinor.library.db.DBHelper;

import java.io.Serializable;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: CheatBaseBean</p>
 * <p>Description:金手指分组与子项的公共数据</p>
 */
public abstract class CheatBaseBean implements Serializable {
    /**
     * 描述
     */
    protected String desc;
    /**
     * 作弊码
     */
    protected String cheatCode;
    /**
     * 是否是自定义金手指
     */
    protected boolean isCustom;
    /**
     * 服务器金手指的id，自定义金手指为0
     */
    protected long cheatId;
    /**
     * 服务器给出的状态：0未知，1有效，2无效
     */
    protected int status;
    /**
     * 是否开启
     */
    protected boolean enable;
    /**
     * 删除模式下是否选中
     */
    private boolean deleteSelected;
    /**
     * 分享模式下是否选中
     */
    private boolean shareSelected;

    /**
     * 是否显示状态
     */
    public abstract boolean showStatus();

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCheatCode() {
        return cheatCode;
    }

    public void setCheatCode(String cheatCode) {
        this.cheatCode = cheatCode;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public long getCheatId() {
        return cheatId;
    }

    public void setCheatId(long cheatId) {
        this.cheatId = cheatId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Excluded from fastjson output, so a selection made in delete mode is never written into the
     * JSON with the cheat.
     */
    @JSONField(serialize = false)
    public boolean isDeleteSelected() {
        return deleteSelected;
    }

    public void setDeleteSelected(boolean deleteSelected) {
        this.deleteSelected = deleteSelected;
    }

    /**
     * Excluded from JSON for the same reason as the delete selection.
     */
    @JSONField(serialize = false)
    public boolean isShareSelected() {
        return shareSelected;
    }

    public void setShareSelected(boolean shareSelected) {
        this.shareSelected = shareSelected;
    }

    /**
     * 用于按状态筛选：与列表的显示一致，本地记录的评价优先，没有记录时用服务器给出的状态
     */
    @JSONField(serialize = false)
    public int getFilterStatus() {
        // Queries the database on every call, so filtering a list costs one lookup per cheat. A
        // local value of 0 falls back to the server's status: local 2 with server 1 gives 2, while
        // local 0 with server 1 gives 1.
        int localStatus = DBHelper.getInstance().getCheatStatus(cheatId);
        return localStatus != 0 ? localStatus : status;
    }
}
