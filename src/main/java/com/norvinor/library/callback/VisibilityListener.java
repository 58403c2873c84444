/*
 * A single-method listener; its values follow View.VISIBLE, INVISIBLE and GONE.
 */
package com.norvinor.library.callback;

public interface VisibilityListener {
    /**
     * Receives the new View visibility.
     */
    void onVisibilityChanged(int visibility);
}
