/*
 * Asks for an X and a Y value, each held to an inclusive range given by the caller, and hands
 * valid values to a callback. showWithValues is the entry point: its super.show() runs onCreate on
 * first use, so the edit fields exist before they are filled with the defaults and range hints.
 * Confirm validates the input and, on success, calls back and closes. Any failure leaves the
 * dialog open with a toast.
 */
package com.norvinor.library.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.StyleRes;
import com.norvinor.ViewIds;
import com.norvinor.library.App;
import com.norvinor.library.callback.PositionCallback;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.ToastUtils;

/**
 * 编辑控件位置弹窗类
 */
public class EditPositionDialog extends AlertDialog implements View.OnClickListener {
    private EditText xEdit;
    private EditText yEdit;
    /**
     * Inclusive bounds, replaced on each showWithValues call and read when confirm is pressed.
     */
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    private PositionCallback callback;

    public EditPositionDialog(Context context) {
        super(context, StyleRes.AiWuDialog);
    }

    private void initContentView() {
        setContentView(LayoutRes.pop_edit_position);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        xEdit = findViewById(ViewIds.et_x);
        yEdit = findViewById(ViewIds.et_y);
        findViewById(ViewIds.btn_cancel).setOnClickListener(this);
        findViewById(ViewIds.btn_confirm).setOnClickListener(this);
    }

    public void showWithValues(int defaultX, int defaultY, int minX, int maxX, int minY, int maxY, PositionCallback callback) {
        super.show();
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.callback = callback;

        xEdit.setText(defaultX + "");
        // Puts the cursor after the default text, so typing continues from the end.
        xEdit.setSelection(xEdit.getText().length());
        // The hint shows the allowed range, with min and max formatted into the string resource.
        xEdit.setHint(App.getAppContext().getResources().getString(StringRes.input_position_value_range, minX, maxX));

        yEdit.setText(defaultY + "");
        yEdit.setSelection(yEdit.getText().length());
        yEdit.setHint(App.getAppContext().getResources().getString(StringRes.input_position_value_range, minY, maxY));
        DialogUtils.setDialogSize(this, 0.5f, 0, 0.7f, 0.0f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_cancel) {
            dismiss();
        } else if (v.getId() == ViewIds.btn_confirm) {
            confirmPosition();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView();

        initViews();
    }

    // 设置位置
    private void confirmPosition() {
        try {
            String xStr = xEdit.getText().toString();
            String yStr = yEdit.getText().toString();
            // Either field left empty stops here, before any parsing.
            if (TextUtils.isEmpty(xStr) || TextUtils.isEmpty(yStr)) {
                ToastUtils.showToast(App.getAppContext().getResources().getString(StringRes.input_position_value_error, "不能为空"));
                return;
            }
            // Text that is not a whole number, or lies outside the int range, throws
            // NumberFormatException and lands in the catch below.
            int newX = Integer.parseInt(xStr);
            int newY = Integer.parseInt(yStr);
            // Both ends count as valid: with minX 0 and maxX 100, 100 passes and 101 fails. X is
            // checked first, so only its error shows when both values are out of range.
            if (newX < minX || newX > maxX) {
                ToastUtils.showToast(App.getAppContext().getResources().getString(StringRes.input_position_value_error, "X轴不在" + minX + "到" + maxX + "范围内"));
                return;
            }

            if (newY < minY || newY > maxY) {
                ToastUtils.showToast(App.getAppContext().getResources().getString(StringRes.input_position_value_error, "Y轴不在" + minY + "到" + maxY + "范围内"));
                return;
            }

            // With no callback the dialog still closes after valid input.
            if (callback != null) {
                callback.onPositionChanged(newX, newY);
            }

            dismiss();
        } catch (Exception e) {
            // Any exception, including one thrown by the callback, ends up here, and the dialog
            // stays open.
            e.printStackTrace();
            ToastUtils.showToast(App.getAppContext().getResources().getString(StringRes.input_position_value_error, "其他错误"));
        }
    }
}
