/*
 * Shows a modal tip with a title, a scrollable message, a confirm button and an optional cancel
 * button. The constructor only stores the texts, the listeners and the cancelable flag. onCreate
 * runs during show(); it inflates pop_tip, applies the flag and binds the stored values to views.
 * show() then sizes the window through DialogUtils.setDialogSize. Either button dismisses the
 * dialog and then calls its own listener, if one was given.
 */
package com.norvinor.library.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvinor.library.util.DialogUtils;

public class TipDialog extends AlertDialog implements View.OnClickListener {
    private CharSequence title;
    private TextView titleView;
    private CharSequence tip;
    private TextView tipView;
    private View.OnClickListener confirmListener;
    private Button confirmButton;
    private CharSequence confirmText;
    private View.OnClickListener cancelListener;
    private Button cancelButton;
    private CharSequence cancelText;
    private boolean cancelable;

    public TipDialog(Context context, CharSequence title, CharSequence tip, CharSequence confirmText,
                     View.OnClickListener confirmListener, CharSequence cancelText,
                     View.OnClickListener cancelListener, boolean cancelable) {
        super(context, com.norvinor.R.style.AiWuDialog);
        this.title = title;
        this.tip = tip;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.cancelable = cancelable;
    }

    /**
     * Must run after setContentView in setupWindow, because until the layout is set every
     * findViewById here returns null.
     */
    private void initViews() {
        titleView = findViewById(com.norvinor.R.id.tv_title);
        titleView.setText(title);
        tipView = findViewById(com.norvinor.R.id.tv_tip);
        tipView.setText(tip);
        tipView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The line count is only known once the text has been laid out, so the gravity is chosen
        // in a posted runnable rather than straight after setText.
        tipView.post(new Runnable() {
            @Override
            public void run() {
                // Multi-line tips are start-aligned, single-line tips are centered
                tipView.setGravity(tipView.getLineCount() > 1 ? Gravity.START : Gravity.CENTER);
            }
        });
        confirmButton = findViewById(com.norvinor.R.id.btn_confirm);
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(this);
        cancelButton = findViewById(com.norvinor.R.id.btn_cancel);
        // A null or empty cancelText hides the cancel button; its click listener is then never
        // set, so cancelListener cannot fire.
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setPadding(0, 0, 0, 0);
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss before calling the listener. Closing by back press or outside
        // touch, when cancelable, does not pass through here, so neither listener runs then.
        if (v.getId() == com.norvinor.R.id.btn_confirm) {
            dismiss();
            if (confirmListener != null) confirmListener.onClick(v);
        } else if (v.getId() == com.norvinor.R.id.btn_cancel) {
            dismiss();
            if (cancelListener != null) cancelListener.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        initViews();
    }

    @Override
    public void show() {
        // After sizing, the window takes half the screen width in landscape and 80% in portrait,
        // with the height wrapping its content in both orientations.
        super.show();
        // Sized after super.show(), because onCreate runs during show() and the window attributes
        // are applied to the created window.
        DialogUtils.setDialogSize(this, 0.5f, 0f, 0.8f, 0f);
    }

    private void setupWindow() {
        setContentView(com.norvinor.R.layout.pop_tip);
        // One flag governs both back-press cancelling and touch-outside cancelling.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}
