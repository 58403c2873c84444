/*
 * Base data for a tappable overlay button: the position and size from BaseOperateButtonBean, plus
 * two drawable ids for the idle and pressed looks.
 */
package com.norvinor.library.bean;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: ClickOperateButtonBean</p>
 * <p>Description:普通点击按钮</p>
 */
public class ClickOperateButtonBean extends BaseOperateButtonBean {
    /**
     * 按钮`点击`默认尺寸
     */
    public static final int DEFAULT_WIDTH_DP = 60;
    /**
     * Both defaults are in dp, so a default button is 60 by 30 dp, twice as wide as it is tall.
     */
    public static final int DEFAULT_HEIGHT_DP = 30;

    /**
     * 按钮正常背景
     */
    private int normalBgResId;
    /**
     * 按钮按下背景
     */
    private int pressBgResId;

    /**
     * Leaves both background ids at 0, the Android value for no resource, until the setters fill
     * them.
     */
    public ClickOperateButtonBean() {
    }

    public ClickOperateButtonBean(String id, int x, int y, int normalBgResId, int pressBgResId) {
        // Built-in buttons are base buttons. Subclasses for added buttons clear the flag and set
        // their own size after calling super.
        super(id, x, y, DEFAULT_WIDTH_DP, DEFAULT_HEIGHT_DP, true);
        this.normalBgResId = normalBgResId;
        this.pressBgResId = pressBgResId;
    }

    public int getNormalBgResId() {
        return normalBgResId;
    }

    public void setNormalBgResId(int normalBgResId) {
        this.normalBgResId = normalBgResId;
    }

    public int getPressBgResId() {
        return pressBgResId;
    }

    public void setPressBgResId(int pressBgResId) {
        this.pressBgResId = pressBgResId;
    }
}
