/*
 * Describes one on-screen virtual button as a serializable bean: its id, top-left position,
 * default size in dp, visibility, alpha and two scale ratios. Pixel sizes are not stored but
 * computed on each call by multiplying the dp size by the ratios and converting through
 * ScreenUtils.dp2px, so a ratio change shows up in every later size query with no other update.
 * The touch area is the drawn bitmap size scaled once more by the effective range ratio. Identity
 * is the id string alone, which both equals and hashCode use.
 */
package com.norvinor.library.bean;

import com.norvinor.library.util.ScreenUtils;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: BaseOperateButtonBean</p>
 */
public abstract class BaseOperateButtonBean implements Serializable {

    /**
     * These bounds for the size ratio, range ratio and alpha are only declared here; the setters
     * below store whatever value they are given.
     */
    public static final float MAX_SIZE_RATIO = 1.5f;
    public static final float MIN_SIZE_RATIO = 0.5f;
    public static final float DEFAULT_SIZE_RATIO = 1.0f;
    public static final float MIN_EFFECTIVE_RANGE_RATIO = 1.0f;
    public static final float MAX_EFFECTIVE_RANGE_RATIO = 1.5f;
    public static final float DEFAULT_EFFECTIVE_RANGE_RATIO = 1.0f;
    public static final float MAX_ALPHA = 1.0f;
    public static final float MIN_ALPHA = 0.2f;
    public static final float DEFAULT_ALPHA = MAX_ALPHA;

    /**
     * 按钮默认尺寸
     */
    private int defaultWidthDp, defaultHeightDp;
    /**
     * 坐标赋值
     */
    private int x, y;
    /**
     * 按钮ID
     */
    private String id;
    /**
     * 是否显示
     */
    private boolean show = true;
    /**
     * 按钮透明度,显示后生效
     */
    private float alpha = DEFAULT_ALPHA;
    /**
     * 按钮尺寸比例
     */
    private float sizeRatio = DEFAULT_SIZE_RATIO;
    /**
     * 按钮触控有效范围,最小为1倍
     */
    private float effectiveRangeRatio = DEFAULT_EFFECTIVE_RANGE_RATIO;
    /**
     * 是否是基础按钮
     */
    private boolean isBaseButton;

    /**
     * Skipped by fastjson serialization, so the selection state is not written out with the rest
     * of the button.
     */
    @JSONField(serialize = false)
    private boolean selected = false;

    public BaseOperateButtonBean() {
    }

    /**
     * Sets only identity, position, default size and the base flag; show, alpha and both ratios
     * keep their field defaults of true, 1.0, 1.0 and 1.0.
     */
    public BaseOperateButtonBean(String id, int x, int y, int defaultWidthDp, int defaultHeightDp, boolean isBaseButton) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.defaultWidthDp = defaultWidthDp;
        this.defaultHeightDp = defaultHeightDp;
        this.isBaseButton = isBaseButton;
    }

    /**
     * @return 添加的基础按钮
     */
    public boolean isBaseButton() {
        return isBaseButton;
    }

    public void setBaseButton(boolean baseButton) {
        isBaseButton = baseButton;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * 编辑时生效的按钮透明度
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * 编辑时生效的按钮透明度
     */
    @JSONField(serialize = false)
    public int getAlpha255() {
        // Maps the 0 to 1 alpha onto 0 to 255 by truncation, e.g. 0.2 gives 51 and 1.0 gives 255;
        // it is excluded from serialization because it is derived from alpha.
        return (int) (255 * alpha);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 按钮尺寸比例
     */
    public float getSizeRatio() {
        return sizeRatio;
    }

    /**
     * 按钮尺寸比例
     */
    public void setSizeRatio(float sizeRatio) {
        this.sizeRatio = sizeRatio;
    }

    /**
     * 按钮触控有效范围
     */
    public float getEffectiveRangeRatio() {
        return effectiveRangeRatio;
    }

    /**
     * 按钮触控有效范围
     */
    public void setEffectiveRangeRatio(float effectiveRangeRatio) {
        this.effectiveRangeRatio = effectiveRangeRatio;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDefaultWidthDp() {
        return defaultWidthDp;
    }

    public void setDefaultWidthDp(int defaultWidthDp) {
        this.defaultWidthDp = defaultWidthDp;
    }

    public int getDefaultHeightDp() {
        return defaultHeightDp;
    }

    public void setDefaultHeightDp(int defaultHeightDp) {
        this.defaultHeightDp = defaultHeightDp;
    }

    /**
     * @return 虚拟按钮左上角点的x
     */
    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    /**
     * @return 虚拟按钮左上角点的y
     */
    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * @return 虚拟按钮真实所占px宽
     */
    public int getWidthPx() {
        // Touch-area width, e.g. 55 dp with sizeRatio 1.2 and effectiveRangeRatio 1.5 gives 55 ×
        // 1.2 × 1.5 = 99 dp before dp2px.
        return ScreenUtils.dp2px(defaultWidthDp * sizeRatio * effectiveRangeRatio);
    }

    /**
     * @return 虚拟按钮真实所占px高
     */
    public int getHeightPx() {
        return ScreenUtils.dp2px(defaultHeightDp * sizeRatio * effectiveRangeRatio);
    }

    /**
     * @return 虚拟按钮图片px宽
     */
    public int getBtnBitmapWidthPX() {
        // The drawn image width leaves out the effective range ratio, so while that ratio stays at
        // or above 1 it is no larger than the touch width from getWidthPx.
        return ScreenUtils.dp2px(defaultWidthDp * sizeRatio);
    }

    /**
     * @return 虚拟按钮图片px高
     */
    public int getBtnBitmapHeightPX() {
        return ScreenUtils.dp2px(defaultHeightDp * sizeRatio);
    }

    /**
     * 计算尺寸改变，而触控范围未改变的修改后按钮尺寸
     */
    public int getChangedWidthPx(boolean changeSize,float changedRatio) {
        // When changeSize is true, the size ratio takes the change; otherwise the range
        // ratio does.
        float tempSizeRatio = changeSize?sizeRatio+changedRatio:effectiveRangeRatio+changedRatio;
        float tempEffectiveRangeRatio = changeSize?effectiveRangeRatio:sizeRatio;
        // Both branches multiply the two ratios and add the change to one of them. Example with 40
        // dp, sizeRatio 1.0, effectiveRangeRatio 1.2 and a change of 0.3: with changeSize true it
        // gives 40 × 1.3 × 1.2 = 62.4 dp; with changeSize false it gives 40 × 1.5 × 1.0 = 60 dp.
        return ScreenUtils.dp2px(defaultWidthDp * tempSizeRatio * tempEffectiveRangeRatio);
    }

    public int getChangedHeightPx(boolean changeSize,float changedRatio) {
        // Picks the ratios the same way as getChangedWidthPx and applies them to the default
        // height.
        float tempSizeRatio = changeSize?sizeRatio+changedRatio:effectiveRangeRatio+changedRatio;
        float tempEffectiveRangeRatio = changeSize?effectiveRangeRatio:sizeRatio;
        return ScreenUtils.dp2px(defaultHeightDp * tempSizeRatio * tempEffectiveRangeRatio);
    }

    /**
     * 浅层比较
     */
    @Override
    public boolean equals(Object obj) {
        // Two beans with the same id are equal, and so is a bean compared directly with its id
        // string. Position, size and every other field are ignored.
        if (obj instanceof BaseOperateButtonBean) {
            return id.equals(((BaseOperateButtonBean) obj).id);
        }
        if (obj instanceof String) {
            return id.equals(obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the id only, matching the bean-to-bean branch of equals.
        return id.hashCode();
    }
}
