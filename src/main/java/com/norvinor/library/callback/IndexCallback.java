package com.norvinor.library.callback;

public interface IndexCallback {
    /**
     * Called on an index change, passing the value named oldIndex.
     */
    void onIndexChanged(int oldIndex);
}
