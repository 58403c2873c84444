/*
 * Three callbacks on one listener, so a listener that needs only one step still implements all
 * three.
 */
package com.norvinor.library.callback;

/**
 * Follows a switch of the key config slot: the switch itself, the loaded buttons and the applied
 * config.
 */
public interface KeyConfigListener {
    void onButtonsLoaded(int keyConfig);
    void onKeyConfigSwitch(int oldConfig, int newConfig);
    void onKeyConfigApplied(int keyConfig);
}
