/*
 * A base for dialogs that share one layout and style: onCreate sets the content view and the
 * cancel rules first, then calls the subclass's initContent, so views can be looked up there, and
 * show sizes the window once it is showing.
 */
package com.norvinor.library.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.norvinor.LayoutRes;
import com.norvinor.StyleRes;
import com.norvinor.library.util.DialogUtils;

public abstract class  BaseDialog extends AlertDialog{
    public  BaseDialog(Context context ) {
        super(context, StyleRes.AiWuDialog);
    }
    private void initWindow() {
        setContentView(LayoutRes.pop_edit_config_name);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    protected abstract void initContent();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initContent();
    }

    @Override
    public void show() {
        super.show();
        DialogUtils.setDialogSize(this, 0.5f, 0, 0.7f, 0);
    }
}
