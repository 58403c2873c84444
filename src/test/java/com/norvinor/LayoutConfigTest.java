/*
 * Tests the touch layout editor on a launched game screen, reached from the bottom bar's Operate
 * button. It covers the layout list (use, copy, rename, delete) and edit mode with dragging, grid
 * snapping, size, alpha, range, burst, show and position changes. It also covers revert, saving on
 * Back, combination buttons, one-key sequences and reloading after a restart. Layouts live in
 * SimulatorConfigStore slots 0 to 21 and OperateManager2 holds the live buttons and the mode.
 * Button presses are read as GameActivity's recorded key calls, and touches beside the buttons as
 * SDLActivity's touch list, both after drainBackground. GamepadMapTest reuses these static
 * helpers.
 */
package com.norvinor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvinor.library.OperateManager;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.bean.Action;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.CheckOperateButtonBean;
import com.norvinor.library.bean.CombOperateButtonBean;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.library.ui.dialog.CombButtonDialog;
import com.norvinor.library.ui.dialog.OneKeyDialog;
import com.norvinor.library.ui.dialog.OperateConfigDialog;
import com.norvinor.library.ui.dialog.TipDialog;
import com.norvinor.library.ui.view.BaseOperateRocker;
import com.norvinor.library.ui.view.BottomActionBtn;
import com.norvinor.library.ui.view.InputViewGroup;
import com.norvinor.library.ui.view.OperateButton;
import com.norvinor.library.ui.view.OperateContainerLayout;
import com.norvinor.library.util.SimulatorConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.openbor.engine.GameActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 5: touch layouts as the bottom bar's Operate button reaches them. */
@RunWith(RobolectricTestRunner.class)
public class LayoutConfigTest {
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = launchWithDefaultLayout();
    }

    /** No stored layouts (the store outlives a test), then the game screen on the default layout. */
    static GameActivity launchWithDefaultLayout() throws Exception {
        // Every slot from 0 to 21 is cleared and position 0 selected before launch, so the overlay
        // starts on the built-in layout.
        for (int i = 0; i <= 21; i++) SimulatorConfigStore.getInstance().clearConfig(i);
        SimulatorConfigStore.getInstance().setLastConfigPosition(0);
        GameActivity activity = GameScreen.launch().get();
        OperateManager2.getInstance().switchKeyConfig(0);
        // Mode 3 is the playing mode that edit mode returns to, as later checks confirm;
        // clickBottom switches to mode 0 to show the bar.
        OperateManager2.getInstance().setMode(3);
        return activity;
    }

    // ---- helpers ----

    static <T extends View> List<T> find(View root, Class<T> type) {
        // Depth first with the root ahead of its children, so get(0) gives the outermost match.
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(find(group.getChildAt(i), type));
        }
        return out;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the bottom bar and clicks the menu button labelled with the given string. */
    static void clickBottom(GameActivity activity, int labelRes) {
        // Mode 0 brings up the bottom bar, and the idle lets its buttons be created before they
        // are searched.
        OperateManager2.getInstance().setMode(0);
        idle();
        String label = activity.getString(labelRes);
        for (BottomActionBtn button : find(activity.getWindow().getDecorView(), BottomActionBtn.class)) {
            // contentEquals compares against any CharSequence, so a styled label still matches its
            // plain string.
            if (label.contentEquals(((TextView) button.findViewById(ViewIds.tv)).getText())) {
                button.performClick();
                idle();
                return;
            }
        }
        fail("no bottom button " + label);
    }

    static View row(Dialog dialog, int index) {
        ListView list = dialog.findViewById(ViewIds.listView);
        // A ListView makes row views only during layout, and 2000 pixels leaves room for the 11
        // rows of the full-list test. getChildAt works as an adapter position here only because
        // the list is never scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        return list.getChildAt(index);
    }

    static int rows(Dialog dialog) {
        // Taken from the adapter, so it counts rows whether or not they have been laid out.
        return ((ListView) dialog.findViewById(ViewIds.listView)).getAdapter().getCount();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Every click is followed by an idle, so dialogs and updates posted by the listener exist
        // before the next step.
        idle();
    }

    static void confirmTip() {
        Dialog tip = ShadowDialog.getLatestDialog();
        // Fails here if the previous action did not ask for confirmation.
        assertTrue(tip instanceof TipDialog);
        click(tip.getWindow().getDecorView(), ViewIds.btn_confirm);
    }

    // ---- job 1: layout list ----

    @Test
    public void layoutListUseCopyRenameDelete() throws Exception {
        clickBottom(activity, StringRes.menu_operate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OperateConfigDialog);
        // Only the built-in default is listed at first.
        assertEquals(1, rows(dialog));

        // Copying the default fills slot 1.
        click(row(dialog, 0), ViewIds.btn_copy);
        assertEquals(2, rows(dialog));
        assertNotNull(SimulatorConfigStore.getInstance().getConfigData(1));

        click(row(dialog, 1), ViewIds.btn_use);
        assertEquals(1, SimulatorConfigStore.getInstance().getLastConfigPosition());
        // The layout in use cannot be deleted; its delete button is gone.
        assertEquals(View.GONE, row(dialog, 1).findViewById(ViewIds.btn_delete).getVisibility());

        click(row(dialog, 1), ViewIds.layout_name);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(ViewIds.et)).setText("我的布局");
        click(rename.getWindow().getDecorView(), ViewIds.btn_confirm);
        assertEquals("我的布局", SimulatorConfigStore.getInstance().getConfigName(1));
        assertEquals("我的布局", ((TextView) row(dialog, 1).findViewById(ViewIds.tv_name)).getText().toString());

        // The second copy lands in slot 2. Deleting it runs in the background, so the drain comes
        // before the row count and the store are checked.
        click(row(dialog, 1), ViewIds.btn_copy);
        assertEquals(3, rows(dialog));
        click(row(dialog, 2), ViewIds.btn_delete);
        confirmTip();
        GameScreen.drainBackground();
        assertEquals(2, rows(dialog));
        assertNull(SimulatorConfigStore.getInstance().getConfigData(2));
    }

    static InputViewGroup inputGroup(GameActivity activity) {
        return find(activity.getWindow().getDecorView(), InputViewGroup.class).get(0);
    }

    static OperateButton button(GameActivity activity, String id) {
        for (OperateButton b : find(activity.getWindow().getDecorView(), OperateButton.class)) {
            // Returns null when no view carries the id, as for a combination that has been
            // removed.
            if (b.getOperateButtonBean().getId().equals(id)) return b;
        }
        return null;
    }

    static BaseOperateButtonBean bean(String id) {
        // Searches the live layout's beans, which include hidden buttons.
        for (BaseOperateButtonBean b : OperateManager2.getInstance().getOperateButtons()) {
            if (b.getId().equals(id)) return b;
        }
        return null;
    }

    static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event in the target's coordinates, recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View target, View on) {
        // The centre of the view in its parent's coordinates, dispatched to target as they are.
        float x = on.getLeft() + on.getWidth() / 2f, y = on.getTop() + on.getHeight() / 2f;
        touch(target, MotionEvent.ACTION_DOWN, x, y);
        touch(target, MotionEvent.ACTION_UP, x, y);
    }

    static void popupClick(int anchorId, int buttonId, OperateContainerLayout container) {
        click(container, anchorId);
        // The popup is found as the application's latest and dismissed afterwards, so the next
        // lookup finds the next one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView(), buttonId);
        popup.dismiss();
    }

    /** Operate, then edit the built-in default: it is copied to slot 1, which is edited. */
    static OperateContainerLayout enterEditMode(GameActivity activity) {
        clickBottom(activity, StringRes.menu_operate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Editing the built-in default copies it to slot 1 and edits that copy.
        click(row(dialog, 0), ViewIds.btn_edit);
        assertFalse(dialog.isShowing());
        assertTrue(OperateManager2.getInstance().isEditMode());
        return find(activity.getWindow().getDecorView(), OperateContainerLayout.class).get(0);
    }

    // ---- job 2: edit mode ----

    @Test
    public void editModeChangesButtonsAndSavesOnBack() throws Exception {
        OperateContainerLayout container = enterEditMode(activity);
        assertEquals(1, SimulatorConfigStore.getInstance().getLastConfigPosition());
        assertTrue(container.findViewById(ViewIds.btn_back).isShown());
        InputViewGroup group = inputGroup(activity);

        // grid on (the user's tick), drawn once so the cells are known, then A1 is dragged
        click(container, ViewIds.btn_grid_alignment);
        PopupWindow gridPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CheckBox enable = gridPopup.getContentView().findViewById(ViewIds.cb_enable);
        // Pressed during the click so it counts as the user's change.
        enable.setPressed(true);
        enable.performClick();
        gridPopup.dismiss();
        assertTrue(SimulatorConfigStore.getInstance().isGridAlignmentEnabled());
        group.draw(new Canvas(Bitmap.createBitmap(group.getWidth(), group.getHeight(), Bitmap.Config.ARGB_8888)));
        // A cell is the shorter side divided by the grid count; for example, a 1080 by 720 group
        // with a count of 24 gives 30-pixel cells.
        int cell = Math.min(group.getWidth(), group.getHeight()) / SimulatorConfigStore.getInstance().getGridAlignmentNum();
        OperateButton a1 = button(activity, "A1");
        float x = a1.getLeft() + 5, y = a1.getTop() + 5;
        touch(container, MotionEvent.ACTION_DOWN, x, y);
        // Five moves of (-13, -7) end 65 left and 35 up. On release both coordinates snap to a
        // multiple of the cell, and the view's left follows the bean.
        for (int i = 1; i <= 5; i++) touch(container, MotionEvent.ACTION_MOVE, x - 13 * i, y - 7 * i);
        touch(container, MotionEvent.ACTION_UP, x - 65, y - 35);
        BaseOperateButtonBean a1Bean = bean("A1");
        assertTrue(a1Bean.isSelected());
        assertEquals(0, a1Bean.getX() % cell);
        assertEquals(0, a1Bean.getY() % cell);
        assertEquals(a1Bean.getX(), a1.getLeft());

        // Each button acts on the selected A1. Size and effective range end at 1.1, alpha at 0.8,
        // burst turns on and show turns off.
        popupClick(ViewIds.btn_size, ViewIds.btn_add, container);
        popupClick(ViewIds.btn_alpha, ViewIds.btn_reduce, container);
        popupClick(ViewIds.btn_effective_range, ViewIds.btn_add, container);
        click(container, ViewIds.btn_burst);
        click(container, ViewIds.btn_show);
        assertEquals(1.1f, a1Bean.getSizeRatio(), 0.001f);
        assertEquals(0.8f, a1Bean.getAlpha(), 0.001f);
        assertEquals(1.1f, a1Bean.getEffectiveRangeRatio(), 0.001f);
        assertTrue(((BurstOperateButtonBean) a1Bean).isBurst());
        assertFalse(a1Bean.isShow());

        click(container, ViewIds.tv_position);
        Dialog position = ShadowDialog.getLatestDialog();
        ((EditText) position.findViewById(ViewIds.et_x)).setText("100");
        ((EditText) position.findViewById(ViewIds.et_y)).setText("120");
        click(position.getWindow().getDecorView(), ViewIds.btn_confirm);
        assertEquals(100, a1Bean.getX());
        // x is read from the bean and y from the view's top, which shows the position reaches
        // both.
        assertEquals(120, a1.getTop());

        int rockerType = OperateManager2.getInstance().getRockerButton().getRockerType();
        click(container, ViewIds.btn_rocker);
        // Switching the rocker type changes the type but keeps exactly one rocker view in the
        // group.
        assertNotEquals(rockerType, OperateManager2.getInstance().getRockerButton().getRockerType());
        assertEquals(1, find(group, BaseOperateRocker.class).size());

        // Back asks, confirming saves in the background, and the mode returns to 3. The saved JSON
        // for slot 1 carries x 100 and show false.
        activity.onBackPressed();
        confirmTip();
        GameScreen.drainBackground();
        assertEquals(3, OperateManager2.getInstance().getMode());
        String saved = SimulatorConfigStore.getInstance().getConfigData(1);
        // The saved text is the failure message, so a miss shows what was written.
        assertTrue(saved, saved.contains("\"x\":100,"));
        assertTrue(saved.contains("\"show\":false"));
    }

    @Test
    public void editModeDiscardRestoresLayoutAndTouchReachesGame() throws Exception {
        OperateContainerLayout container = enterEditMode(activity);
        OperateButton a2 = button(activity, "A2");
        int x0 = a2.getLeft();
        touch(container, MotionEvent.ACTION_DOWN, x0 + 5, a2.getTop() + 5);
        // A2 is dragged 100 pixels left in five steps of 20.
        for (int i = 1; i <= 5; i++) touch(container, MotionEvent.ACTION_MOVE, x0 + 5 - 20 * i, a2.getTop() + 5);
        touch(container, MotionEvent.ACTION_UP, x0 - 95, a2.getTop() + 5);
        assertNotEquals(x0, bean("A2").getX());
        // Revert asks first, then puts A2 back at x0 and stays in edit mode.
        click(container, ViewIds.btn_revert);
        confirmTip();
        assertEquals(x0, bean("A2").getX());
        assertTrue(OperateManager2.getInstance().isEditMode());

        // while editing the game is paused and a tap only selects
        assertTrue(activity.isNativeThreadPaused());
        GameActivity.clearCalls();
        // With the game paused, a tap only selects A2 and sends no key.
        tap(container, button(activity, "A2"));
        GameScreen.drainBackground();
        assertTrue(bean("A2").isSelected());
        assertEquals(0, GameActivity.getKeyCalls().size());
        // A2 is hidden here, so the discard below can be seen to restore it.
        click(container, ViewIds.btn_show);

        click(container, ViewIds.btn_back);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Cancel in the Back dialog leaves edit mode without saving: the game resumes, A2 is shown
        // again and the edit bar goes.
        click(ask.getWindow().getDecorView(), ViewIds.btn_cancel);
        assertEquals(3, OperateManager2.getInstance().getMode());
        assertFalse(activity.isNativeThreadPaused());
        assertTrue(bean("A2").isShow());
        assertFalse(container.findViewById(ViewIds.btn_back).isShown());

        // the game gets the button's key and the touches beside the buttons again
        a2 = button(activity, "A2");
        GameActivity.clearCalls();
        tap(container, a2);
        GameScreen.drainBackground();
        // A2 sends bits 32 for P1.
        assertEquals("[down(player=0, bits=32), up(player=0, bits=32)]", GameActivity.getKeyCalls().toString());
        int touches = SDLActivity.getTouches().size();
        // A point away from the buttons goes to SDL as a touch, and the down alone adds one entry.
        touch(container, MotionEvent.ACTION_DOWN, 400, 200);
        assertEquals(touches + 1, SDLActivity.getTouches().size());
    }

    @Test
    public void touchOnlyModeComesBackAfterEditMode() throws Exception {
        // In the TOUCH model buttons are hidden outside edit mode but shown while editing. The
        // model is static, so finally puts BOTH back for the tests that follow.
        OperateManager.setOperateModel(OperateModel.TOUCH);
        try {
            OperateContainerLayout container = enterEditMode(activity);
            assertEquals(View.VISIBLE, button(activity, "A2").getVisibility());
            activity.onBackPressed();
            confirmTip();
            assertEquals(OperateModel.TOUCH, OperateManager.getOperateModel());
            assertEquals(View.GONE, button(activity, "A2").getVisibility());
            int touches = SDLActivity.getTouches().size();
            touch(container, MotionEvent.ACTION_DOWN, 400, 200);
            assertEquals(touches + 1, SDLActivity.getTouches().size());
        } finally {
            OperateManager.setOperateModel(OperateModel.BOTH);
        }
    }

    /** Clicks the cell of the dialog's grid (btn_contain_layout) whose item is, or has, the id. */
    static void clickItem(Dialog dialog, String id) {
        // Laid out at 800 by 4000 so every cell has a view. Items are either beans, matched on
        // their id, or plain values such as SEND, matched as they are.
        AdapterView<?> grid = dialog.findViewById(ViewIds.btn_contain_layout);
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 4000);
        for (int i = 0; i < grid.getCount(); i++) {
            Object item = grid.getItemAtPosition(i);
            if (id.equals(item instanceof BaseOperateButtonBean ? ((BaseOperateButtonBean) item).getId() : item)) {
                // The position also serves as the item id.
                grid.performItemClick(grid.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        fail("no item " + id);
    }

    static void tick(Dialog dialog, int id) {
        CheckBox box = dialog.findViewById(id);
        // Held pressed only for the click, so the box counts the change as the user's.
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
        idle();
    }

    /** F1 = A1 + J and F2 = A2, through the title bar's combination button. */
    static void addCombinations(OperateContainerLayout container) {
        click(container, ViewIds.btn_comb);
        Dialog comb = ShadowDialog.getLatestDialog();
        assertTrue(comb instanceof CombButtonDialog);
        // F1 is selected when the dialog opens, so A1 and J join it; the F2 radio then takes A2.
        clickItem(comb, "A1");
        clickItem(comb, "J");
        click(comb.getWindow().getDecorView(), ViewIds.rb_f2);
        clickItem(comb, "A2");
        click(comb.getWindow().getDecorView(), ViewIds.btn_save);
    }

    /** C1 = Right, A1 (plain, short interval); C2 = A2 down, pause, A2 up (advanced). */
    static void addOneKeys(OperateContainerLayout container) {
        click(container, ViewIds.btn_one_key);
        Dialog oneKey = ShadowDialog.getLatestDialog();
        assertTrue(oneKey instanceof OneKeyDialog);
        View root = oneKey.getWindow().getDecorView();
        clickItem(oneKey, "DIRECTION_RIGHT");
        // S is added and then removed by delete, which leaves Right and A1 as C1.
        clickItem(oneKey, "S");
        click(root, ViewIds.btn_delete);
        clickItem(oneKey, "A1");
        click(root, ViewIds.rb_interval_short);
        click(root, ViewIds.rb_c2);
        // C2 in advanced mode: A2 asks for a confirmation and SEND is added, then A2 again opens a
        // dialog whose Cancel is clicked. The sequence ends as A2 down, SEND, A2 up, as
        // oneKeyButtonsReplayTheirSequence checks.
        tick(oneKey, ViewIds.cb_advanced_mode);
        clickItem(oneKey, "A2");
        confirmTip();
        clickItem(oneKey, "SEND");
        clickItem(oneKey, "A2");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ViewIds.btn_cancel);
        click(root, ViewIds.btn_save);
    }

    static void saveAndLeave(GameActivity activity) throws Exception {
        // Back, confirm and drain together save the layout and return to playing mode.
        activity.onBackPressed();
        confirmTip();
        GameScreen.drainBackground();
    }

    // ---- job 3: combination buttons ----

    @Test
    public void combinationButtonSendsAllItsKeys() throws Exception {
        OperateContainerLayout container = enterEditMode(activity);
        addCombinations(container);
        // Combination ids are f1, f2 and so on, and there is no f3 because only two combinations
        // were given keys.
        CombOperateButtonBean f1 = (CombOperateButtonBean) bean("f1");
        List<String> ids = new ArrayList<>();
        for (BurstOperateButtonBean b : f1.getBurstOperateButtonBeans()) ids.add(b.getId());
        assertEquals("[A1, J]", ids.toString());
        assertNotNull(bean("f2"));
        assertNull(bean("f3"));
        assertNotNull(button(activity, "f1"));
        saveAndLeave(activity);

        GameActivity.clearCalls();
        tap(container, button(activity, "f1"));
        GameScreen.drainBackground();
        // A combination presses all of its keys in order, then releases them in the same order.
        assertEquals("[down(player=0, bits=16), down(player=0, bits=256), up(player=0, bits=16), up(player=0, bits=256)]",
                GameActivity.getKeyCalls().toString());
    }

    // ---- job 4: one-key sequences ----

    @Test
    public void oneKeyButtonsReplayTheirSequence() throws Exception {
        OperateContainerLayout container = enterEditMode(activity);
        addOneKeys(container);
        OneKeyOperateButtonBean c1 = (OneKeyOperateButtonBean) bean("c1");
        OneKeyOperateButtonBean c2 = (OneKeyOperateButtonBean) bean("c2");
        // The short interval is stored as 1.
        assertEquals(1, c1.getInterval());
        assertFalse(c1.isAdvancedMode());
        assertEquals(2, c1.getOperates().size());
        assertTrue(c2.isAdvancedMode());
        assertEquals(Action.SEND, c2.getOperates().get(1).getAction());
        assertEquals(Action.UP, c2.getOperates().get(2).getAction());
        assertNull(bean("c3"));
        saveAndLeave(activity);

        GameActivity.clearCalls();
        tap(container, button(activity, "c1"));
        GameScreen.drainBackground();
        // C1 plays Right (bits 8) as a full press and release, then A1 (bits 16).
        assertEquals("[down(player=0, bits=8), up(player=0, bits=8), down(player=0, bits=16), up(player=0, bits=16)]",
                GameActivity.getKeyCalls().toString());
        GameActivity.clearCalls();
        tap(container, button(activity, "c2"));
        GameScreen.drainBackground();
        // C2's SEND step sends nothing by itself, so only A2's press and release reach the engine.
        assertEquals("[down(player=0, bits=32), up(player=0, bits=32)]", GameActivity.getKeyCalls().toString());
    }

    // ---- job 2: a saved layout loads back with every kind of button, also after a restart ----

    @Test
    public void savedLayoutLoadsBackEveryKindOfButton() throws Exception {
        OperateContainerLayout container = enterEditMode(activity);
        addCombinations(container);
        addOneKeys(container);
        OperateButton a2 = button(activity, "A2");
        tap(container, a2);
        click(container, ViewIds.btn_burst);
        saveAndLeave(activity);

        // use the default, then the saved slot again through the list
        clickBottom(activity, StringRes.menu_operate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Using the default drops f1, and using row 1 again must bring every kind of button back.
        click(row(dialog, 0), ViewIds.btn_use);
        assertNull(bean("f1"));
        click(row(dialog, 1), ViewIds.btn_use);
        dialog.dismiss();
        assertKinds();
        assertNotNull(button(activity, "c2"));
        assertEquals(1, find(inputGroup(activity), BaseOperateRocker.class).size());

        // restart: the app sets its overlay up again from the stores
        activity.finish();
        // Running onCreate again rebuilds the overlay from the stores, as a restart would.
        MyApp.getInstance().onCreate();
        assertEquals(1, SimulatorConfigStore.getInstance().getLastConfigPosition());
        assertKinds();
    }

    private static void assertKinds() {
        assertTrue(bean("rocker") instanceof RockerOperateButtonBean);
        assertTrue(((BurstOperateButtonBean) bean("A2")).isBurst());
        assertEquals(2, ((CombOperateButtonBean) bean("f1")).getBurstOperateButtonBeans().size());
        assertEquals(2, ((OneKeyOperateButtonBean) bean("c1")).getOperates().size());
        assertTrue(((OneKeyOperateButtonBean) bean("c2")).isAdvancedMode());
        assertNotNull(bean("START"));
    }

    @Test
    public void copyIntoFullListAndBrokenSlot() throws Exception {
        // Slots 1 to 10 are filled, and slot 3 holds JSON cut short.
        for (int i = 1; i <= 10; i++) SimulatorConfigStore.getInstance().setConfigData(i, "[]");
        SimulatorConfigStore.getInstance().setConfigData(3, "[{\"rockerType\":");
        clickBottom(activity, StringRes.menu_operate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(row(dialog, 0), ViewIds.btn_copy);
        // With all ten slots taken the copy is refused with a toast, and the list keeps the
        // default plus ten rows.
        assertEquals(activity.getString(StringRes.copy_config_error_full), ShadowToast.getTextOfLatestToast());
        assertEquals(11, rows(dialog));

        // a slot that does not parse falls back to the default layout and is dropped
        click(row(dialog, 3), ViewIds.btn_use);
        // Using the broken slot falls back to position 0, clears that slot and still shows the
        // default's START.
        assertEquals(0, SimulatorConfigStore.getInstance().getLastConfigPosition());
        assertNull(SimulatorConfigStore.getInstance().getConfigData(3));
        assertNotNull(button(activity, "START"));
    }

    @Test
    public void combinationEditsWaitForSaveAndEmptyOnesAreRemoved() throws Exception {
        OperateContainerLayout container = enterEditMode(activity);
        addCombinations(container);
        click(container, ViewIds.btn_comb);
        Dialog comb = ShadowDialog.getLatestDialog();
        clickItem(comb, "A1");
        // Close discards the change, so F1 keeps both of its keys.
        click(comb.getWindow().getDecorView(), ViewIds.btn_close);
        assertEquals(2, ((CombOperateButtonBean) bean("f1")).getBurstOperateButtonBeans().size());

        click(container, ViewIds.btn_comb);
        comb = ShadowDialog.getLatestDialog();
        // Unticking both of F1's keys and saving removes f1's bean and view while f2 stays.
        clickItem(comb, "A1");
        clickItem(comb, "J");
        click(comb.getWindow().getDecorView(), ViewIds.btn_save);
        assertNull(bean("f1"));
        assertNull(button(activity, "f1"));
        assertNotNull(bean("f2"));

        // shown again after Close, the grid follows the fresh copies, not the closed ones
        comb = new CombButtonDialog(activity);
        ((CombButtonDialog) comb).showAt(container);
        // A1 is ticked in a fresh dialog, which is then closed. Showing it again must start from
        // fresh, unticked copies.
        clickItem(comb, "A1");
        comb.dismiss();
        ((CombButtonDialog) comb).showAt(container);
        AdapterView<?> grid = comb.findViewById(ViewIds.btn_contain_layout);
        for (int i = 0; i < grid.getCount(); i++) {
            assertFalse(((CheckOperateButtonBean) grid.getItemAtPosition(i)).isChecked());
        }
    }

    @Test
    public void burstAndHiddenButtonsAfterEditMode() throws Exception {
        OperateContainerLayout container = enterEditMode(activity);
        tap(container, button(activity, "A2"));
        click(container, ViewIds.btn_burst);
        OperateButton j = button(activity, "J");
        tap(container, j);
        click(container, ViewIds.btn_show);
        saveAndLeave(activity);

        // burst: pressed and released every period while held
        OperateButton a2 = button(activity, "A2");
        GameActivity.clearCalls();
        touch(container, MotionEvent.ACTION_DOWN, a2.getLeft() + 5, a2.getTop() + 5);
        // Held for 250 ms, the burst button gives two full press and release pairs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        touch(container, MotionEvent.ACTION_UP, a2.getLeft() + 5, a2.getTop() + 5);
        GameScreen.drainBackground();
        assertEquals("[down(player=0, bits=32), up(player=0, bits=32), down(player=0, bits=32), up(player=0, bits=32)]",
                GameActivity.getKeyCalls().toString());

        // a hidden button leaves its place to the game's touch
        assertEquals(View.GONE, j.getVisibility());
        GameActivity.clearCalls();
        int touches = SDLActivity.getTouches().size();
        tap(container, j);
        GameScreen.drainBackground();
        assertEquals(0, GameActivity.getKeyCalls().size());
        assertEquals(touches + 2, SDLActivity.getTouches().size());
    }
}
