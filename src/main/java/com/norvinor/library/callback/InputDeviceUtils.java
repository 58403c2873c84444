package com.norvinor.library.callback;

import android.view.InputDevice;

public final class InputDeviceUtils {
    /**
     * Both methods have empty bodies, so calling them has no effect.
     */
    public static void attachDevice(InputDeviceListener listener, InputDevice device) {

    }

    public static void detachDevice(InputDeviceListener listener, InputDevice device) {
    }
}
