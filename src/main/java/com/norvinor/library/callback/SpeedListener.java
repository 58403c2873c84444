/*
 * A single-method listener, usable as a lambda that takes the int speed.
 */
package com.norvinor.library.callback;

public interface SpeedListener {
    /**
     * Receives the new game speed.
     */
    void onSpeedChanged(int speed);
}
