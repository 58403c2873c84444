package com.norvinor.library.callback;

/**
 * Keeps live value changes apart from the committed value and from range updates.
 */
public interface ValueListener {
    void onValueChanged(int value);
    void onRangeChanged(int min, int max);
    void onValueCommitted(int value);
}
