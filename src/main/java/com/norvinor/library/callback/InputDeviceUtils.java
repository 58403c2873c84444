/*
 * Final class with static attach and detach entry points that take an InputDeviceListener and an
 * InputDevice.
 */
package com.norvinor.library.callback;

import android.view.InputDevice;

public final class InputDeviceUtils {
    public static void attachDevice(InputDeviceListener listener, InputDevice device) {

    }

    public static void detachDevice(InputDeviceListener listener, InputDevice device) {
    }
}
