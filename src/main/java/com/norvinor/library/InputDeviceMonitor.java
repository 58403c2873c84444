/*
 * Tracks which external gamepads are connected and reports changes to one InputDeviceListener.
 * startListening takes a first snapshot and registers with the system InputManager. After that,
 * every added, removed or changed event triggers a full rescan, which is compared by device id
 * with the previous snapshot. The comparison fires added and removed callbacks, plus a state
 * callback when the set goes from empty to non-empty or back. The snapshot and the
 * hasExternalDevice flag survive stopListening, so a later start reports only the differences from
 * the last scan.
 */
package com.norvinor.library;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.norvinor.library.callback.InputDeviceListener;
import com.norvinor.library.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 外接手柄设备监听
 */
public class InputDeviceMonitor implements InputManager.InputDeviceListener {
    private static final String TAG = InputDeviceMonitor.class.getName();

    // 单例实例（静态内部类实现线程安全的懒加载）
    private static class InstanceHolder {
        private static final InputDeviceMonitor INSTANCE = new InputDeviceMonitor();
    }

    // 获取单例对象的静态方法
    public static InputDeviceMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private InputManager inputManager;
    private InputDeviceListener listener;
    /**
     * Guards against registering twice: a second startListening call is ignored and keeps the
     * first listener.
     */
    private boolean listening = false;
    // 记录当前已知的输入设备，用于检测变化
    private final List<InputDevice> knownDevices = new ArrayList<>();
    // 当前是否有外接输入设备
    private boolean hasExternalDevice = false;

    private InputDeviceMonitor() {
    }

    /**
     * 获取所有有效的手柄设备
     */
    private List<InputDevice> scanValidDevices() {
        List<InputDevice> validDevices = new ArrayList<>();
        // The InputManager is fetched from the application context the first time it is needed and
        // reused after that.
        if (inputManager == null) {
            inputManager = (InputManager) App.getAppContext().getSystemService(Context.INPUT_SERVICE);
        }
        int[] deviceIds = inputManager.getInputDeviceIds();
        // Ids the manager no longer resolves are skipped, and devices that are not gamepads are
        // logged and left out.
        for (int id : deviceIds) {
            InputDevice device = inputManager.getInputDevice(id);
            if (device == null) {
                continue;
            }
            if (!isGamepadDevice(device)) {
                Logger.error(TAG, "无效手柄：" + device);
                continue;
            }
            Logger.debug(TAG, "有效手柄：" + device);
            validDevices.add(device);
        }
        return validDevices;
    }

    /**
     * Virtual devices and devices known to be built in are rejected; when externality cannot be
     * determined (null), the device can still qualify. A device must carry the full joystick or
     * gamepad source mask and either both X/Y axes or both hat axes, so a device reporting only
     * SOURCE_KEYBOARD fails.
     */
    private static boolean isGamepadDevice(InputDevice device) {
        if (device.isVirtual()) {
            return false;
        }
        Boolean isExternal = isExternalDevice(device);
        // 明确为内置设备时忽略
        if (isExternal != null && !isExternal) {
            return false;
        }
        int sources = device.getSources();
        // Each mask is compared in full because every source constant combines a class bit with
        // its own bit.
        boolean isGamepad = (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                || (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
        boolean hasPrimaryJoystickAxes = device.getMotionRange(MotionEvent.AXIS_X) != null && device.getMotionRange(MotionEvent.AXIS_Y) != null;
        // 判断方向键（HAT）轴是否存在
        boolean hasHatAxes = device.getMotionRange(MotionEvent.AXIS_HAT_X) != null && device.getMotionRange(MotionEvent.AXIS_HAT_Y) != null;
        return isGamepad && (hasPrimaryJoystickAxes || hasHatAxes);
    }

    /**
     * Below Android Q the method is looked up by reflection; if that call fails, the result is
     * null rather than false, and isGamepadDevice treats null as possibly external.
     */
    private static Boolean isExternalDevice(InputDevice device) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return device.isExternal();
        } else {
            try {
                Method isExternal = InputDevice.class.getMethod("isExternal");
                return (Boolean) isExternal.invoke(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 判断当前是否有外接输入设备
     */
    public boolean hasExternalDevices() {
        return hasExternalDevice;
    }

    /**
     * 开始监听外接输入设备
     *
     * @param listener 监听回调
     */
    public void startListening(InputDeviceListener listener) {
        if (listening) {
            return;
        }
        // The listener is stored before the first refresh so that the initial scan's callbacks
        // reach it; with an empty snapshot, every valid device already present is reported as
        // added.
        listening = true;
        this.listener = listener;
        // 初始化已知设备列表
        refreshDevices();
        if (inputManager == null) {
            inputManager = (InputManager) App.getAppContext().getSystemService(Context.INPUT_SERVICE);
        }
        // 注册设备变化监听器
        inputManager.registerInputDeviceListener(this, null);
    }

    /**
     * 停止监听输入设备
     */
    public void stopListening() {
        if (!listening) {
            return;
        }
        // Only unregisters and drops the listener; knownDevices and hasExternalDevice keep their
        // last values, so hasExternalDevices still answers from the final scan.
        listening = false;
        if (inputManager != null) {
            inputManager.unregisterInputDeviceListener(this);
        }
        listener = null;
    }

    /**
     * Additions are reported before removals, and only then is the snapshot replaced. A device
     * that changes but stays valid fires nothing, while one that stops qualifying is reported as
     * removed.
     */
    private void refreshDevices() {
        // 获取当前有效的输入设备
        List<InputDevice> curDevices = scanValidDevices();

        // 检测设备变化（添加/移除），按设备id比较：同一设备变化后系统会给出新的对象
        for (InputDevice device : curDevices) {
            if (!containsDevice(knownDevices, device)) {
                Logger.debug(TAG, "新增输入设备:" + device.getName());
                // 设备添加
                if (listener != null) {
                    listener.onDeviceAdded(device);
                }
            }
        }
        for (InputDevice device : knownDevices) {
            if (!containsDevice(curDevices, device)) {
                Logger.debug(TAG, "移除输入设备:" + device.getName());
                // 设备移除
                if (listener != null) {
                    listener.onDeviceRemoved(device);
                }
            }
        }
        // 更新已知设备列表
        knownDevices.clear();
        knownDevices.addAll(curDevices);
        // 更新设备存在状态
        boolean newExternalState = !knownDevices.isEmpty();
        if (newExternalState != hasExternalDevice) {
            hasExternalDevice = newExternalState;
            if (listener != null) {
                // 回调设备状态变化（有设备连接/全部断开）
                listener.onDeviceStateChanged(hasExternalDevice);
            }
        }
    }

    /**
     * Linear search that matches ids, not object identity.
     */
    private static boolean containsDevice(List<InputDevice> devices, InputDevice device) {
        for (InputDevice item : devices) {
            if (item.getId() == device.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        Logger.debug(TAG, "onInputDeviceAdded:" + deviceId);
        // 新增设备时更新已知设备并检测
        refreshDevices();
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        Logger.debug(TAG, "onInputDeviceRemoved:" + deviceId);
        // 移除设备时更新已知设备并检测
        refreshDevices();
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        Logger.debug(TAG, "onInputDeviceChanged:" + deviceId);
        // Changes go through the same full rescan, so a device whose sources or axes change can
        // appear or disappear here.
        refreshDevices();
    }
}
