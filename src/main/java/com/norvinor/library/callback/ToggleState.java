/*
 * Toggle state access; the getter returns a boxed Boolean, so null is possible.
 */
package com.norvinor.library.callback;

public interface ToggleState {
    Boolean getToggleState();
    void setToggleState(boolean on);
    void onToggle(boolean on);
}
