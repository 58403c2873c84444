package com.norvinor.library.callback;

public interface LaunchResultCallback {
    /**
     * Called once the launch work is done, with its result code.
     */
    void onLaunchResult(int result);
}
