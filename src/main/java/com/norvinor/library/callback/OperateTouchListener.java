package com.norvinor.library.callback;

import com.norvinor.library.bean.BaseOperateButtonBean;

/**
 * Receives per-pointer touch events. pointId keeps fingers apart, so down, move and up for one
 * finger share the same id.
 */
public interface OperateTouchListener {
    /**
     * 重置状态回调
     */
    void onTouchReset();

    /**
     * 手指按下回调
     * @param pointId 触屏点ID
     * @param x 触点x轴
     * @param y 触点y轴
     */
    void onTouchDown(int pointId, float x, float y);

    /**
     * 手指移动回调
     * @param pointId 触屏点ID
     * @param x 触点x轴
     * @param y 触点y轴
     */
    void onTouchMove(int pointId, float x, float y);

    /**
     * 手指抬起回调
     * @param pointId 触屏点ID
     * @param x 触点x轴
     * @param y 触点y轴
     */
    void onTouchUp(int pointId, float x, float y);

    /**
     * 返回具体操作按钮实体类
     * @return 操作按钮实体类基类
     */
    BaseOperateButtonBean getOperateButtonBean();
}
