/*
 * A one-key operation button: a click button holding a list of OneKeyOperate steps, a timing
 * interval, an advanced-mode flag and one of four slot types, C1 to C4. The create factory picks
 * the id and the normal/pressed drawables from the slot type and builds a non-base 55 dp button
 * with the middle interval and advanced mode off. notifyBgResId re-applies the drawables from the
 * stored type. Unlike the combination key, an unknown type falls back to C1 rather than yielding
 * null.
 */
package com.norvinor.library.bean;

import com.norvinor.DrawableIds;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: OneKeyOperateButtonBean</p>
 * <p>Description:一键操作</p>
 */
public class OneKeyOperateButtonBean extends ClickOperateButtonBean {
    public static final int C1 = 2001;
    public static final int C2 = 2002;
    public static final int C3 = 2003;
    public static final int C4 = 2004;

    public static final String ID_C1 = "c1";
    public static final String ID_C2 = "c2";
    public static final String ID_C3 = "c3";
    public static final String ID_C4 = "c4";

    @Retention(RetentionPolicy.SOURCE)
    public @interface OneKeyType{};

    /**
     * 一键操作按键间隔时间 短（1），中（2），长（3）
     */
    public static final int INTERVAL_SHORT = 1;
    public static final int INTERVAL_MIDDLE = 2;
    public static final int INTERVAL_LONG = 3;

    /**
     * 存储一键操作组合键
     */
    private List<OneKeyOperate> operates;
    /**
     * 间隔 1 短 2 默认 3 长
     */
    private int interval = INTERVAL_MIDDLE;
    /**
     * 是否是高级模式
     */
    private boolean advancedMode;
    /**
     * 控制组合键序号
     */
    private int oneKeyType;

    /**
     * The default label shares the C1 branch, so any value other than C2, C3 or C4 gets the C1
     * drawables.
     */
    private static int[] bgResId(@OneKeyType int oneKeyType) {
        switch (oneKeyType) {
            default:
            case C1:
                return new int[]{DrawableIds.button_c1, DrawableIds.button_c1_press};
            case C2:
                return new int[]{DrawableIds.button_c2, DrawableIds.button_c2_press};
            case C3:
                return new int[]{DrawableIds.button_c3, DrawableIds.button_c3_press};
            case C4:
                return new int[]{DrawableIds.button_c4, DrawableIds.button_c4_press};
        }
    }

    public static OneKeyOperateButtonBean create(@OneKeyType int oneKeyType, int x, int y, List<OneKeyOperate> operates){
        int[] bgResIds = bgResId(oneKeyType);
        int normalBgResId = bgResIds[0], pressBgResId = bgResIds[1];
        String id;
        // Same fallback as bgResId: an unknown type gets id c1 and the C1 drawables, while
        // oneKeyType still stores the unknown value as passed.
        switch (oneKeyType) {
            default:
            case C1:
                id = ID_C1;
                break;
            case C2:
                id = ID_C2;
                break;
            case C3:
                id = ID_C3;
                break;
            case C4:
                id = ID_C4;
                break;
        }
        return new OneKeyOperateButtonBean(oneKeyType,id,x,y,normalBgResId,pressBgResId,operates);
    }

    public static void notifyBgResId(OneKeyOperateButtonBean bean){
        int[] bgResIds = bgResId(bean.oneKeyType);
        // bgResId always returns a pair, so there is no null check here; an unknown stored type
        // gets the C1 drawables.
        int normalBgResId = bgResIds[0], pressBgResId = bgResIds[1];
        bean.setNormalBgResId(normalBgResId);
        bean.setPressBgResId(pressBgResId);
    }

    /**
     * Used by fastjson when a saved layout is read back.
     */
    public OneKeyOperateButtonBean() {
    }

    /**
     * Reuses the 55 dp default size of burst and combination keys and clears the base-button flag
     * that the click constructor path leaves unset.
     */
    private OneKeyOperateButtonBean(@OneKeyType int oneKeyType,String id, int x, int y, int normalBgResId, int pressBgResId, List<OneKeyOperate> operates) {
        super(id, x, y, normalBgResId, pressBgResId);
        setDefaultWidthDp(BurstOperateButtonBean.DEFAULT_SIZE_DP);
        setDefaultHeightDp(BurstOperateButtonBean.DEFAULT_SIZE_DP);
        setBaseButton(false);
        this.operates = operates;
        this.oneKeyType = oneKeyType;
        this.advancedMode = false;
        this.interval = INTERVAL_MIDDLE;
    }

    public List<OneKeyOperate> getOperates() {
        return operates;
    }

    /**
     * 至少包含一项组合键
     */
    public boolean isActive(){
        return  operates.size()>0;
    }

    public void setOperates(List<OneKeyOperate> operates) {
        this.operates = operates;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * The value is stored as given and is not checked against INTERVAL_SHORT through
     * INTERVAL_LONG.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    public int getOneKeyType() {
        return oneKeyType;
    }

    /**
     * Does not refresh the id or the drawables; call notifyBgResId to match the drawables to the
     * new type.
     */
    public void setOneKeyType(@OneKeyType int oneKeyType) {
        this.oneKeyType = oneKeyType;
    }
}
