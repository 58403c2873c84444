/*
 * Builds and shows TipDialog instances and sizes dialog windows. Every showTipDialog and
 * showConfirmDialog overload fills in defaults and ends in createTipDialog, which constructs the
 * dialog, shows it and returns it. Tip dialogs get the tip title and a confirm button only;
 * confirm dialogs add a cancel button. String resource ids are resolved through App's application
 * context, not the context passed in. TipDialog.show() calls setDialogSize once its window exists.
 */
package com.norvinor.library.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norvinor.R;
import com.norvinor.library.App;
import com.norvinor.library.ui.dialog.TipDialog;

/**
 * 弹窗工具类
 */
public class DialogUtils {
    /**
     * 显示提示弹窗
     */
    public static TipDialog showTipDialog(Context context, int tip) {
        return showTipDialog(context, tip, null);
    }

    /**
     * 显示提示弹窗
     */
    public static TipDialog showTipDialog(Context context, int tip, View.OnClickListener confirmListener) {
        // The resource id is turned into text here and passed to the CharSequence overload.
        return showTipDialog(context, App.getAppContext().getString(tip), confirmListener);
    }

    /**
     * 显示提示弹窗
     */
    public static TipDialog showTipDialog(Context context, CharSequence tip) {
        return showTipDialog(context, tip, null);
    }

    /**
     * 显示提示弹窗
     */
    public static TipDialog showTipDialog(Context context, CharSequence tip, View.OnClickListener confirmListener) {
        // Null cancel text makes TipDialog hide its cancel button, so this dialog has only a
        // confirm button and is cancelable.
        return showConfirmDialog(context, App.getAppContext().getString(R.string.tip_title), tip,
                App.getAppContext().getString(R.string.confirm), confirmListener, null, null);
    }

    /**
     * 显示确认弹窗
     */
    public static TipDialog showConfirmDialog(Context context, int tip, View.OnClickListener confirmListener,
                                       View.OnClickListener cancelListener) {
        // Chains to the CharSequence overload, which supplies the default confirm and cancel
        // texts.
        return showConfirmDialog(context, App.getAppContext().getString(tip), confirmListener, cancelListener);
    }

    /**
     * 显示确认弹窗
     */
    public static TipDialog showConfirmDialog(Context context, int tip, View.OnClickListener confirmListener,
                                              View.OnClickListener cancelListener, boolean cancelable) {
        // The only overload that lets the caller choose cancelable; the other confirm overloads
        // pass true.
        return createTipDialog(context, App.getAppContext().getString(R.string.tip_title), App.getAppContext().getString(tip),
                App.getAppContext().getString(R.string.confirm), confirmListener,
                App.getAppContext().getString(R.string.cancel), cancelListener,
                cancelable);
    }

    /**
     * 显示确认弹窗
     */
    public static TipDialog showConfirmDialog(Context context, CharSequence tip, View.OnClickListener confirmListener,
                                       View.OnClickListener cancelListener) {
        return showConfirmDialog(context, tip, App.getAppContext().getString(R.string.confirm), confirmListener,
                App.getAppContext().getString(R.string.cancel), cancelListener);
    }

    /**
     * 显示确认弹窗
     */
    public static TipDialog showConfirmDialog(Context context, CharSequence tip,
                                          CharSequence confirmText, View.OnClickListener confirmListener,
                                          CharSequence cancelText, View.OnClickListener cancelListener) {
        return createTipDialog(context, App.getAppContext().getString(R.string.tip_title), tip,
                confirmText, confirmListener,
                cancelText, cancelListener, true);
    }

    /**
     * 显示确认弹窗
     */
    public static TipDialog showConfirmDialog(Context context, CharSequence title, CharSequence tip,
                                          CharSequence confirmText, View.OnClickListener confirmListener,
                                          CharSequence cancelText, View.OnClickListener cancelListener) {
        return createTipDialog(context, title, tip,
                confirmText, confirmListener,
                cancelText, cancelListener, true);
    }

    /**
     * 显示提示弹窗
     */
    public static TipDialog createTipDialog(Context context, CharSequence title, CharSequence tip,
                                     CharSequence confirmText, View.OnClickListener confirmListener,
                                     CharSequence cancelText,
                                     View.OnClickListener cancelListener, boolean cancelable) {
        // The dialog is shown before it is returned, so the caller receives a visible dialog it
        // can keep and dismiss later.
        TipDialog dialog = new TipDialog(context, title, tip,
                confirmText, confirmListener, cancelText, cancelListener, cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Each size is a fraction of the screen dimension. A value of 0 or less means WRAP_CONTENT.
     */
    public static void setDialogSize(Dialog dialog, float landscapeWidth, float landscapeHeight, float portraitWidth, float portraitHeight) {
        // Orientation comes from the dialog's own context. In each orientation a positive fraction
        // is multiplied by the screen dimension and truncated; otherwise WRAP_CONTENT is used. For
        // example, a portrait width of 0.8 on a 1080-pixel-wide screen gives 864, and a height of
        // 0 gives WRAP_CONTENT.
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // The transparent window background lets the layout's own background show instead of the
        // theme's.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing FLAG_ALT_FOCUSABLE_IM allows text fields in the dialog to bring up the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams lp = window.getAttributes();
        boolean isLandscape = ScreenUtils.isLandscape(dialog.getContext());
        if (isLandscape) {
            lp.width = (landscapeWidth > 0) ? (int) (landscapeWidth * ScreenUtils.getScreenWidth()) : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = (landscapeHeight > 0) ? (int) (landscapeHeight * ScreenUtils.getScreenHeight()) : ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = (portraitWidth > 0) ? (int) (portraitWidth * ScreenUtils.getScreenWidth()) : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = (portraitHeight > 0) ? (int) (portraitHeight * ScreenUtils.getScreenHeight()) : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Changes to the attributes object take effect only once it is passed back through
        // setAttributes.
        window.setAttributes(lp);
    }
}
