/*
 * One highlight, plus the shape and caption used to draw it. The highlight is either a view, whose
 * bounds are recomputed on each call, or a fixed rectangle.
 */
package com.norvinor.library.ui.widget.guidekit.model;

import android.graphics.RectF;
import android.view.View;

/**
 * 一个高亮目标：一个View或一块区域，以及它的形状与说明
 */
public class GuideTarget {
    private final View view;
    private final RectF rect;
    private final GuideShapes.Shape shape;
    private final GuideItem item;

    GuideTarget(View view, RectF rect, GuideShapes.Shape shape, GuideItem item) {
        this.view = view;
        this.rect = rect;
        this.shape = shape;
        this.item = item;
    }

    public GuideShapes.Shape getShape() {
        return shape;
    }

    public GuideItem getItem() {
        return item;
    }

    /**
     * 目标在host中的区域。View目标按窗口位置换算，区域目标原样使用（视为host坐标）。
     */
    public RectF getBounds(View host) {
        if (view == null) {
            return rect;
        }
        int[] viewLocation = new int[2];
        int[] hostLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        host.getLocationInWindow(hostLocation);
        // Subtracting the host's window position converts the bounds to host coordinates: a view
        // at window x 200 inside a host at window x 50 gets left 150.
        float left = viewLocation[0] - hostLocation[0];
        float top = viewLocation[1] - hostLocation[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
