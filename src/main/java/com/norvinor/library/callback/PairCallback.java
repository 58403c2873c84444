package com.norvinor.library.callback;

/**
 * Receives two int values together in a single call.
 */
public interface PairCallback {
    void onPairChanged(int first, int second);
}
