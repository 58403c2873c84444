/*
 * Callback that reports a flag's new on or off state.
 */
package com.norvinor.library.callback;

public interface FlagCallback {
    void onFlagChanged(boolean active);
}
