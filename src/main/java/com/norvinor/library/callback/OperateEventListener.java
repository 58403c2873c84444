package com.norvinor.library.callback;

import android.view.MotionEvent;
import android.view.View;

import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;

import java.util.List;

/**
 * Button callbacks take varargs beans, so one event may carry several beans or none. Touch events
 * are passed on as raw MotionEvents.
 */
public interface OperateEventListener {
    /**
     * 点击处理回调
     * @param view 被点击的view
     * @param operateValue 操作值
     * @param isBurst 是否连发
     * @param buttonBeans 当前操作按钮实体类
     */
    void onButtonClick(View view, int operateValue, boolean isBurst, ClickOperateButtonBean... buttonBeans);

    /**
     * 松开回调
     * @param view 被点击的view
     * @param operateValue 操作值
     * @param isBurst 是否连发
     * @param buttonBeans 当前操作按钮实体类
     */
    void onButtonRelease(View view, int operateValue, boolean isBurst, ClickOperateButtonBean... buttonBeans);

    /**
     * 一键操作按钮回调
     * @param view 被点击的view
     * @param operateValue 操作值
     * @param buttonBean 当前操作按钮实体类
     * @param oneKeyOperate 一键操作内容实体类
     */
    void onOneKeyClick(View view, int operateValue, OneKeyOperateButtonBean buttonBean, List<OneKeyOperate> oneKeyOperate);

    /**
     * 触屏回调
     * @param event 触屏事件
     */
    void onTouchEvent(MotionEvent event);
}
