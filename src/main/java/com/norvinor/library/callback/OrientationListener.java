package com.norvinor.library.callback;

public interface OrientationListener {
    /**
     * Receives the new orientation as an int value.
     */
    void onOrientationChanged(int orientation);
}
