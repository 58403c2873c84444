/*
 * Immutable caption description: the layout to inflate, the Gravity flags that choose the side of
 * the highlight, and a pixel shift applied after placement.
 */
package com.norvinor.library.ui.widget.guidekit.model;

/**
 * 引导说明：说明布局及其相对高亮区域的位置。
 * gravity 表示说明放在高亮区域的哪一侧，如 RIGHT|CENTER_VERTICAL 表示在右侧且垂直居中，
 * TOP|CENTER_HORIZONTAL 表示在上方且水平居中；偏移量单位为px。
 */
public class GuideItem {
    private final int layoutRes;
    private final int gravity;
    private final int offsetX;
    private final int offsetY;

    public GuideItem(int layoutRes, int gravity) {
        // With this short form the caption touches the highlight edge exactly, because both
        // offsets are zero.
        this(layoutRes, gravity, 0, 0);
    }

    public GuideItem(int layoutRes, int gravity, int offsetX, int offsetY) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int getGravity() {
        return gravity;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
