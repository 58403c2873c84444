/*
 * A single-method callback, so a lambda can receive the deletion result code.
 */
package com.norvinor.library.callback;

public interface DeleteResultCallback {
    /**
     * Called once the game has been deleted, with the result code.
     */
    void onDeleteResult(int result);
}
