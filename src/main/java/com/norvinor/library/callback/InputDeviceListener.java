/*
 * Callback for input device changes; only onDeviceStateChanged is required, while add and remove
 * default to doing nothing.
 */
package com.norvinor.library.callback;

import android.view.InputDevice;

public interface InputDeviceListener {
    /**
     * 设备改变
     * @param hasDevice
     */
    void onDeviceStateChanged(boolean hasDevice);
    /**
     * 设备添加到系统中。
     */
    default void onDeviceAdded(InputDevice device){}

    /**
     * 设备从系统中删除。
     */
    default void onDeviceRemoved(InputDevice device){}

}
