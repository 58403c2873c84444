/*
 * Waits for one control on a game controller and turns it into a mapping for one slot. Key events
 * reach handleKeyEvent through dispatchKeyEvent. Joystick motion reaches handleMotionEvent through
 * dispatchGenericMotionEvent only when the fast menu is shown and either more than one player is
 * supported or a rocker listener is set. Motion is judged by comparing each axis with its value in
 * the previous event from the same device, kept in lastAxisValues. Either path ends in commit,
 * which hands the value to the activity and closes the dialog.
 */
package com.norvinor.library.ui.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.StyleRes;
import com.norvinor.ViewIds;
import com.norvinor.library.HandleMapManager;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.OperateManager;
import com.norvinor.library.ui.act.HandleMapEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Captures one key or one joystick axis for slot keyIndex and passes it to the activity. The
 * value is "keyCode" or "axis:+"/"axis:-", prefixed with "descriptor:" when useDeviceDescriptor is
 * set. Remove commits an empty string.
 */
public class KeyInputDialog extends AlertDialog implements View.OnClickListener {


    private TextView tipView;
    private TextView codeView;
    private Button removeButton;
    private Button cancelButton;
    /**
     * Normalized values from the last joystick event, indexed like the device's motion range list;
     * when it is empty, the next event only sets a baseline.
     */
    private final ArrayList<Float> lastAxisValues = new ArrayList<>();
    /**
     * Cleared after an axis is committed, so later motion is still consumed but never commits a
     * second time.
     */
    private boolean listening = true;
    private final int keyIndex;

    private final boolean useDeviceDescriptor;

    private HandleMapEditActivity activity;

    private String keyValue;

    /**
     * Id of the device whose values lastAxisValues holds.
     */
    private int deviceId = 0;

    public KeyInputDialog(HandleMapEditActivity activity, boolean useDeviceDescriptor, String value, int keyIndex) {
        super(activity, StyleRes.AiWuDialog);
        this.activity = activity;
        this.useDeviceDescriptor = useDeviceDescriptor;
        this.keyValue = value;
        this.keyIndex = keyIndex;
    }


    private void commit() {
        activity.setKeyMapping(keyValue, keyIndex);
        dismiss();
    }


    private void initWindow() {
        setContentView(LayoutRes.pop_input_keycode);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {

        tipView = findViewById(ViewIds.tv_tip);
        // keyIndex must be a valid index into keyNames, or this throws.
        tipView.setText(activity.getString(StringRes.input_handle_map_tip, HandleMapManager.keyNames[keyIndex]));

        codeView = findViewById(ViewIds.tv_code);
        codeView.setText(activity.getKeyLabel(keyValue));

        removeButton = findViewById(ViewIds.btn_remove);
        removeButton.setOnClickListener(this);
        cancelButton = findViewById(ViewIds.btn_cancel);
        cancelButton.setOnClickListener(this);
    }


    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (OperateManager.isFastMenuHidden()) {
            // Returning false here also skips the dialog's default dispatch, so no view receives
            // the event.
            return false;
        }
        if (HandleMapManager.getInstance().getSupportPlayerNum() <= 1 && OperateManager2.getInstance().getRockerMoveListener() == null) {
            return false;
        }
        return handleMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Key presses fall through to default handling, but every release is consumed by
        // handleKeyEvent, so releasing back does not reach the default handling either.
        return handleKeyEvent(keyCode, event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btn_remove) {
            keyValue = "";
            commit();
        } else if (id == ViewIds.btn_cancel) {
            dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initViews();
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Shoulder buttons are consumed but never bound.
            if (!HandleMapManager.isShoulderButton(event.getDevice(), keyCode)) {
                // Example: keyCode 96 gives "96", or "<descriptor>:96" when the descriptor is
                // used.
                keyValue = keyCode + "";
                if (useDeviceDescriptor) {
                    keyValue = event.getDevice().getDescriptor() + ":" + keyValue;
                }
                commit();
            }
            return true;
        }
        return false;
    }


    private boolean handleMotionEvent(MotionEvent event) {
        // Motion that is not from a joystick-class source, or is not a move, is left unconsumed.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == 0) {
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        InputDevice device = event.getDevice();
        List<InputDevice.MotionRange> axisRangeList = device.getMotionRanges();
        // A different device resets the baseline, because its axis list can differ in size and
        // order.
        if (device.getId() != deviceId) {
            lastAxisValues.clear();
        }
        deviceId = device.getId();
        boolean isFirst = lastAxisValues.isEmpty();

        // look for a single axis that was pushed far or released
        if (listening) {
            int validAxis = 0;
            float lastValue = 0;
            String sign = "?";
            InputDevice.MotionRange joystickRange = null;
            for (int i = 0; i < axisRangeList.size(); ++i) {
                InputDevice.MotionRange range = axisRangeList.get(i);
                final int axis = range.getAxis();
                final float value = HandleMapManager.normalizeAxis(device, axis, event.getAxisValue(axis));

                // The first event after a reset only records values and can never commit.
                if (isFirst) {
                    lastAxisValues.add(value);
                    continue;
                }

                float lastAxisValue = lastAxisValues.get(i);
                // An axis counts when pushed beyond 0.5 and changed. An axis whose value equals
                // the previously counted value is not counted again.
                if (Math.abs(value) > 0.5f && value != lastAxisValue) {
                    // check if triggered same motion event on multi axes
                    if (value != lastValue) {
                        // lastValue is the value of the previous qualifying axis in this pass, so
                        // an axis reporting the identical value is taken as a duplicate of one
                        // motion. Example: X 0.9 and Y 0.9 count once, while X 0.9 and Y -0.8
                        // count twice.
                        validAxis++;
                        joystickRange = range;
                        if (value < 0) {
                            sign = "-";
                        } else {
                            sign = "+";
                        }
                    }
                    lastValue = value;
                } else if (Math.abs(value) < 0.25f && Math.abs(lastAxisValue) > 0.75f) {
                    // Release path: an axis that drops below 0.25 from beyond 0.75 counts, and its
                    // sign comes from the old value. Example: last -0.9 and now 0.1 gives "-".
                    validAxis++;
                    joystickRange = range;
                    if (lastAxisValue < 0) {
                        sign = "-";
                    } else {
                        sign = "+";
                    }
                }

                // The baseline is updated for every axis on every pass, counted or not.
                lastAxisValues.set(i, value);
            }

            // triggered only one motion event, we can bind this motion event with the button
            if (validAxis == 1) {
                // Two axes at once, as on a diagonal, commit nothing and wait for later events.
                // Example: only axis 1 pushed to 0.8 gives "1:+".
                listening = false;
                keyValue = joystickRange.getAxis() + ":" + sign;
                if (useDeviceDescriptor) {
                    keyValue = event.getDevice().getDescriptor() + ":" + keyValue;
                }
                commit();
            }
        }
        // Every joystick move is consumed while the dialog shows, whether or not it commits.
        return true;
    }
}
