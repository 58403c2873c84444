/*
 * Handles the reduce button in the add/reduce popup. Type 1, 2 or 3 runs the size, alpha or
 * effective range adjustment on inputGroup with false; other types do nothing.
 */
package com.norvinor.library.ui.view;

import android.view.View;

class ReduceClickListener implements View.OnClickListener {
    final AddReducePopup popup;

    ReduceClickListener(AddReducePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.type == 1) {
            popup.layout.inputGroup.adjustSizeAll(false);
        } else if (popup.type == 2) {
            popup.layout.inputGroup.adjustAlphaAll(false);
        } else if (popup.type == 3) {
            popup.layout.inputGroup.adjustEffectiveRangeAll(false);
        }
    }
}
