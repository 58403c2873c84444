package com.norvinor.library.callback;

public interface IndexListener {
    /**
     * Receives the newly selected index.
     */
    void onIndexSelected(int index);
}
