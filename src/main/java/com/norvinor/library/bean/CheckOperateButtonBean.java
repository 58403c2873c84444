/*
 * Adds a checked flag to a burst button for the combination-key picker, and toBurstBean turns a
 * picked entry back into a plain BurstOperateButtonBean. The copy is a new object, so later
 * changes to it do not reach the checkbox entry.
 */
package com.norvinor.library.bean;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: CheckOperateButtonBean</p>
 * <p>Description:组合键弹窗中可勾选的连发按钮</p>
 */
public class CheckOperateButtonBean extends BurstOperateButtonBean {
    /**
     * 是否勾选
     */
    private boolean checked;

    public CheckOperateButtonBean(String id, int x, int y, int normalBgResId, int pressBgResId, boolean burst, boolean checked) {
        super(id, x, y, normalBgResId, pressBgResId, burst);
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 生成一个BurstOperateButtonBean
     */
    public BurstOperateButtonBean toBurstBean() {
        // Copies id, position, backgrounds and the burst flag; the checked state is left behind.
        return new BurstOperateButtonBean(getId(), getX(), getY(), getNormalBgResId(), getPressBgResId(), isBurst());
    }
}
