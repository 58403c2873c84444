/*
 * Maps each of eight compass directions to its default button drawable id; DIRECTION_CENTER has no
 * drawable and carries 0.
 */
package com.norvinor.library.bean;

import com.norvinor.DrawableIds;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: Direction</p>
 * <p>Description:方向默认方向按钮资源</p>
 */
public enum Direction {
    DIRECTION_UP(DrawableIds.button_up), DIRECTION_UP_LEFT(DrawableIds.button_up_left), DIRECTION_LEFT(DrawableIds.button_left),
    DIRECTION_DOWN_LEFT(DrawableIds.button_down_left), DIRECTION_DOWN(DrawableIds.button_down),
    DIRECTION_DOWN_RIGHT(DrawableIds.button_down_right), DIRECTION_RIGHT(DrawableIds.button_right),
    /**
     * The constants run counterclockwise starting from up, so ordinals 0 to 7 follow that order
     * and the center comes last at 8.
     */
    DIRECTION_UP_RIGHT(DrawableIds.button_up_right), DIRECTION_CENTER(0);
    private int drawableRes;

    Direction(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
