/*
 * A combination key: a burst button that also holds an ordered set of the burst buttons it
 * controls. The create factory maps one of four preset types, F1 to F4, to a fixed id and a
 * normal/pressed drawable pair, and returns null for any other type. The public constructor
 * instead builds a custom key of type COUSTOM using the caller's drawables. notifyBgResId
 * re-applies the preset drawables from the stored type and leaves custom keys untouched. Both
 * construction paths clear the base-button flag that the burst constructor sets.
 */
package com.norvinor.library.bean;

import com.norvinor.DrawableIds;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashSet;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: {@link CombOperateButtonBean}</p>
 * <p>Description:组合键，本身就是一个连发按钮，有连发的功能，但是主要用于控制内部连发按钮</p>
 */
public class CombOperateButtonBean extends BurstOperateButtonBean {
    /**
     * 自定义 组合键
     */
    public static final int COUSTOM = 9999;
    public static final int F1 = 1001;
    public static final int F2 = 1002;
    public static final int F3 = 1003;
    public static final int F4 = 1004;

    public static final String ID_F1 = "f1";
    public static final String ID_F2 = "f2";
    public static final String ID_F3 = "f3";
    public static final String ID_F4 = "f4";

    @Retention(RetentionPolicy.SOURCE)
    public @interface CombinedType{};

    /**
     * 组合键的类型
     */
    private int combType;

    /**
     * Returns the normal drawable id first and the pressed one second for a preset type, or null
     * for COUSTOM or any unknown value. The default label comes first but still matches only
     * values with no case of their own.
     */
    private static int[] bgResId(@CombinedType int combType) {
        switch (combType) {
            default:
                return null;
            case F1:
                return new int[]{DrawableIds.button_f1, DrawableIds.button_f1_press};
            case F2:
                return new int[]{DrawableIds.button_f2, DrawableIds.button_f2_press};
            case F3:
                return new int[]{DrawableIds.button_f3, DrawableIds.button_f3_press};
            case F4:
                return new int[]{DrawableIds.button_f4, DrawableIds.button_f4_press};
        }
    }

    public static CombOperateButtonBean create(@CombinedType int combType, int x, int y, LinkedHashSet<BurstOperateButtonBean> burstOperateButtonBeans){
        int[] bgResIds = bgResId(combType);
        // Null means the type is not a preset, so no bean is built.
        if (bgResIds==null){
            return null;
        }
        int normalBgResId = bgResIds[0], pressBgResId = bgResIds[1];
        String id;
        // After the null check this default branch cannot be reached, because both switches cover
        // the same four types; it exists so that id is definitely assigned.
        switch (combType) {
            default:
                return null;
            case F1:
                id = ID_F1;
                break;
            case F2:
                id = ID_F2;
                break;
            case F3:
                id = ID_F3;
                break;
            case F4:
                id = ID_F4;
                break;
        }
        return new CombOperateButtonBean(combType,id,x,y,normalBgResId,pressBgResId,burstOperateButtonBeans);
    }

    public static void notifyBgResId(CombOperateButtonBean bean){
        // Replaces the stored resource ids with those of combType, e.g. F2 sets button_f2 and
        // button_f2_press; a custom or unknown type keeps its current ids.
        int[] bgResIds = bgResId(bean.combType);
        if (bgResIds==null){
            return;
        }
        int normalBgResId = bgResIds[0], pressBgResId = bgResIds[1];
        bean.setNormalBgResId(normalBgResId);
        bean.setPressBgResId(pressBgResId);
    }

    /**
     * 保存连发键
     */
    private LinkedHashSet<BurstOperateButtonBean> burstOperateButtonBeans;

    public CombOperateButtonBean() {
    }

    /**
     * combType is set to COUSTOM, so a later notifyBgResId call keeps the drawables passed in
     * here.
     */
    public CombOperateButtonBean(String id, int x, int y, int normalBgResId, int pressBgResId,
                                 boolean burst, LinkedHashSet<BurstOperateButtonBean> burstOperateButtonBeans) {
        super(id, x, y, normalBgResId, pressBgResId, burst);
        this.burstOperateButtonBeans = burstOperateButtonBeans;
        setBaseButton(false);
        this.combType = COUSTOM;
    }

    private CombOperateButtonBean(int combType,String id, int x, int y, int normalBgResId, int pressBgResId,
         LinkedHashSet<BurstOperateButtonBean> burstOperateButtonBeans) {
        // Preset keys always start with burst turned off.
        super(id, x, y, normalBgResId, pressBgResId, false);
        setBaseButton(false);
        this.burstOperateButtonBeans = burstOperateButtonBeans;
        this.combType = combType;
    }

    /**
     * 控制的连发键
     */
    public LinkedHashSet<BurstOperateButtonBean> getBurstOperateButtonBeans() {
        return burstOperateButtonBeans;
    }

    /**
     * 未设置控制的连发键时不可用
     */
    public boolean isActive() {
        return burstOperateButtonBeans.size()>0;
    }

    public void setBurstOperateButtonBeans(LinkedHashSet<BurstOperateButtonBean> burstOperateButtonBeans) {
        this.burstOperateButtonBeans = burstOperateButtonBeans;
    }

    public int getCombType() {
        return combType;
    }

    /**
     * Changing the type updates neither the drawables nor the id; call notifyBgResId to bring the
     * drawables in line with the new type.
     */
    public void setCombType(@CombinedType int combType) {
        this.combType = combType;
    }

}
