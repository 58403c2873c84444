/*
 * A single-method listener; receiving oldMode lets it react to particular transitions.
 */
package com.norvinor.library.callback;

public interface ModeChangeListener {
    /**
     * Receives the new overlay mode and the mode it replaced.
     */
    void onModeChanged(int mode, int oldMode);
}
