/*
 * Tests gamepad key maps end to end on a launched game screen. Fake external pads are registered
 * with the input manager, and map slots are copied, renamed, deleted and selected from the bottom
 * bar's list. A map is edited row by row in HandleMapEditActivity through KeyInputDialog, and pad
 * presses are checked against the engine key calls they produce. Setup clears map slots 1 to 10,
 * selects slot 0 and relaunches on the default touch layout, because the stores outlive a test.
 * The clicking and list layout helpers come from LayoutConfigTest.
 */
package com.norvinor;

import static com.norvinor.LayoutConfigTest.click;
import static com.norvinor.LayoutConfigTest.clickBottom;
import static com.norvinor.LayoutConfigTest.confirmTip;
import static com.norvinor.LayoutConfigTest.idle;
import static com.norvinor.LayoutConfigTest.row;
import static com.norvinor.LayoutConfigTest.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norvinor.library.HandleMapManager;
import com.norvinor.library.bean.HandleConfig;
import com.norvinor.library.ui.act.HandleMapEditActivity;
import com.norvinor.library.ui.dialog.HandleConfigListDialog;
import com.norvinor.library.ui.dialog.KeyInputDialog;
import com.norvinor.library.ui.view.OperateContainerLayout;
import com.norvinor.library.util.HandleConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openbor.engine.GameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Issue 5: gamepad maps as the bottom bar's Handle button reaches them, and their use by KeyInputHandler. */
@RunWith(RobolectricTestRunner.class)
public class GamepadMapTest {
    /**
     * Row r of the editor belongs to player r / 26 and names key r % 26. Four players give 104
     * rows; row 26 is P2's A1, and row 25 is P1's last direction.
     */
    private static final int ROWS_PER_PLAYER = 26; // KeyInputHandler.getKeyNames()
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        // Only slots 1 to 10 are stored maps; slot 0 is the built-in default that setUp selects
        // again.
        for (int i = 1; i <= 10; i++) HandleConfigStore.getInstance().clearConfig(i);
        HandleConfigStore.getInstance().setLastConfigId(0);
        activity = LayoutConfigTest.launchWithDefaultLayout();
        HandleMapManager.getInstance().useHandleMap(0);
    }

    /** An external gamepad with X/Y axes, known to the input manager. */
    static InputDevice pad(int id, String descriptor) {
        // InputDevice has no public constructor, so the fields its getters read are set directly.
        // The id ties events to the device, the descriptor keys per-device maps, and the external
        // flag plus gamepad and joystick sources make it count as a pad.
        InputDevice device = ShadowInputDevice.makeInputDeviceNamed("pad" + id);
        ReflectionHelpers.setField(device, "mId", id);
        ReflectionHelpers.setField(device, "mDescriptor", descriptor);
        ReflectionHelpers.setField(device, "mSources", InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        ReflectionHelpers.setField(device, "mIsExternal", true);
        for (int axis : new int[]{MotionEvent.AXIS_X, MotionEvent.AXIS_Y}) {
            // Each of X and Y gets min -1, max 1, flat 0.1, fuzz 0 and resolution 0, so stick
            // readings can be taken as full-range axis values.
            ReflectionHelpers.callInstanceMethod(device, "addMotionRange",
                    ClassParameter.from(int.class, axis), ClassParameter.from(int.class, InputDevice.SOURCE_JOYSTICK),
                    ClassParameter.from(float.class, -1f), ClassParameter.from(float.class, 1f),
                    ClassParameter.from(float.class, 0.1f), ClassParameter.from(float.class, 0f),
                    ClassParameter.from(float.class, 0f));
        }
        ShadowInputManager input = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(InputManager.class));
        // Registered so lookups of the id through InputManager find this device.
        input.addInputDevice(device);
        return device;
    }

    static KeyEvent key(InputDevice device, int action, int code) {
        long now = SystemClock.uptimeMillis();
        // Repeat count, meta state, scan code and flags are all 0; the device id and gamepad
        // source are what the handler reads.
        KeyEvent event = new KeyEvent(now, now, action, code, 0, 0, device.getId(), 0, 0, InputDevice.SOURCE_GAMEPAD);
        shadowOf(event).setDevice(device); // as the system gives it
        return event;
    }

    static MotionEvent stick(InputDevice device, float x) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_X, x);
        long now = SystemClock.uptimeMillis();
        // A single-pointer ACTION_MOVE from the joystick source with only AXIS_X set, so Y reads
        // 0.
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, props, coords, 0, 0, 1, 1,
                device.getId(), 0, InputDevice.SOURCE_JOYSTICK, 0);
        shadowOf(event).setDevice(device);
        return event;
    }

    /** Presses and releases a pad key on the game screen; returns the engine's key calls. */
    static String press(GameActivity activity, InputDevice device, int code) throws Exception {
        // Cleared first so that the returned string holds only this press's calls.
        GameActivity.clearCalls();
        activity.dispatchKeyEvent(key(device, KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(key(device, KeyEvent.ACTION_UP, code));
        // The calls appear only after the background work is drained, so the press is handled off
        // the main thread.
        GameScreen.drainBackground();
        return GameActivity.getKeyCalls().toString();
    }

    static View mapRow(HandleMapEditActivity edit, int position) {
        RecyclerView list = edit.findViewById(ViewIds.rv);
        // A fixed 800-pixel width and a very tall height bind every row, so
        // findViewHolderForAdapterPosition does not return null for far rows such as 104.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 100000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of the map and returns the KeyInputDialog it opens. */
    static KeyInputDialog openKey(HandleMapEditActivity edit, int position) {
        mapRow(edit, position).performClick();
        idle();
        return (KeyInputDialog) ShadowDialog.getLatestDialog();
    }

    static HandleMapEditActivity openEditor(GameActivity activity, Dialog list, int row) {
        click(row(list, row), ViewIds.btn_edit);
        // The list's edit button only starts an intent; Robolectric does not launch it, so the
        // editor is built from that intent here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HandleMapEditActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HandleMapEditActivity.class, intent).setup().get();
    }

    static void saveEditor(HandleMapEditActivity edit) {
        // Back in the editor asks whether to save; confirming saves and closes the editor.
        click(edit.getWindow().getDecorView(), ViewIds.iv_back);
        confirmTip();
        assertTrue(edit.isFinishing());
    }

    // ---- job 5: gamepad maps ----

    @Test
    public void handleMapListEditAndUse() throws Exception {
        InputDevice pad = pad(7, "7a11");
        // On the default map, pad A gives P1 a press and release with bits 16, the value P1 A1
        // sends throughout these tests.
        assertEquals("[down(player=0, bits=16), up(player=0, bits=16)]", press(activity, pad, KeyEvent.KEYCODE_BUTTON_A));

        clickBottom(activity, StringRes.handle_map);
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof HandleConfigListDialog);
        // At first only the default row is listed.
        assertEquals(1, rows(list));
        // Row 0's copy fills slot 1, and copying row 1 fills slot 2, so the list grows to three.
        click(row(list, 0), ViewIds.btn_copy);
        click(row(list, 1), ViewIds.btn_copy);
        assertEquals(3, rows(list));
        assertFalse(HandleConfigStore.getInstance().isConfigEmpty(2));

        click(row(list, 2), ViewIds.layout_name);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(ViewIds.et)).setText("街机摇杆");
        click(rename.getWindow().getDecorView(), ViewIds.btn_confirm);
        assertEquals("街机摇杆", ((TextView) row(list, 2).findViewById(ViewIds.tv_name)).getText().toString());

        // Deleting slot 2 runs in the background and empties both its map and its name.
        click(row(list, 2), ViewIds.btn_delete);
        confirmTip();
        GameScreen.drainBackground();
        assertEquals(2, rows(list));
        assertTrue(HandleConfigStore.getInstance().isConfigEmpty(2));
        assertNull(HandleConfigStore.getInstance().getConfigName(2));

        // Use on row 1 makes slot 1 the current map.
        click(row(list, 1), ViewIds.btn_use);
        assertEquals(1, HandleConfigStore.getInstance().getLastConfigId());

        // the editor: P1 A1 (row 0) on the C key, P2 A1 on the Y key (taken from P1 J), P1 → on the stick
        HandleMapEditActivity edit = openEditor(activity, list, 1);
        assertEquals(4 * ROWS_PER_PLAYER, ((RecyclerView) edit.findViewById(ViewIds.rv)).getAdapter().getItemCount());
        KeyInputDialog input = openKey(edit, 0);
        // Key down alone does not close the dialog; the key is taken on release.
        input.dispatchKeyEvent(key(pad, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_C));
        assertTrue(input.isShowing());
        input.dispatchKeyEvent(key(pad, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_C));
        assertFalse(input.isShowing());
        assertEquals("C", ((TextView) mapRow(edit, 0).findViewById(ViewIds.tv_value)).getText().toString());
        // Y was on P1 J (row 5), so giving it to P2 A1 clears row 5: a pad key sits on one row
        // only.
        openKey(edit, ROWS_PER_PLAYER).dispatchKeyEvent(key(pad, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_Y));
        assertEquals("", ((TextView) mapRow(edit, 5).findViewById(ViewIds.tv_value)).getText().toString());
        input = openKey(edit, ROWS_PER_PLAYER - 1);
        // A centred sample, then full right: the dialog closes on the move and the row shows axis
        // 0 with direction +.
        input.dispatchGenericMotionEvent(stick(pad, 0f));
        input.dispatchGenericMotionEvent(stick(pad, 1f));
        assertFalse(input.isShowing());
        assertEquals("轴:0,方向:+", ((TextView) mapRow(edit, ROWS_PER_PLAYER - 1).findViewById(ViewIds.tv_value)).getText().toString());
        // Remove in the key dialog clears row 1, which held B.
        click(openKey(edit, 1).getWindow().getDecorView(), ViewIds.btn_remove); // P1 A2 loses the B key
        assertEquals("", ((TextView) mapRow(edit, 1).findViewById(ViewIds.tv_value)).getText().toString());
        saveEditor(edit);

        // After saving, B does nothing, C acts as P1 A1, A no longer maps, and Y is P2 A1 with the
        // same bits 16.
        assertEquals("[]", press(activity, pad, KeyEvent.KEYCODE_BUTTON_B));
        assertEquals("[down(player=0, bits=16), up(player=0, bits=16)]", press(activity, pad, KeyEvent.KEYCODE_BUTTON_C));
        assertEquals("[]", press(activity, pad, KeyEvent.KEYCODE_BUTTON_A));
        assertEquals("[down(player=1, bits=16), up(player=1, bits=16)]", press(activity, pad, KeyEvent.KEYCODE_BUTTON_Y));
        GameActivity.clearCalls();
        // The stick handler consumes the event. Full right presses bits 8 for P1 (row 25's key)
        // and sends a release for bits 4, and returning to centre releases bits 8.
        assertTrue(activity.dispatchGenericMotionEvent(stick(pad, 1f)));
        GameScreen.drainBackground();
        assertEquals("[down(player=0, bits=8), up(player=0, bits=4)]", GameActivity.getKeyCalls().toString());
        GameActivity.clearCalls();
        activity.dispatchGenericMotionEvent(stick(pad, 0f));
        GameScreen.drainBackground();
        assertEquals("[up(player=0, bits=8)]", GameActivity.getKeyCalls().toString());
    }

    @Test
    public void perDeviceModeAndScreenButtonsForP1() throws Exception {
        InputDevice pad1 = pad(8, "8b01"), pad2 = pad(9, "9c02");
        clickBottom(activity, StringRes.handle_map);
        Dialog list = ShadowDialog.getLatestDialog();
        // editing the default first copies it to slot 1
        HandleMapEditActivity edit = openEditor(activity, list, 0);
        assertFalse(list.isShowing());
        assertFalse(HandleConfigStore.getInstance().isConfigEmpty(1));

        CheckBox multi = edit.findViewById(ViewIds.cb_multi_handle);
        // Pressed first so the tick counts as the user's. Per-device mode asks for confirmation
        // and then starts with an empty map.
        multi.setPressed(true);
        multi.performClick();
        confirmTip();
        assertEquals("", ((TextView) mapRow(edit, 0).findViewById(ViewIds.tv_value)).getText().toString());

        CheckBox screen = edit.findViewById(ViewIds.cb_screen_buttons);
        // Screen buttons take over P1, so the editor drops P1's rows to three players, and row 0
        // becomes P2's A1. The dialog the tick opens is dismissed.
        screen.performClick();
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(3 * ROWS_PER_PLAYER, ((RecyclerView) edit.findViewById(ViewIds.rv)).getAdapter().getItemCount());
        // row 0 is now P2's A1; each pad's own A key
        openKey(edit, 0).dispatchKeyEvent(key(pad2, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        openKey(edit, ROWS_PER_PLAYER).dispatchKeyEvent(key(pad1, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        saveEditor(edit);
        assertTrue(HandleConfigStore.getInstance().isScreenButtonShown(1));
        // The map is stored under the pad's descriptor and the keycode, 96 for BUTTON_A.
        assertEquals(Integer.valueOf(100016), HandleConfigStore.getInstance().getConfig(1).keyMap.get("9c02:96"));

        // The same A key reaches a different player for each pad, following the per-device
        // entries.
        assertEquals("[down(player=1, bits=16), up(player=1, bits=16)]", press(activity, pad2, KeyEvent.KEYCODE_BUTTON_A));
        assertEquals("[down(player=2, bits=16), up(player=2, bits=16)]", press(activity, pad1, KeyEvent.KEYCODE_BUTTON_A));
    }

    @Test
    public void editorOpensOnSlotWithNoStoredMap() throws Exception {
        // Slot 3 was never stored, yet the editor opens, titled with a fresh HandleConfig's name
        // and with empty rows.
        HandleMapManager.getInstance().editHandleMap(3, activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        HandleMapEditActivity edit = Robolectric.buildActivity(HandleMapEditActivity.class, intent).setup().get();
        assertFalse(edit.isFinishing());
        assertEquals(new HandleConfig(false, 3).getName(), ((TextView) edit.findViewById(ViewIds.tv_title)).getText().toString());
        assertEquals("", ((TextView) mapRow(edit, 0).findViewById(ViewIds.tv_value)).getText().toString());
    }

    @Test
    public void padKeyPressesCombinationAndOneKeyButtons() throws Exception {
        InputDevice pad = pad(6, "6d03");
        // A layout with combination and one-key buttons is saved first, so their rows exist in the
        // map.
        OperateContainerLayout container = LayoutConfigTest.enterEditMode(activity);
        LayoutConfigTest.addCombinations(container);
        LayoutConfigTest.addOneKeys(container);
        LayoutConfigTest.saveAndLeave(activity);

        clickBottom(activity, StringRes.handle_map);
        HandleMapEditActivity edit = openEditor(activity, ShadowDialog.getLatestDialog(), 0);
        // Z goes on row 14 (F1, which is A1 plus J) and C on row 18 (C1, which is Right then A1).
        openKey(edit, 14).dispatchKeyEvent(key(pad, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_Z)); // F1
        openKey(edit, 18).dispatchKeyEvent(key(pad, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_C)); // C1
        saveEditor(edit);

        // F1 presses both of its keys before releasing either, while C1 plays its steps one after
        // another.
        assertEquals("[down(player=0, bits=16), down(player=0, bits=256), up(player=0, bits=16), up(player=0, bits=256)]",
                press(activity, pad, KeyEvent.KEYCODE_BUTTON_Z));
        assertEquals("[down(player=0, bits=8), up(player=0, bits=8), down(player=0, bits=16), up(player=0, bits=16)]",
                press(activity, pad, KeyEvent.KEYCODE_BUTTON_C));
    }
}
