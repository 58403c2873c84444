/*
 * Turns external gamepad input into presses and releases of on-screen operate buttons, using
 * whichever key mapping is currently selected, and tracks whether screen buttons should show. One
 * shared instance holds the OperateConfig; setOperateConfig stores it only when handle mapping is
 * enabled and then reapplies the last saved mapping id. useHandleMap records and persists the
 * index, and applyCurrentHandleMap loads that mapping's screen-button flag and HandleConfig into
 * the config. mapKeyCodes builds a lookup name from the key or axis code, looks it up in the
 * current key map, strips the handle-number prefix and passes each result to setButtonState.
 * Static helpers recognise three devices by vendor and product id and correct their axis values.
 */
package com.norvinor.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.norvinor.library.bean.HandleConfig;
import com.norvinor.library.bean.OperateConfig;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.util.HandleConfigStore;
import com.norvinor.library.util.Logger;
import com.norvinor.library.ui.act.HandleMapEditActivity;
import com.norvinor.library.ui.view.OperateButton;

import java.util.HashMap;

public class HandleMapManager {

    private static String TAG = HandleMapManager.class.getName();

    public static String[] keyNames;

    public static int[] keyCodes;

    private OperateConfig config;

    /**
     * 当前处于的按键映射的index下标
     */
    private int handleMapIndex = 0;

    /**
     * 当前是否显示屏幕按键
     */
    private boolean screenButtonShown;

    private HandleMapManager() {

    }

    /**
     * The instance is created once, when SingletonHolder is first loaded by this call, so every
     * caller shares the same config, index and screen-button flag.
     */
    public static HandleMapManager getInstance() {
        return HandleMapManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static HandleMapManager instance = new HandleMapManager();
    }

    /**
     * 使用指定的手柄按键配置
     *
     * @param handleMapIndex 按键配置ID
     */
    @SuppressLint("Range")
    public void useHandleMap(int handleMapIndex) {
        Logger.info(TAG, "使用手柄映射：" + handleMapIndex);
        // The index is stored and persisted before applying, because applyCurrentHandleMap reads
        // both the flag and the HandleConfig by this.handleMapIndex.
        this.handleMapIndex = handleMapIndex;
        HandleConfigStore.getInstance().setLastConfigId(handleMapIndex);
        applyCurrentHandleMap();
    }

    /**
     * 获取支持的手柄数量
     *
     * @return 支持手柄数量
     */
    public int getSupportPlayerNum() {
        return this.config.getSupportPlayerNum();
    }

    /**
     * 是否默认显示屏幕按键
     *
     * @return 是否默认显示屏幕按键
     */
    public boolean isDefaultShowScreenButton() {
        return this.config.isDefaultShowScreenButton();
    }

    /**
     * 当前是否显示屏幕按键
     *
     * @return 当前是否显示屏幕按键
     */
    boolean isScreenButtonShown() {
        return this.screenButtonShown;
    }

    /**
     * 应用当前手柄按键配置
     */
    @SuppressLint("Range")
    public void applyCurrentHandleMap() {
        // Index 0 has no saved flag of its own, so it takes the config default; any other index
        // reads the flag saved for that mapping.
        if (handleMapIndex == 0) {
            //默认按键配置，使用默认值
            this.screenButtonShown = this.config.isDefaultShowScreenButton();
        } else {
            //读取该配置保存的设置
            this.screenButtonShown = HandleConfigStore.getInstance().isScreenButtonShown(handleMapIndex);
        }
        // This runs before the new HandleConfig is set on the config, so it depends only on the
        // flag just loaded.
        updateScreenButtonMode();
        HandleConfig handleConfig = HandleConfigStore.getInstance().getConfig(handleMapIndex);
        this.config.setCurrentHandleMap(handleConfig);
    }

    /**
     * 根据当前手柄和按键设置情况，更新虚拟按键显示情况
     */
    public void updateScreenButtonMode() {
        // With no external device attached the operate model is left unchanged; otherwise a shown
        // flag calls switchOperateModel and a hidden one forces TOUCH.
        if (InputDeviceMonitor.getInstance().hasExternalDevices()) {
            if (this.screenButtonShown) {
                OperateManager.switchOperateModel();
            } else {
                OperateManager.setOperateModel(OperateModel.TOUCH);
            }
        }
    }

    /**
     * 是否是厂商ID 8406、产品ID 25201 的手柄
     *
     * @param device 设备
     * @return 是否是该类型的手柄
     */
    private static boolean isGamepadVariantOne(InputDevice device) {
        // getVendorId and getProductId exist only from API 19, so on older systems each of these
        // checks returns false and the device gets only the generic dead band.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && 8406 == device.getVendorId() && 25201 == device.getProductId();
    }

    /**
     * 是否是厂商ID 1118、产品ID 736 的手柄
     *
     * @param device 设备
     * @return 是否是该类型的手柄
     */
    private static boolean isGamepadVariantTwo(InputDevice device) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && 1118 == device.getVendorId() && 736 == device.getProductId();
    }

    /**
     * 是否是厂商ID 1356、产品ID 2508 的手柄
     *
     * @param device 设备
     * @return 是否是该类型的手柄
     */
    private static boolean isGamepadVariantThree(InputDevice device) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && 1356 == device.getVendorId() && 2508 == device.getProductId();
    }

    /**
     * 是否是f1~f4、c1~c4功能键编码（901~908）
     */
    public static boolean isHandleKey(int keyCode) {
        // Only the eight codes 901 to 908 count; setButtonState maps the same codes to the tags
        // f1–f4 and c1–c4.
        return keyCode == 901
                || keyCode == 902
                || keyCode == 903
                || keyCode == 904
                || keyCode == 905
                || keyCode == 906
                || keyCode == 907
                || keyCode == 908;
    }

    /**
     * 是否是厂商ID 1356、产品ID 2508 手柄上的L2/R2键
     *
     * @param device  设备
     * @param keyCode 键值码
     * @return 是否是该手柄的L2/R2键
     */
    public static boolean isShoulderButton(InputDevice device, int keyCode) {
        return isGamepadVariantThree(device) && (keyCode == KeyEvent.KEYCODE_BUTTON_R2 || keyCode == KeyEvent.KEYCODE_BUTTON_L2);
    }

    /**
     * 按手柄类型修正轴值：部分轴统一转换到[0,1]，部分轴忽略；其余轴绝对值小于0.1时视为0
     *
     * @param device    设备
     * @param axis      轴编号，见 {@link MotionEvent} 的AXIS_*常量
     * @param value     轴值
     * @return 修正后的轴值
     */
    public static float normalizeAxis(InputDevice device, int axis, float value) {
        // Range mapping example: (value + 1) / 2 turns -1 into 0, 0 into 0.5 and 1 into 1. Axes
        // not listed for a matched device fall through to the dead band below.
        if (isGamepadVariantThree(device)) {
            if (axis == MotionEvent.AXIS_RX || axis == MotionEvent.AXIS_RY) { //RX/RY轴由[-1,+1]转为[0,+1]
                return (value + 1f) / 2f;
            }
        } else if (isGamepadVariantTwo(device)) {
            if (axis == MotionEvent.AXIS_Z || axis == MotionEvent.AXIS_RZ) {//Z/RZ轴由[-1,+1]转为[0,+1]
                return (value + 1f) / 2f;
            } else if (axis == MotionEvent.AXIS_GENERIC_1) {
                return 0f;
            }
        } else if (isGamepadVariantOne(device)) {
            if (axis == MotionEvent.AXIS_GENERIC_1) {//GENERIC_1轴忽略
                return 0f;
            }
        }

        // Values strictly between -0.1 and 0.1 become 0, so 0.05 gives 0 while 0.1 and -0.1 are
        // kept.
        if (value > 0 && value < 0.1 || value < 0 && value > -0.1) {
            return 0;
        }

        return value;
    }

    /**
     * 编辑指定的手柄映射，必要时先切换到该映射
     */
    public void editHandleMap(int handleMapIndex, Context context) {
        Logger.info(TAG, "编辑手柄映射：" + handleMapIndex);
        // Switching only when the index differs avoids persisting and reapplying a mapping that is
        // already active.
        if (handleMapIndex != this.handleMapIndex) {
            useHandleMap(handleMapIndex);
        }
        // The activity is given the requested index, which after the switch above is also the
        // active one.
        HandleMapEditActivity.start(context, handleMapIndex);
    }

    /**
     * 默认的可自定义按键键值对
     *
     * @return 默认的可自定义按键键值对
     */
    public HashMap<String, Integer> getDefaultHandleMap() {
        return this.config.getDefaultHandleMap();
    }

    /**
     * @param deviceId 设备ID
     * @param fromKey  是否是按键事件，否则为轴事件
     * @param keyCode  键值码或轴编号
     * @param action   {@link KeyEvent#ACTION_DOWN}, {@link KeyEvent#ACTION_UP}
     * @param value    轴的偏移值
     * @param deadZone 死区，过滤一些可能出现的偏差(0 到 1)
     */
    int[] mapKeyCodes(String deviceId, boolean fromKey, int keyCode, int action, float value, float deadZone) {
        // Without a config nothing is mapped. setOperateConfig leaves it unset when gamepad mapping
        // is disabled.
        if (config == null) {
            return null;
        }
        HandleConfig currentHandleMap = config.getCurrentHandleMap();
        if (currentHandleMap == null || currentHandleMap.keyMap == null) {
            return null;
        }

        //手柄按键编号
        String keyName = keyCode + "";

        //多手柄情况下，处理按键编号前拼接手柄号
        if (currentHandleMap.multiHandle()) {
            keyName = deviceId + ":" + keyName;
        }

        String keyNameToAdd = null;
        //轴事件，按偏移方向拼接后缀
        if (!fromKey) {
            //超出范围的死区值修正到[0,1]
            if (deadZone < 0) {
                deadZone = 0;
            }
            if (deadZone > 1) {
                deadZone = 1;
            }

            //死区范围内，正负两个方向都抬起
            if (value == 0 || Math.abs(value) < Math.abs(deadZone)) {
                keyNameToAdd = keyName + ":" + "+";
                keyName += ":" + "-";
                action = KeyEvent.ACTION_UP;
            } else {
                //死区范围外
                if (value > 0) {
                    if (value > deadZone) {
                        keyName += ":" + "+";
                    }
                } else {
                    if (value < -deadZone) {
                        keyName += ":" + "-";
                    }
                }
                action = KeyEvent.ACTION_DOWN;
            }
        }

        Integer targetKeyCode = currentHandleMap.keyMap.get(keyName);
        Integer targetKeyCodeToAdd = null;
        if (!TextUtils.isEmpty(keyNameToAdd)) {
            targetKeyCodeToAdd = currentHandleMap.keyMap.get(keyNameToAdd);
        }
        // Null means neither name is in the key map, so the event was not handled here.
        if (targetKeyCode == null && targetKeyCodeToAdd == null) {
            return null;
        }

        // Both targets are stripped using the prefix of whichever was found first.
        int handleId = 0;//映射值中的手柄号前缀（映射值/100000）
        if (targetKeyCode != null) {
            // Mapped values carry the handle number above 100000. Example: 200903 gives handleId 2
            // and, after stripping, 903, which setButtonState turns into f3.
            handleId = targetKeyCode / 100000;
        } else {
            handleId = targetKeyCodeToAdd / 100000;
        }

        if (handleId > 0) {
            if (targetKeyCode != null) {
                targetKeyCode -= 100000 * handleId;//去除手柄号前缀
            }
            if (targetKeyCodeToAdd != null) {
                targetKeyCodeToAdd -= 100000 * handleId;//去除手柄号前缀
            }
        } else {
            // A zero or negative prefix is treated as handle 0 and the stored codes are used
            // unchanged.
            handleId = 0;
        }

        if (targetKeyCode != null) {
            setButtonState(targetKeyCode, action, handleId);
        }

        if (targetKeyCodeToAdd != null) {
            setButtonState(targetKeyCodeToAdd, action, handleId);
        }

        // Element 0 is always the handle id, followed by one or two target codes in the order
        // keyName, then keyNameToAdd.
        if (targetKeyCode != null && targetKeyCodeToAdd != null) {
            return new int[]{handleId, targetKeyCode, targetKeyCodeToAdd};
        } else if (targetKeyCode != null) {
            return new int[]{handleId, targetKeyCode};
        } else {
            return new int[]{handleId, targetKeyCodeToAdd};
        }
    }

    /**
     * 按键触发后，设置按键状态
     *
     * @param handleId 手柄号
     */
    private void setButtonState(int targetKeyCode, int action, int handleId) {
        //设置按键状态
        if (config.getOperateButtons() != null) {
            String tag = null;
            // Only codes 901 to 908 get a tag; any other code leaves tag null, and
            // findOperateButton's result alone decides whether anything is dispatched.
            switch (targetKeyCode) {
                case 901:
                    tag = "f1";
                    break;
                case 902:
                    tag = "f2";
                    break;
                case 903:
                    tag = "f3";
                    break;
                case 904:
                    tag = "f4";
                    break;
                case 905:
                    tag = "c1";
                    break;
                case 906:
                    tag = "c2";
                    break;
                case 907:
                    tag = "c3";
                    break;
                case 908:
                    tag = "c4";
                    break;
                default:
                    break;
            }
            OperateButton operateButton = OperateManager2.getInstance().findOperateButton(tag);
            if (operateButton != null) {
                // DOWN becomes a click and UP a release on the given handle; any other action is
                // ignored.
                if (action == KeyEvent.ACTION_DOWN) {
                    operateButton.dispatchClick(false, handleId);
                } else if (action == KeyEvent.ACTION_UP) {
                    operateButton.dispatchRelease(handleId);
                }
            }
        }
    }

    /**
     * 设置配置
     *
     * @param config 配置
     */
    void setOperateConfig(OperateConfig config) {
        // When mapping is disabled the previous config, possibly none, stays in place and no
        // mapping is reapplied.
        if (!OperateManager.isHandleMapEnabled()) {
            return;
        }
        this.config = config;
        // The saved id is reapplied so that the flag and key map from the last session are
        // restored as soon as a config is available.
        useHandleMap(HandleConfigStore.getInstance().getLastConfigId());
    }
}
