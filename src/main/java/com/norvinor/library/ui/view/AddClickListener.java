/*
 * Handles the add button in the add/reduce popup. The popup's type picks the inputGroup adjustment
 * that runs with true: 1 is size, 2 is alpha and 3 is effective range; any other type does
 * nothing.
 */
package com.norvinor.library.ui.view;

import android.view.View;

class AddClickListener implements View.OnClickListener {
    final AddReducePopup popup;

    AddClickListener(AddReducePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.type == 1) {
            popup.layout.inputGroup.adjustSizeAll(true);
        } else if (popup.type == 2) {
            popup.layout.inputGroup.adjustAlphaAll(true);
        } else if (popup.type == 3) {
            popup.layout.inputGroup.adjustEffectiveRangeAll(true);
        }
    }
}
