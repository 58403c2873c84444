/*
 * Actions a quick menu can trigger: config dialogs, translate toggle, cutout mode and layout
 * visibility.
 */
package com.norvinor.library.callback;

public interface FastMenuController {
    void showOperateConfigDialog();

    void setTranslateVisible(boolean visible);

    void showHandleConfigDialog();

    void applyCutoutMode();

    void setFastMenuLayoutVisibility(int visibility);
}
