/*
 * A single-method interface, so callers can pass a lambda that takes x and y.
 */
package com.norvinor.library.callback;

/**
 * Receives an edited x and y position together in a single call.
 */
public interface PositionCallback {
    void onPositionChanged(int x, int y);
}
