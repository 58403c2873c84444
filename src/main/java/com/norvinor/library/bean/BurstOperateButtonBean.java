/*
 * Extends a click button with a burst flag and a fixed 55 dp square default size. toCheckBean
 * turns it into a CheckOperateButtonBean with the same id, position, background resources and
 * burst flag.
 */
package com.norvinor.library.bean;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: BurstOperateButtonBean</p>
 * <p>Description:连发按钮</p>
 */
public class BurstOperateButtonBean extends ClickOperateButtonBean {
    /**
     * 按钮`连发`、`组合键`默认尺寸
     */
    public static final int DEFAULT_SIZE_DP = 55;

    public BurstOperateButtonBean() {
    }

    /**
     * Marks the button as a base button; CombOperateButtonBean calls this constructor and then
     * clears that flag again.
     */
    public BurstOperateButtonBean(String id, int x, int y, int normalBgResId, int pressBgResId, boolean burst) {
        super(id, x, y, normalBgResId, pressBgResId);
        setBaseButton(true);
        this.burst = burst;
        setDefaultWidthDp(DEFAULT_SIZE_DP);
        setDefaultHeightDp(DEFAULT_SIZE_DP);
    }

    private boolean burst;

    public boolean isBurst() {
        return burst;
    }

    public void setBurst(boolean burst) {
        this.burst = burst;
    }

    /**
     * 生成一个CheckOperateButtonBean
     */
    public CheckOperateButtonBean toCheckBean() {
        return new CheckOperateButtonBean(getId(), getX(), getY(), getNormalBgResId(), getPressBgResId(), isBurst(), false);
    }
}
