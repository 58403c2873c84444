/*
 * Base for popups anchored below a view. Subclasses bind their content in onContentCreated;
 * callers set size and behaviour and then call show. The first show builds the content and the
 * PopupWindow once and keeps both. Every show reapplies the current width, height, focus,
 * outside-touch, background and animation settings, so setters take effect on the next show. A
 * popup that is already showing is updated but not shown again.
 */
package com.norvinor.library.ui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvinor.library.util.ScreenUtils;

/**
 * 依附于某个View弹出的弹窗基类，弹出在依附View的下方（空间不足时在上方）。
 * 内容可以是布局资源或现成的View，内容创建后通过{@link #onContentCreated(View)}绑定。
 * 宽高以dp为单位，最小宽度以px为单位（一般取依附View的宽度）。
 */
public abstract class PopupWindowBase {
    private final View anchorView;
    private final int layoutRes;
    /**
     * Null until the first show when the popup is built from a layout resource; supplied directly
     * by the second constructor.
     */
    private View contentView;
    /**
     * Created on the first show and reused afterwards, which is why onContentCreated runs only
     * once.
     */
    private PopupWindow popupWindow;

    /**
     * 宽高，单位dp，0表示包裹内容
     */
    private int widthDp;
    private int heightDp;
    /**
     * 最小宽度，单位px
     */
    private int minWidth;
    private boolean outsideTouchable = true;
    private boolean focusable = false;
    /**
     * 背景资源，0表示透明背景
     */
    private int backgroundRes;
    /**
     * 动画样式，-1表示系统默认动画，0表示无动画
     */
    private int animationStyle = -1;

    /**
     * @param anchorView 弹窗依附的View
     * @param layoutRes  弹窗内容布局
     */
    public PopupWindowBase(View anchorView, int layoutRes) {
        this.anchorView = anchorView;
        this.layoutRes = layoutRes;
    }

    /**
     * @param anchorView  弹窗依附的View
     * @param contentView 弹窗内容
     */
    public PopupWindowBase(View anchorView, View contentView) {
        this.anchorView = anchorView;
        // The 0 is never inflated, because contentView is already set.
        this.layoutRes = 0;
        this.contentView = contentView;
    }

    /**
     * 内容创建完成，在第一次显示前调用一次，用于绑定内容中的控件
     *
     * @param contentView 弹窗内容
     */
    protected abstract void onContentCreated(View contentView);

    /**
     * 设置宽度，单位dp
     */
    public void setWidth(int widthDp) {
        this.widthDp = widthDp;
    }

    /**
     * 设置高度，单位dp
     */
    public void setHeight(int heightDp) {
        this.heightDp = heightDp;
    }

    /**
     * 设置最小宽度，单位px
     */
    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * 点击弹窗外部时是否关闭
     */
    public void setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }

    /**
     * 弹窗是否获取焦点
     */
    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    /**
     * 设置背景，可以是颜色或图片资源
     */
    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    /**
     * 设置弹出动画样式，0表示无动画
     */
    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    /**
     * 显示弹窗
     */
    public void show() {
        Context context = anchorView.getContext();
        if (popupWindow == null) {
            if (contentView == null) {
                // Inflated without a parent, so the root layout_ attributes in the XML are not
                // applied.
                contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
            }
            onContentCreated(contentView);
            popupWindow = new PopupWindow(contentView);
        }

        int width;
        if (widthDp > 0) {
            width = ScreenUtils.dp2px(widthDp);
        } else {
            // Wrapped content is measured so the minimum width can be compared with it.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = contentView.getMeasuredWidth();
        }
        // Content measuring 80px with minWidth 120 gives 120; a fixed width in dp also loses to a
        // larger minWidth.
        popupWindow.setWidth(Math.max(width, minWidth));
        // A height of 0 or less means wrap content; the content is not measured for height.
        popupWindow.setHeight(heightDp > 0 ? ScreenUtils.dp2px(heightDp) : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        // A background is needed for outside touches to reach the popup on older versions.
        popupWindow.setBackgroundDrawable(backgroundRes != 0
                ? context.getResources().getDrawable(backgroundRes)
                : new ColorDrawable(Color.TRANSPARENT));
        // -1 skips the call and leaves whatever style the PopupWindow already has.
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        // Does nothing before the first show or when the popup is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
