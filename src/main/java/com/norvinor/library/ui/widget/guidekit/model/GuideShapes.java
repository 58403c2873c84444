/*
 * Holds the Shape enum that GuideView checks when it cuts each highlight.
 */
package com.norvinor.library.ui.widget.guidekit.model;

/**
 * 引导高亮区域的形状
 */
public final class GuideShapes {
    private GuideShapes() {
    }

    public enum Shape {
        /**
         * 以目标中心为圆心、包住目标的圆
         */
        CIRCLE,
        /**
         * 内切于目标区域的椭圆
         */
        OVAL
    }
}
