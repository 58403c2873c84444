package com.norvinor.library.callback;

public interface FastMenuController {
    void showFastMenu();

    void setFastMenuVisible(boolean visible);

    void hideFastMenu();

    void toggleFastMenu();

    /**
     * Takes an int visibility, unlike the boolean setFastMenuVisible.
     */
    void setFastMenuLayoutVisibility(int visibility);
}
