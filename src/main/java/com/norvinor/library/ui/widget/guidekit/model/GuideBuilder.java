/*
 * Holds the targets of one guide page in insertion order. The chained addTarget calls build it,
 * and GuideView reads the list for both captions and holes.
 */
package com.norvinor.library.ui.widget.guidekit.model;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页引导，可包含多个高亮目标
 */
public class GuideBuilder {
    private final List<GuideTarget> targets = new ArrayList<>();

    private GuideBuilder() {
    }

    public static GuideBuilder create() {
        return new GuideBuilder();
    }

    /**
     * 高亮一个View
     */
    public GuideBuilder addTarget(View view, GuideShapes.Shape shape, GuideItem item) {
        // A view target stores no rectangle; its bounds are recomputed from the view's window
        // position every time they are asked for.
        targets.add(new GuideTarget(view, null, shape, item));
        return this;
    }

    /**
     * 高亮一块区域
     */
    public GuideBuilder addTarget(RectF rect, GuideShapes.Shape shape, GuideItem item) {
        targets.add(new GuideTarget(null, rect, shape, item));
        return this;
    }

    public List<GuideTarget> getTargets() {
        return targets;
    }
}
