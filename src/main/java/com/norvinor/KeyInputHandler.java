/*
 * Turns game controller keys, joystick axes, on-screen direction and button calls, and recorded
 * one-key sequences into engine key presses sent through GameActivity.onKeyDown and onKeyUp. Each
 * engine key is one bit (Up is 1 << 0, START is 1 << 10). Device events are mapped by
 * OperateManager.getKeyCodes to a player and key, checked for handle and special codes, then
 * queued by dispatchKey on BackgroundExecutor, which also runs every other send here. Turbo codes
 * 100 to 105 start a repeating tap of their base button that repeatTasks keeps until release. The
 * queued tasks read and write lastKeyCodes, currentDirection and oneKeyRunning.
 */
package com.norvinor;

import android.content.Context;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import com.norvinor.library.App;
import com.norvinor.library.HandleMapManager;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.Action;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.util.BackgroundExecutor;
import com.norvinor.library.util.ToastUtils;
import com.norvinor.openbor.R;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.openbor.engine.GameActivity;

import io.reactivex.schedulers.Schedulers;

public class KeyInputHandler
{
    /**
     * Turbo repeat subscriptions keyed by base button code. While a key has an entry, another down
     * for it starts nothing.
     */
    private final HashMap<Integer, Disposable> repeatTasks = new HashMap<>();
    /**
     * Button and direction names mapped to engine bit codes. It resolves bean ids, one-key step
     * ids and the directions that pressDirection uses.
     */
    private final HashMap<String, Integer> keyCodeByName = new HashMap<>();
    /**
     * Direction enum names mapped to the codes they press; diagonals hold two, e.g.
     * DIRECTION_UP_RIGHT holds 1 << 0 and 1 << 3.
     */
    private final HashMap<String, Integer[]> directionKeys = new HashMap<>();
    /**
     * Turbo codes mapped to the button they repeat, e.g. 100 repeats A1 (1 << 4) and 105 repeats J
     * (1 << 8).
     */
    private final HashMap<Integer, Integer> baseKeyByTurbo = new HashMap<>();

    /**
     * Lets only one one-key sequence be queued or running. It is volatile because the caller's
     * thread sets it and the executor thread clears it.
     */
    private volatile boolean oneKeyRunning;
    /**
     * Last direction pressed, used so only a change of direction vibrates; null after
     * releaseDirection.
     */
    private Direction currentDirection;
    private boolean hapticEnabled;
    /**
     * Codes pressed by the last burst pressButtons call, released before the next set is
     * pressed; null when nothing is held.
     */
    private int[] lastKeyCodes;

    public KeyInputHandler(boolean hapticEnabled) {
        this.hapticEnabled = hapticEnabled;
        initKeyMaps();
    }

    /**
     * Clears and refills the three lookup maps; the constructor calls it once.
     */
    private void initKeyMaps() {
        keyCodeByName.clear();
        keyCodeByName.put("A1", 1 << 4);
        keyCodeByName.put("A2", 1 << 5);
        keyCodeByName.put("A3", 1 << 6);
        keyCodeByName.put("A4", 1 << 7);
        // S is bit 9 and J is bit 8, so they are not in listing order; getDefaultKeyMap,
        // baseKeyByTurbo and getAllKeyCodes use the same pairing.
        keyCodeByName.put("S", 1 << 9);
        keyCodeByName.put("J", 1 << 8);
        keyCodeByName.put("START", 1 << 10);
        keyCodeByName.put("ESC", 1 << 12);
        keyCodeByName.put("Up", 1 << 0);
        keyCodeByName.put("Right", 1 << 3);
        keyCodeByName.put("Down", 1 << 1);
        keyCodeByName.put("Left", 1 << 2);

        directionKeys.clear();
        directionKeys.put(Direction.DIRECTION_UP.name(), new Integer[]{1 << 0});
        directionKeys.put(Direction.DIRECTION_UP_RIGHT.name(), new Integer[]{1 << 0, 1 << 3});
        directionKeys.put(Direction.DIRECTION_RIGHT.name(), new Integer[]{1 << 3});
        directionKeys.put(Direction.DIRECTION_DOWN_RIGHT.name(), new Integer[]{1 << 1, 1 << 3});
        directionKeys.put(Direction.DIRECTION_DOWN.name(), new Integer[]{1 << 1});
        directionKeys.put(Direction.DIRECTION_DOWN_LEFT.name(), new Integer[]{1 << 1, 1 << 2});
        directionKeys.put(Direction.DIRECTION_LEFT.name(), new Integer[]{1 << 2});
        directionKeys.put(Direction.DIRECTION_UP_LEFT.name(), new Integer[]{1 << 0, 1 << 2});

        baseKeyByTurbo.clear();
        baseKeyByTurbo.put(100, 1 << 4);
        baseKeyByTurbo.put(101, 1 << 5);
        baseKeyByTurbo.put(102, 1 << 6);
        baseKeyByTurbo.put(103, 1 << 7);
        baseKeyByTurbo.put(104, 1 << 9);
        baseKeyByTurbo.put(105, 1 << 8);
    }

    /**
     * Gives a 50 ms buzz only when haptics are on, and skips it if the vibrator service is
     * missing.
     */
    private void vibrate() {
        if (hapticEnabled) {
            Vibrator vibrator = (Vibrator) App.getAppContext()
                    .getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(50L);
            }
        }
    }

    /**
     * Returns null for any name that is not a Direction enum name, which sendNamedKey uses to fall
     * back from buttons to directions.
     */
    public Integer[] getDirectionKeys(String direction) {
        return directionKeys.get(direction);
    }

    /**
     * Returns null for an unknown name. toKeyCodes and the int varargs sendKeys unbox the result,
     * so an unknown name passed there throws.
     */
    public Integer getKeyCode(String name) {
        return keyCodeByName.get(name);
    }

    public Integer getTurboBaseKey(Integer turboCode) {
        return baseKeyByTurbo.get(turboCode);
    }

    /**
     * Presses the keys of direction and releases the other directions, so opposite directions are
     * never held together. Always player 0. Relies on all four direction names being in
     * keyCodeByName, or unboxing fails.
     */
    public void pressDirection(Direction direction) {
        BackgroundExecutor.getInstance().execute(() -> {
            switch (direction) {
                case DIRECTION_UP: {
                    sendKeys(0, true, getKeyCode("Up"));
                    sendKeys(0, false, getKeyCode("Left"));
                    sendKeys(0, false, getKeyCode("Right"));
                    sendKeys(0, false, getKeyCode("Down"));
                    break;
                }
                case DIRECTION_DOWN: {
                    sendKeys(0, true, getKeyCode("Down"));
                    sendKeys(0, false, getKeyCode("Left"));
                    sendKeys(0, false, getKeyCode("Right"));
                    sendKeys(0, false, getKeyCode("Up"));
                    break;
                }
                case DIRECTION_LEFT: {
                    sendKeys(0, true, getKeyCode("Left"));
                    sendKeys(0, false, getKeyCode("Up"));
                    sendKeys(0, false, getKeyCode("Right"));
                    sendKeys(0, false, getKeyCode("Down"));
                    break;
                }
                case DIRECTION_RIGHT: {
                    sendKeys(0, true, getKeyCode("Right"));
                    sendKeys(0, false, getKeyCode("Left"));
                    sendKeys(0, false, getKeyCode("Up"));
                    sendKeys(0, false, getKeyCode("Down"));
                    break;
                }
                case DIRECTION_UP_LEFT: {
                    sendKeys(0, true, getKeyCode("Up"));
                    sendKeys(0, true, getKeyCode("Left"));
                    sendKeys(0, false, getKeyCode("Right"));
                    sendKeys(0, false, getKeyCode("Down"));
                    break;
                }
                case DIRECTION_UP_RIGHT: {
                    sendKeys(0, true, getKeyCode("Up"));
                    sendKeys(0, true, getKeyCode("Right"));
                    sendKeys(0, false, getKeyCode("Left"));
                    sendKeys(0, false, getKeyCode("Down"));
                    break;
                }
                case DIRECTION_DOWN_LEFT: {
                    sendKeys(0, true, getKeyCode("Down"));
                    sendKeys(0, true, getKeyCode("Left"));
                    sendKeys(0, false, getKeyCode("Up"));
                    sendKeys(0, false, getKeyCode("Right"));
                    break;
                }
                case DIRECTION_DOWN_RIGHT: {
                    sendKeys(0, true, getKeyCode("Down"));
                    sendKeys(0, true, getKeyCode("Right"));
                    sendKeys(0, false, getKeyCode("Up"));
                    sendKeys(0, false, getKeyCode("Left"));
                    break;
                }
            }

            // Vibrates only on a change, so sending the same direction again, as a held drag may
            // do, stays silent.
            if (currentDirection == null || currentDirection != direction) {
                vibrate();
            }
            currentDirection = direction;
        });
    }

    /**
     * Releases all four directions for player 0 and clears currentDirection, so the next
     * pressDirection vibrates again.
     */
    public void releaseDirection() {
        BackgroundExecutor.getInstance().execute(() -> {
            sendKeys(0, false, getKeyCode("Up"));
            sendKeys(0, false, getKeyCode("Left"));
            sendKeys(0, false, getKeyCode("Right"));
            sendKeys(0, false, getKeyCode("Down"));

            currentDirection = null;
        });
    }

    /**
     * Builds a new map for a standard gamepad each call, keyed by String.valueOf of the Android
     * key code. For example, KEYCODE_BUTTON_A maps to A1 (1 << 4) and KEYCODE_BUTTON_SELECT maps
     * to ESC (1 << 12).
     */
    public static HashMap<String, Integer> getDefaultKeyMap() {
        HashMap<String, Integer> keyMap = new HashMap<>();
        keyMap.put(String.valueOf(KeyEvent.KEYCODE_DPAD_LEFT), 1 << 2);
        keyMap.put(String.valueOf(KeyEvent.KEYCODE_DPAD_RIGHT), 1 << 3);
        keyMap.put(String.valueOf(KeyEvent.KEYCODE_DPAD_UP), 1 << 0);
        keyMap.put(String.valueOf(KeyEvent.KEYCODE_DPAD_DOWN), 1 << 1);
        keyMap.put(String.valueOf(KeyEvent.KEYCODE_BUTTON_START), 1 << 10);
        keyMap.put(String.valueOf(KeyEvent.KEYCODE_BUTTON_SELECT), 1 << 12);
        keyMap.put(String.valueOf(KeyEvent.KEYCODE_BUTTON_A), 1 << 4);
        keyMap.put(String.valueOf(KeyEvent.KEYCODE_BUTTON_B), 1 << 5);
        keyMap.put(String.valueOf(KeyEvent.KEYCODE_BUTTON_X), 1 << 9);
        keyMap.put(String.valueOf(KeyEvent.KEYCODE_BUTTON_Y), 1 << 8);
        keyMap.put(String.valueOf(KeyEvent.KEYCODE_BUTTON_L1), 1 << 6);
        keyMap.put(String.valueOf(KeyEvent.KEYCODE_BUTTON_R1), 1 << 7);

        return keyMap;
    }

    /**
     * Sends every code as a down or up for the player, in array order; it sends nothing for an
     * empty array.
     */
    private void sendKeys(int player, boolean keyDown, int... keyCodes) {
        for (int keyCode : keyCodes) {
            if (keyDown) {
                GameActivity.onKeyDown(player, keyCode);
            }
            else {
                GameActivity.onKeyUp(player, keyCode);
            }
        }
    }

    /**
     * Boxed form for arrays from directionKeys; each element is unboxed as it is sent.
     */
    private void sendKeys(int player, boolean keyDown, Integer[] keyCodes) {
        for (int keyCode : keyCodes) {
            if (keyDown) {
                GameActivity.onKeyDown(player, keyCode);
            }
            else {
                GameActivity.onKeyUp(player, keyCode);
            }
        }
    }

    /**
     * Keeps bean order, so index i of the result is the code of buttonBeans[i]; an id missing from
     * keyCodeByName throws on unboxing.
     */
    private int[] toKeyCodes(ClickOperateButtonBean... buttonBeans) {
        int[] keyCodes = new int[buttonBeans.length];
        for (int i = 0, size = keyCodes.length; i < size; i++) {
            keyCodes[i] = getKeyCode(buttonBeans[i].getId());
        }
        return keyCodes;
    }

    /**
     * Releases the buttons. In burst mode it also forgets lastKeyCodes, so the next press
     * does not release them a second time.
     */
    public void releaseButtons(int player, boolean burst, ClickOperateButtonBean[] buttonBeans) {
        BackgroundExecutor.getInstance().execute(() -> {
            if (burst) {
                lastKeyCodes = null;
            }
            sendKeys(player, false, toKeyCodes(buttonBeans));
        });
    }

    /**
     * Burst mode releases the previous set, waits 50 ms so the release is seen before the
     * next press, then presses the new set. Otherwise it presses without releasing anything held
     * earlier.
     */
    public void pressButtons(int player, boolean burst, ClickOperateButtonBean[] buttonBeans) {
        BackgroundExecutor.getInstance().execute(() -> {
            // Codes are resolved inside the queued task, so an unknown id fails on the executor
            // thread and not in the caller.
            int[] currentKeyCodes = toKeyCodes(buttonBeans);

            if (burst) {
                if (lastKeyCodes != null) {
                    sendKeys(player, false, lastKeyCodes);
                    try {
                        Thread.sleep(50);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                sendKeys(player, true, currentKeyCodes);
                // Remembered so that the next burst press releases exactly this set first, unless
                // releaseButtons cleared it before then.
                lastKeyCodes = currentKeyCodes;
            }
            else {
                sendKeys(player, true, currentKeyCodes);
            }

            // Vibrates on every press in both modes, unlike directions, which vibrate only on a
            // change.
            vibrate();
        });
    }

    /**
     * While the key is held, it taps key down for 50 ms and then up, every 100 ms from the moment
     * of the press. A release disposes that subscription.
     */
    private void repeatKey(int player, int key, boolean keyDown) {
        if (keyDown) {
            // Only one repeat per key can exist, so a second down for a key that is already
            // repeating is ignored.
            if (repeatTasks.containsKey(key)) {
                return;
            }

            // Ticks run on BackgroundExecutor's executor, so the 50 ms sleep in each tap holds one
            // of its threads.
            Disposable disposable = Observable.interval(0L, 100L, TimeUnit.MILLISECONDS,
                    Schedulers.from(BackgroundExecutor.getInstance().getExecutor()))
                    .subscribe(interval -> {
                        sendKeys(player, true, key);
                        try {
                            Thread.sleep(50);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sendKeys(player, false, key);
                    }, Throwable::printStackTrace);

            repeatTasks.put(key, disposable);
        }
        else {
            Disposable disposable = repeatTasks.get(key);
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            // The entry is removed even if it was already disposed, so the next down starts a new
            // repeat; a release with no entry does nothing.
            repeatTasks.remove(key);
        }
    }

    /**
     * Pressing a direction also releases its opposite, but releasing a direction releases only
     * that key. Codes found in baseKeyByTurbo become turbo repeats of their base key; anything else
     * is sent unchanged.
     */
    private void dispatchKey(int player, int key, boolean keyDown) {
        BackgroundExecutor.getInstance().execute(() -> {
            switch (key) {
                case (1 << 0): {
                    sendKeys(player, keyDown, key);
                    if (keyDown) {
                        sendKeys(player, false, getKeyCode("Down"));
                    }
                    break;
                }
                case (1 << 1): {
                    sendKeys(player, keyDown, key);
                    if (keyDown) {
                        sendKeys(player, false, getKeyCode("Up"));
                    }
                    break;
                }
                case (1 << 2): {
                    sendKeys(player, keyDown, key);
                    if (keyDown) {
                        sendKeys(player, false, getKeyCode("Right"));
                    }
                    break;
                }
                case (1 << 3): {
                    sendKeys(player, keyDown, key);
                    if (keyDown) {
                        sendKeys(player, false, getKeyCode("Left"));
                    }
                    break;
                }
                default: {
                    // Turbo codes repeat their base key while held
                    Integer baseKey = getTurboBaseKey(key);
                    if (baseKey == null) {
                        // Plain buttons, e.g. A1 (1 << 4), go to the engine unchanged for the
                        // given player.
                        sendKeys(player, keyDown, key);
                    }
                    else {
                        // For example, a down of 100 starts repeating 1 << 4 and an up of 100
                        // stops it; the turbo code itself never reaches the engine.
                        repeatKey(player, baseKey, keyDown);
                    }
                    break;
                }
            }
        });
    }

    /**
     * Plays a list of steps for the player on the executor. Any call made while an earlier
     * sequence is queued or running returns at once. interval is passed to OperateManager's delay
     * helpers.
     */
    public void runOneKeyOperates(int player, boolean advancedMode, int interval, List<OneKeyOperate> operateBeans) {
        if (oneKeyRunning) {
            return;
        }
        // Set before the task is queued, so a call made before it starts is dropped as well.
        oneKeyRunning = true;

        BackgroundExecutor.getInstance().execute(() -> {
            vibrate();
            // Replays DOWN and UP steps as listed; a SEND step is a pause of
            // getLongPressDelay(interval), skipped when it is the last entry.
            if (advancedMode) {
                oneKeyRunning = true;
                for (int i = 0; i < operateBeans.size(); i++) {
                    OneKeyOperate operateBean = operateBeans.get(i);
                    switch (operateBean.getAction()) {
                        case SEND: {
                            if (i != operateBeans.size() - 1) {
                                try {
                                    Thread.sleep(OperateManager.getLongPressDelay(interval));
                                }
                                catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                        case DOWN: {
                            // Presses the step's key id, a button name or a Direction name, with
                            // no delay before the next step.
                            sendNamedKey(true, player, operateBean.getKeyId());
                            break;
                        }
                        case UP: {
                            sendNamedKey(false, player, operateBean.getKeyId());
                            break;
                        }
                    }
                }
                // Cleared after the last step, which lets the next call run.
                oneKeyRunning = false;
            }
            else {
                oneKeyRunning = true;
                // Each DOWN step becomes a tap held for getRepeatDelay(interval), followed by a
                // pause unless it is the last entry; UP and SEND steps are ignored.
                for (int i = 0; i < operateBeans.size(); i++) {
                    // For example, [DOWN A1, DOWN J] gives A1 down, repeat delay, A1 up,
                    // long-press delay, J down, repeat delay, J up, and no final pause.
                    OneKeyOperate operateBean = operateBeans.get(i);
                    if (operateBean.getAction() == Action.DOWN) {
                        sendNamedKey(true, player, operateBean.getKeyId());
                        try {
                            Thread.sleep(OperateManager.getRepeatDelay(interval));
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sendNamedKey(false, player, operateBean.getKeyId());
                        if (i != operateBeans.size() - 1) {
                            try {
                                Thread.sleep(OperateManager.getLongPressDelay(interval));
                            }
                            catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                oneKeyRunning = false;
            }
        });
    }

    /**
     * Tries the id first as a button name and then as a Direction name. For example, "A1" sends 1
     * << 4 and DIRECTION_UP_RIGHT sends bits 0 and 3. An id that is neither sends nothing.
     */
    private void sendNamedKey(boolean down, int player, String keyName) {
        Integer key = getKeyCode(keyName);
        Integer[] keys = getDirectionKeys(keyName);
        if (key != null) {
            sendKeys(player, down, key);
        }
        else if (keys != null) {
            sendKeys(player, down, keys);
        }
    }

    /**
     * Returns true when the key is bound for this device and consumed, and false so that unbound
     * keys pass on to normal handling.
     */
    public boolean onKeyEvent(final KeyEvent event) {
        // Auto-repeat events from a held key are dropped; repeated input comes only from turbo
        // codes through repeatKey.
        if (event.getRepeatCount() != 0) {
            return false;
        }

        if (event.getAction() != KeyEvent.ACTION_DOWN && event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }

        InputDevice device = event.getDevice();
        if (device == null) {
            return false;
        }

        // map holds the player and then the engine key bound to this device descriptor, key code
        // and action; null means the key is not bound.
        int[] map = OperateManager.getKeyCodes(device.getDescriptor(), event.getKeyCode(), event.getAction());
        if (map == null) {
            return false;
        }

        int player = map[0];
        int key = map[1];
        // Handle keys (901 to 908) are consumed but not dispatched.
        if (OperateManager.isHandleKey(key)) {
            return true;
        }

        boolean keyDown = event.getAction() == KeyEvent.ACTION_DOWN;

        if (handleSpecialKey(key, keyDown)) {
            return true;
        }

        dispatchKey(player, key, keyDown);
        return true;
    }

    /**
     * Code 912 is consumed on both down and up so it never reaches dispatchKey. Only a down posts
     * to the main thread, which calls OperateManager.startTranslate when canTranslate allows it
     * and otherwise shows a tip toast.
     */
    private boolean handleSpecialKey(int key, boolean keyDown) {
        if (key == 912) {
            if (keyDown) {
                App.getMainHandler().post(() -> {
                    if (OperateManager.canTranslate()) {
                        OperateManager.startTranslate();
                    }
                    else {
                        ToastUtils.showToast(R.string.enable_translate_first_tip);
                    }
                });
            }
            return true;
        }

        return false;
    }

    /**
     * Handles only events from joystick sources and consumes a cancel without sending anything.
     * Every motion range of the device is normalized and looked up, and it returns true when at
     * least one axis is bound.
     */
    public boolean onMotionEvent(MotionEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == 0) {
            return false;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            return true;
        }

        int mappedAxes = 0;
        InputDevice device = event.getDevice();
        if (device == null) {
            return false;
        }

        String desc = device.getDescriptor();
        List<InputDevice.MotionRange> motionRanges = device.getMotionRanges();
        for (InputDevice.MotionRange range : motionRanges) {
            int axis = range.getAxis();
            // HandleMapManager.normalizeAxis adjusts the raw value for this device before the
            // value is matched to a binding.
            float value = HandleMapManager.normalizeAxis(device, axis, event.getAxisValue(axis));

            int[] map = OperateManager.getKeyCodes(desc, axis, value);
            if (map == null) {
                continue;
            }

            mappedAxes++;
            int player = map[0];
            int key = map[1];
            // Every motion event sends the current state of each bound axis again, so an axis at
            // rest sends a release each time.
            onAxisEvent(device, range, player, key, axis, value);
            // A third entry is a second key bound to the same axis, and it receives the same
            // value.
            if (map.length > 2) {
                key = map[2];
                onAxisEvent(device, range, player, key, axis, value);
            }
        }

        return mappedAxes > 0;

    }

    private void onAxisEvent(InputDevice device, InputDevice.MotionRange range, int player, int key, int axis,
                             float value) {
        // Handle codes on an axis send nothing, though onMotionEvent still counts the axis as
        // bound.
        if (OperateManager.isHandleKey(key)) {
            return;
        }

        // The absolute value makes both sides of an axis count. Values inside the flat zone become
        // 0; the key is down above 0.25.
        value = Math.abs(value);
        value = value > range.getFlat() ? value : 0;
        // For example, with a flat of 0.1, -0.6 becomes 0.6 and presses, 0.2 passes the flat zone
        // but stays released, and 0.05 becomes 0.
        boolean keyDown = value > 0.25F;

        if (handleSpecialKey(key, keyDown)) {
            return;
        }

        dispatchKey(player, key, keyDown);
    }

    /**
     * Display names in the same order as getAllKeyCodes, so name i labels code i; for example,
     * index 6 pairs with turbo code 100 and index 22 with Up (1 << 0).
     */
    public static String[] getKeyNames() {
        return new String[]{"A1", "A2", "A3", "A4", "S", "J", "A1连发", "A2连发", "A3连发", "A4连发", "S连发", "J连发",
                "START", "ESC", "F1", "F2", "F3", "F4", "C1", "C2", "C3", "C4", "↑", "↓", "←", "→"};
    }

    /**
     * There are 26 codes: the six buttons, their turbo codes 100 to 105, START, ESC, the handle
     * codes 901 to 908, and then Up, Down, Left and Right.
     */
    public static int[] getAllKeyCodes() {
        return new int[]{(1 << 4), (1 << 5), (1 << 6), (1 << 7), (1 << 9), (1 << 8), 100, 101, 102,
                103, 104, 105, (1 << 10), (1 << 12), 901, 902, 903, 904,
                905, 906, 907, 908, (1 << 0), (1 << 1), (1 << 2), (1 << 3),};
    }

    /**
     * vibrate reads this flag when each queued press or direction change runs.
     */
    public void setHapticEnabled(boolean hapticEnabled) {
        this.hapticEnabled = hapticEnabled;
    }
}
