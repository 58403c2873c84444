package com.norvinor.library.callback;

public interface SizeListener {
    /**
     * Receives the new width and height together in one call.
     */
    void onSizeChanged2(int width, int height);
}
