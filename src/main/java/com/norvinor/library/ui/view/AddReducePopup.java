/*
 * Popup anchored to a title bar button that shows add and reduce buttons. Its type (1 size, 2
 * alpha, 3 effective range) tells both click listeners which adjustment to run.
 */
package com.norvinor.library.ui.view;

import android.view.View;
import android.widget.Button;

import com.norvinor.ViewIds;
import com.norvinor.library.ui.widget.popup.PopupWindowBase;

class AddReducePopup extends PopupWindowBase {
    final OperateContainerLayout layout;
    final int type;

    AddReducePopup(OperateContainerLayout layout, View anchorView, int popupLayoutRes, int type) {
        super(anchorView, popupLayoutRes);
        this.layout = layout;
        this.type = type;
    }

    @Override
    protected void onContentCreated(View contentView) {
        // Each listener keeps this popup and reads layout and type from it on every click.
        Button btnAdd = contentView.findViewById(ViewIds.btn_add);
        Button btnReduce = contentView.findViewById(ViewIds.btn_reduce);

        btnAdd.setOnClickListener(new AddClickListener(this));
        btnReduce.setOnClickListener(new ReduceClickListener(this));
    }
}
