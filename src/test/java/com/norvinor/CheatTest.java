/*
 * Tests the cheat list opened from GameActivity's fast menu. setUp marks the menu guide as seen,
 * sets OperateManager2 to mode 3, launches the game with GameScreen.launch, and opens the list
 * with touch taps on iv_hide and then layout_cheat. Switch effects are read from
 * GameActivity.getCheatCalls, which lists strings of the form cheat(type=…, enable=…); clearCalls
 * empties it. Row names are read from the ExpandableListView's laid-out children. tearDown
 * destroys the activity and sets mode 3 again, because the OperateManager2 singleton outlives each
 * test.
 */
package com.norvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvinor.library.OperateManager;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.callback.CheatOperations;
import com.norvinor.library.ui.dialog.CheatEditDialog;
import com.norvinor.library.ui.dialog.CheatListDialog;
import com.norvinor.library.ui.dialog.CheatMultipleAddDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openbor.engine.GameActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Issue 6: the engine's cheats, opened from the game screen's fast menu. */
@RunWith(RobolectricTestRunner.class)
public class CheatTest {
    /**
     * The expected rows in order. A cheat's index in this list is the type it sends: the fourth
     * name sends type=3 and the third sends type=2, even when it is the only row shown.
     */
    private static final List<String> ALL = Arrays.asList("无限生命", "无限积分", "无限血量", "多重打击");

    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private Dialog list;

    @Before
    public void setUp() throws Exception {
        // The first-run guide is taken as seen and the fast menu starts folded, whatever ran before.
        RuntimeEnvironment.getApplication().getSharedPreferences("guide_kit", Context.MODE_PRIVATE)
                .edit().putBoolean("guide_menu", true).commit();
        // Mode 3 is the folded menu. Tapping iv_hide must bring it to mode 1, which openCheatList
        // asserts.
        OperateManager2.getInstance().setMode(3);
        controller = GameScreen.launch();
        game = controller.get();
        list = openCheatList();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        OperateManager2.getInstance().setMode(3);
    }

    /** Taps the floating button to unfold the fast menu, then taps its Cheat item, as the player does. */
    private Dialog openCheatList() {
        tap(game.findViewById(ViewIds.iv_hide));
        assertEquals(1, OperateManager2.getInstance().getMode());
        // Moves the clock half a second, so delayed work from unfolding runs before the Cheat item
        // is hit-tested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(game.findViewById(ViewIds.layout_cheat));
        // Returns whatever dialog opened last; the first test checks that it is a CheatListDialog.
        return ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap on the view's centre, sent through its window as the screen does. */
    private static void tap(View view) {
        // Window position plus half the size gives the centre. For example, a 60x20 view at (100,
        // 40) is tapped at (130, 50).
        int[] p = new int[2];
        view.getLocationInWindow(p);
        float x = p[0] + view.getWidth() / 2f;
        float y = p[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
            // Sending the events to the root view makes them go through normal touch routing and
            // hit testing, unlike performClick on the view itself. Both events share the down time
            // t.
            view.getRootView().dispatchTouchEvent(event);
            // Returns the event to MotionEvent's pool once it has been dispatched.
            event.recycle();
        }
        idle();
    }

    private ExpandableListView listView() {
        return list.findViewById(ViewIds.listView);
    }

    /** The names of the rows the list shows. */
    private List<String> shownNames() {
        // Idling first lets pending filter and adapter updates lay out their rows before the
        // children are read.
        idle();
        ExpandableListView lv = listView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            names.add(((TextView) lv.getChildAt(i).findViewById(ViewIds.tv_name)).getText().toString());
        }
        return names;
    }

    /** The switch on the shown row with the given name. */
    private CheckBox switchOf(String name) {
        idle();
        ExpandableListView lv = listView();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            // getText returns a CharSequence, so contentEquals compares it with the name without
            // converting it.
            if (name.contentEquals(((TextView) row.findViewById(ViewIds.tv_name)).getText())) {
                return row.findViewById(ViewIds.cb_enable);
            }
        }
        // The message lists the names that are shown, to make a wrong filter easy to see.
        throw new AssertionError(name + " not shown in " + shownNames());
    }

    /**
     * The list is expected to filter from this field's text change. Callers read the result
     * through shownNames, which idles first.
     */
    private void setKeyword(String keyword) {
        ((EditText) list.findViewById(ViewIds.et_filter_keyword)).setText(keyword);
    }

    /**
     * The status label opens a PopupWindow. The option is found by id in the latest popup recorded
     * by the application's shadow.
     */
    private void chooseStatus(int optionId) {
        list.findViewById(ViewIds.tv_filter_status).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(optionId).performClick();
        idle();
    }

    private static List<String> cheatCalls() {
        return GameActivity.getCheatCalls();
    }

    /**
     * The expected text for a single call. For example, calls(3, true) is "[cheat(type=3,
     * enable=true)]", which matches the list's toString.
     */
    private static String calls(int type, boolean enable) {
        return "[cheat(type=" + type + ", enable=" + enable + ")]";
    }

    // Job 1: fast menu Cheat lists MyApp's four cheats; the game is paused while the list is open.
    @Test
    public void fastMenuCheatListsTheEnginesCheatsWithTheGamePaused() {
        assertTrue(list instanceof CheatListDialog);
        assertTrue(list.isShowing());
        assertEquals(ALL, shownNames());
        assertTrue(game.isNativeThreadPaused());

        tap(list.findViewById(ViewIds.btn_close));
        assertFalse(list.isShowing());
        // Closing must resume the game and send no cheat call, since opening and closing alone
        // change nothing.
        assertFalse(game.isNativeThreadPaused());
        assertEquals(Collections.emptyList(), cheatCalls());
    }

    // The same list comes back on the next open, with the cheat still shown on; back closes it and resumes.
    @Test
    public void reopenedListKeepsTheSwitchedCheatAndBackResumes() {
        tap(switchOf("无限生命"));
        list.onBackPressed();
        idle();
        assertFalse(game.isNativeThreadPaused());

        Dialog again = openCheatList();
        // The fast menu is expected to reuse the same dialog instance, so switch states from the
        // first open remain.
        assertSame(list, again);
        assertTrue(again.isShowing());
        assertTrue(game.isNativeThreadPaused());
        assertTrue(switchOf("无限生命").isChecked());
        assertFalse(switchOf("无限积分").isChecked());
    }

    // Job 2: switching sends the cheat's own index among MyApp's cheats and its new state.
    @Test
    public void switchingSendsTheCheatsIndexAndState() {
        tap(switchOf("多重打击"));
        assertEquals(calls(3, true), cheatCalls().toString());
        assertTrue(switchOf("多重打击").isChecked());

        // Emptied so the second assertion sees only the switch-off call.
        GameActivity.clearCalls();
        tap(switchOf("多重打击"));
        assertEquals(calls(3, false), cheatCalls().toString());
        assertFalse(switchOf("多重打击").isChecked());
    }

    // Job 2 with a narrowed list: the shown row 0 is still the engine's cheat 2.
    @Test
    public void switchingInANarrowedListSendsTheCheatsOwnIndex() {
        setKeyword("血量");
        assertEquals(Collections.singletonList("无限血量"), shownNames());
        tap(switchOf("无限血量"));
        assertEquals(calls(2, true), cheatCalls().toString());
        // Clearing the keyword shows all four again. The switch state stays with its cheat, not
        // with its row position.
        setKeyword("");
        assertTrue(switchOf("无限血量").isChecked());
        assertFalse(switchOf("无限生命").isChecked());
    }

    // Job 3: kind, keyword and status narrow the list; an empty keyword shows all.
    @Test
    public void filtersByKindKeywordAndStatus() {
        View empty = list.findViewById(ViewIds.emptyView);
        // Clicking a kind tab filters at once: the custom and shared kinds hold none of the
        // built-in cheats, and rb_all brings back all four.
        list.findViewById(ViewIds.rb_custom).performClick();
        assertEquals(Collections.emptyList(), shownNames());
        assertEquals(View.VISIBLE, empty.getVisibility());
        list.findViewById(ViewIds.rb_share).performClick();
        assertEquals(Collections.emptyList(), shownNames());
        list.findViewById(com.norvinor.openbor.R.id.rb_all).performClick();
        assertEquals(ALL, shownNames());

        setKeyword("无限");
        // The first three names contain the keyword; the fourth does not.
        assertEquals(ALL.subList(0, 3), shownNames());
        setKeyword("打击");
        assertEquals(Collections.singletonList("多重打击"), shownNames());
        setKeyword("无敌");
        assertEquals(Collections.emptyList(), shownNames());
        setKeyword("");
        assertEquals(ALL, shownNames());

        // The built-in cheats carry no rating: "unknown" keeps them, "ok" shows none.
        TextView status = list.findViewById(ViewIds.tv_filter_status);
        // The label shows the chosen option's text, and tv_all puts back the default label.
        chooseStatus(ViewIds.tv_ok);
        assertEquals("有效", status.getText().toString());
        assertEquals(Collections.emptyList(), shownNames());
        chooseStatus(ViewIds.tv_unknown);
        assertEquals(ALL, shownNames());
        chooseStatus(ViewIds.tv_all);
        assertEquals("状态筛选", status.getText().toString());
        assertEquals(ALL, shownNames());
        assertEquals(Collections.emptyList(), cheatCalls());
    }

    // Job 4: adding opens CheatEditDialog; the provider refuses, the user is told so, nothing is added.
    @Test
    public void addingIsRefusedByThisAppsProvider() {
        // The dialog stays open after the refusal, so the entry can be edited. Cancelling returns
        // to the list with the game still paused.
        tap(list.findViewById(ViewIds.btn_insert));
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit instanceof CheatEditDialog);
        ((EditText) edit.findViewById(ViewIds.et_desc)).setText("无限时间");
        ((EditText) edit.findViewById(ViewIds.et_code)).setText("01020304");
        edit.findViewById(ViewIds.btn_confirm).performClick();
        idle();

        assertEquals(RuntimeEnvironment.getApplication().getString(StringRes.insert_cheat_error),
                ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        edit.findViewById(ViewIds.btn_cancel).performClick();
        idle();
        assertTrue(game.isNativeThreadPaused());
        assertEquals(ALL, shownNames());
        assertTrue(OperateManager.getCheatData().getCustomCheatList().isEmpty());
        assertEquals(Collections.emptyList(), cheatCalls());
    }

    // Adding a group: its first row is refused, and the user is told which row.
    @Test
    public void addingAGroupStopsAtTheFirstRefusedRow() {
        tap(list.findViewById(ViewIds.btn_insert));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(ViewIds.et_desc)).setText("无限道具");
        // Two clicks add two item rows. The idle lays them out so getChildAt can reach both.
        edit.findViewById(ViewIds.btn_insert_item).performClick();
        edit.findViewById(ViewIds.btn_insert_item).performClick();
        idle();
        ListView rows = edit.findViewById(ViewIds.listView);
        fillRow(rows.getChildAt(0), "刀", "0A");
        fillRow(rows.getChildAt(1), "枪", "0B");
        edit.findViewById(ViewIds.btn_confirm).performClick();
        idle();

        // The toast is expected to name row 1, the first row, as the one refused; the second row
        // is never tried.
        assertEquals(RuntimeEnvironment.getApplication().getString(StringRes.insert_cheat_group_error, 1),
                ShadowToast.getTextOfLatestToast());
        assertTrue(OperateManager.getCheatData().getCustomCheatList().isEmpty());
    }

    // Multiple add: this provider parses no cheats from the text, so the user is told none were found.
    @Test
    public void multipleAddFindsNoCheatsWithThisAppsProvider() {
        tap(list.findViewById(ViewIds.btn_insert));
        Dialog edit = ShadowDialog.getLatestDialog();
        // Multiple add opens its own dialog over the edit dialog rather than replacing it.
        edit.findViewById(ViewIds.btn_insert_multiple_items).performClick();
        idle();
        Dialog multiple = ShadowDialog.getLatestDialog();
        assertTrue(multiple instanceof CheatMultipleAddDialog);
        assertNotSame(edit, multiple);
        ((EditText) multiple.findViewById(ViewIds.et_content)).setText("无限时间\n01020304");
        multiple.findViewById(ViewIds.btn_confirm).performClick();
        idle();

        // No cheat is found in the text, so the dialog stays open with the empty tip and nothing
        // is added.
        assertEquals(RuntimeEnvironment.getApplication().getString(StringRes.add_cheat_multiple_items_empty_tip),
                ShadowToast.getTextOfLatestToast());
        assertTrue(multiple.isShowing());
        assertTrue(OperateManager.getCheatData().getCustomCheatList().isEmpty());
    }

    // The add dialogs with no cheat provider set: they open without multiple add, and parse nothing.
    @Test
    public void addDialogsWorkWithNoCheatProvider() {
        // Saved and restored in finally, so the following tests keep the app's provider even if an
        // assertion here fails.
        CheatOperations provider = OperateManager.getCheatProvider();
        OperateManager.setCheatProvider(null);
        try {
            CheatEditDialog edit = new CheatEditDialog(game, (CheatListDialog) list, false);
            edit.show();
            idle();
            assertTrue(edit.isShowing());
            assertEquals(View.GONE, edit.findViewById(ViewIds.btn_insert_multiple_items).getVisibility());

            CheatMultipleAddDialog multiple = new CheatMultipleAddDialog(game, (CheatListDialog) list);
            multiple.show();
            idle();
            ((EditText) multiple.findViewById(ViewIds.et_content)).setText("无限时间\n01020304");
            // Turning on preview mode shows the preview list, even though no cheat can be parsed.
            tap(multiple.findViewById(ViewIds.cb_preview_mode));
            assertEquals(View.VISIBLE, multiple.findViewById(ViewIds.layout_lv).getVisibility());
            multiple.findViewById(ViewIds.btn_confirm).performClick();
            idle();
            assertEquals(RuntimeEnvironment.getApplication().getString(StringRes.add_cheat_multiple_items_empty_tip),
                    ShadowToast.getTextOfLatestToast());
            assertTrue(multiple.isShowing());
        } finally {
            OperateManager.setCheatProvider(provider);
        }
    }

    // Rows of the group editor are rebound on every added row; a reused row keeps just its own watchers.
    @Test
    public void reboundEditRowsKeepTheirWatchers() throws Exception {
        tap(list.findViewById(ViewIds.btn_insert));
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(ViewIds.btn_insert_item).performClick();
        idle();
        ListView rows = edit.findViewById(ViewIds.listView);
        // The counts on the first row after one add are the baseline. After four more adds, every
        // shown row must hold the same counts, so rebinding a reused row adds no watchers.
        int descWatchers = watchers(rows.getChildAt(0).findViewById(ViewIds.et_desc));
        int codeWatchers = watchers(rows.getChildAt(0).findViewById(ViewIds.et_code));
        for (int i = 0; i < 4; i++) {
            edit.findViewById(ViewIds.btn_insert_item).performClick();
            idle();
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(descWatchers, watchers(rows.getChildAt(i).findViewById(ViewIds.et_desc)));
            assertEquals(codeWatchers, watchers(rows.getChildAt(i).findViewById(ViewIds.et_code)));
        }

        EditText code = rows.getChildAt(0).findViewById(ViewIds.et_code);
        // A watcher on the code field is expected to replace the full-width colon with an ASCII
        // one.
        code.setText("0A：01");
        assertEquals("0A:01", code.getText().toString());
    }

    /** The text watchers the field holds. */
    private static int watchers(TextView view) throws Exception {
        // Reads TextView's private mListeners by reflection. It stays null until a watcher is
        // added, which counts as zero.
        Field field = TextView.class.getDeclaredField("mListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(view);
        return listeners == null ? 0 : listeners.size();
    }

    private static void fillRow(View row, String desc, String code) {
        ((EditText) row.findViewById(ViewIds.et_desc)).setText(desc);
        ((EditText) row.findViewById(ViewIds.et_code)).setText(code);
    }
}
