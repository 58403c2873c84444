/*
 * Robolectric tests that drive the game screen's overlay through synthetic touches, key events and
 * clicks, then check the visible state, the dialogs shown, the pause of the native thread and the
 * values the config singletons store. Every test starts a screen through launch, which destroys
 * any earlier screen first, so only one game is live at a time. The mode held by OperateManager2
 * is read as the overlay's state: the helpers expect 1 with the fast menu open, 0 with the bottom
 * bar open, 2 while a layout is edited and 3 otherwise. Singletons outlive each test, so setUp,
 * tearDown and finally blocks put their stored values back.
 */
package com.norvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvinor.library.OperateManager;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.OperateUI;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.ui.dialog.CheatListDialog;
import com.norvinor.library.ui.dialog.HandleConfigListDialog;
import com.norvinor.library.ui.dialog.OperateConfigDialog;
import com.norvinor.library.ui.dialog.TranslateDialog;
import com.norvinor.library.ui.view.BaseOperateRocker;
import com.norvinor.library.ui.view.BottomActionBtn;
import com.norvinor.library.ui.view.InputViewGroup;
import com.norvinor.library.ui.view.OperateButton;
import com.norvinor.library.ui.widget.guide.core.GuideView;
import com.norvinor.library.util.OtherConfigStore;
import com.norvinor.library.util.SimulatorConfigStore;
import com.norvinor.translate.view.TranslateViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openbor.engine.GameActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 4, jobs 4-8: the fast menu, the bottom bar, the back key, the first-run guide and the reset toast. */
@RunWith(RobolectricTestRunner.class)
public class OverlayMenuTest {
    /**
     * Every screen started by this test, so that launch and tearDown can run each one through
     * pause, stop and destroy.
     */
    private final List<ActivityController<GameActivity>> games = new ArrayList<>();

    @Before
    public void setUp() {
        // Singletons keep their preferences across tests: start from the stored defaults.
        SimulatorConfigStore.getInstance().clearFastLocation();
        // Each reset below is a value that some test changes. Without it, a preference left by an
        // earlier test would change what the next screen shows.
        OtherConfigStore.getInstance().setExpandToCutout(false);
        AppPreferences.getInstance().clearHapticFeedback();
        OperateManager.setOperateModel(OperateModel.BOTH);
        // Mode 3 is the state each test expects right after a launch, with neither menu open.
        OperateManager2.getInstance().setMode(3);
    }

    @After
    public void tearDown() {
        for (ActivityController<GameActivity> game : games) {
            // The list is not cleared here, because each test method runs on a fresh instance of
            // this class.
            game.pause().stop().destroy();
        }
        // This is set again after the screens are destroyed, so the next test starts in mode 3
        // whatever the teardown left behind.
        OperateManager2.getInstance().setMode(3);
    }

    /** Leaves the game screens still open, then starts a game; guideSeen null leaves the guide record as it is. */
    private GameActivity launch(Boolean guideSeen) throws Exception {
        // Screens from earlier in the same test are closed before a new one starts. A second live
        // activity would still be listening to the shared singletons.
        for (ActivityController<GameActivity> game : games) {
            game.pause().stop().destroy();
        }
        games.clear();
        if (guideSeen != null) {
            // commit writes synchronously, so the flag is stored before the new activity reads it.
            // When guideSeen is null, whatever an earlier launch stored is kept.
            RuntimeEnvironment.getApplication().getSharedPreferences("guide_kit", Context.MODE_PRIVATE)
                    .edit().putBoolean("guide_menu", guideSeen).commit();
        }
        ActivityController<GameActivity> game = GameScreen.launch();
        games.add(game);
        return game.get();
    }

    private static void idle(long ms) {
        // Moves the paused main-looper clock forward by ms and runs every task that falls due.
        // With 0, only tasks due now run, such as posted layout passes and click handlers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(GameActivity a, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both timestamps are the same moment and metaState is 0. The coordinates are window
        // coordinates, because the event goes to the decor view and is routed down to whichever
        // overlay view lies under the point.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        a.getWindow().getDecorView().dispatchTouchEvent(e);
        // The event goes back to the MotionEvent pool once it has been dispatched.
        e.recycle();
    }

    private static void tap(GameActivity a, float x, float y) {
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_UP, x, y);
        // Posted work from the tap, such as a performClick queued on the up event, runs here
        // before the caller checks anything.
        idle(0);
    }

    private static float[] center(View v) {
        int[] p = new int[2];
        v.getLocationInWindow(p);
        // Gives the centre in window coordinates, which matches touch. For example, a 44×48 view
        // placed at (100, 40) gives (122, 64).
        return new float[]{p[0] + v.getWidth() / 2f, p[1] + v.getHeight() / 2f};
    }

    private static void tap(GameActivity a, View v) {
        float[] c = center(v);
        tap(a, c[0], c[1]);
    }

    /** Drags the floating button by (dx, dy), held long enough not to count as a tap. */
    private static void dragFastButton(GameActivity a, int dx, int dy) throws InterruptedException {
        // The drag starts at the button's centre. The first move is 20 pixels to the right, and
        // the drag offset is added on top of it.
        float[] c = center(a.findViewById(ViewIds.iv_hide));
        touch(a, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(a, MotionEvent.ACTION_MOVE, c[0] + 20, c[1]);
        // The next frame lays out the hide area, now shown (and the button at its stored place).
        idle(20);
        // The test that reads the stored place expects only (dx, dy) to be applied. The 20-pixel
        // opening move is therefore not counted in the stored position.
        touch(a, MotionEvent.ACTION_MOVE, c[0] + 20 + dx, c[1] + dy);
        idle(20);
        // This sleeps on the real clock, unlike idle, between the last move and the release.
        Thread.sleep(250);
        touch(a, MotionEvent.ACTION_UP, c[0] + 20 + dx, c[1] + dy);
        idle(0);
    }

    private static void openFastMenu(GameActivity a) {
        tap(a, a.findViewById(ViewIds.iv_hide));
        // Any tap that fails to open the fast menu fails the test here, rather than in a later
        // step.
        assertEquals(1, OperateManager2.getInstance().getMode());
    }

    /** Opens the bottom bar by its handle, from the open fast menu. */
    private static void openBottomBar(GameActivity a) {
        openFastMenu(a);
        // idle(500) gives the fast menu's opening, and then the bar's, time to run before the next
        // tap and before the mode check.
        idle(500);
        tap(a, a.findViewById(ViewIds.layout_resume));
        idle(500);
        assertEquals(0, OperateManager2.getInstance().getMode());
    }

    private static <T extends View> T findView(View root, Class<T> type, String text) {
        // When text is null, any view of the type matches. Otherwise the view must also hold a
        // child with id tv whose text equals the given text exactly.
        if (type.isInstance(root) && (text == null || root.findViewById(ViewIds.tv) != null
                && text.contentEquals(((TextView) root.findViewById(ViewIds.tv)).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            // The search is depth-first in child order, and the root itself is checked first. The
            // first match wins, and null means nothing in the tree matched.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static BottomActionBtn bottomMenu(GameActivity a, int labelRes) {
        // Bottom-bar items are told apart only by their label, which is looked up from the string
        // resource in the activity's locale.
        BottomActionBtn btn = findView(a.getWindow().getDecorView(), BottomActionBtn.class, a.getString(labelRes));
        assertNotNull(btn);
        return btn;
    }

    private static void userClick(View v) {
        // The view is pressed during performClick, so code that reads isPressed while handling the
        // click sees the state a finger would leave.
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    private static void back(GameActivity a) {
        // A full down and up pair is sent, as a real press would arrive. Android's back handling
        // reacts to the key-up of a tracked press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    @Test
    public void fastButtonDragIsRememberedAndTapOpensMenu() throws Exception {
        GameActivity a = launch(true);
        View button = a.findViewById(ViewIds.iv_hide);
        // The starting place is read before the drag, so the stored place can be checked as an
        // offset from it.
        int left = button.getLeft();
        int top = button.getTop();
        dragFastButton(a, 200, 100);
        // Mode is still 3 and the hide area is gone again. This shows the held drag was not taken
        // as a tap and that the area hides after the drop.
        assertEquals(3, OperateManager2.getInstance().getMode());
        assertEquals(View.GONE, a.findViewById(ViewIds.layout_hide_menu).getVisibility());
        int[] stored = SimulatorConfigStore.getInstance().getFastLocation();
        assertEquals(left + 200, stored[0]);
        assertEquals(top + 100, stored[1]);

        GameActivity again = launch(true);
        View moved = again.findViewById(ViewIds.iv_hide);
        // The new screen places the button from the stored place, not from its default position.
        assertEquals(left + 200, moved.getLeft());
        assertEquals(top + 100, moved.getTop());
        openFastMenu(again);
        assertEquals(View.VISIBLE, again.findViewById(ViewIds.layout_show).getVisibility());
        // The iv_show click goes back from the open fast menu to mode 3.
        userClick(again.findViewById(ViewIds.iv_show));
        assertEquals(3, OperateManager2.getInstance().getMode());
    }

    @Test
    public void droppingOnHideAreaHidesFastMenuAfterConfirmation() throws Exception {
        GameActivity a = launch(true);
        View button = a.findViewById(ViewIds.iv_hide);
        View area = a.findViewById(ViewIds.layout_hide_menu);
        View fast = a.findViewById(ViewIds.fastLayout);
        // Into the middle of the hide area (bottom centre); it is laid out once it shows.
        int dx = 400 - 22 - button.getLeft();
        int dy = 400 - 24 - 36 - 22 - button.getTop();
        dragFastButton(a, dx, dy);
        // The drop asks first, in a dialog. Cancelling leaves the fast layout shown and the mode
        // unchanged.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.VISIBLE, fast.getVisibility());
        assertEquals(3, OperateManager2.getInstance().getMode());
        // A left edge above 0 shows that the hide area was laid out when it appeared during the
        // drag.
        assertTrue(area.getLeft() > 0);

        // The second drag starts from wherever the button now is and follows the same short path.
        // This time the dialog is confirmed, and the whole fast layout goes.
        dragFastButton(a, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.GONE, fast.getVisibility());
    }

    @Test
    public void snapTakesPictureThroughEngine() throws Exception {
        GameActivity a = launch(true);
        openFastMenu(a);
        a.findViewById(ViewIds.layout_snap).performClick();
        // The picture is expected to be written by the time performClick returns. It must be the
        // only file in the snap directory, it must be a .png and it must not be empty.
        File[] shots = a.getExternalFilesDir("snap").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".png") && shots[0].length() > 0);
    }

    @Test
    public void settingDialogReachesEngineWhilePaused() throws Exception {
        // The static video settings are fixed before launch, so the check boxes in the dialog can
        // be compared against known starting values.
        GameActivity.setVideoFullscreen(false);
        GameActivity.setVideoVsync(true);
        GameActivity.setVideoFilter(0);
        GameActivity a = launch(true);
        openFastMenu(a);
        a.findViewById(ViewIds.layout_setting).performClick();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FastSettingDialog && dialog.isShowing());
        // The native thread stays paused while the setting dialog is open. The fast menu has
        // already closed back to mode 3.
        assertTrue(a.isNativeThreadPaused());
        assertEquals(3, OperateManager2.getInstance().getMode());

        CheckBox fullscreen = dialog.findViewById(R.id.cb_fullscreen);
        CheckBox vsync = dialog.findViewById(R.id.cb_vsync);
        assertFalse(fullscreen.isChecked());
        assertTrue(vsync.isChecked());
        userClick(fullscreen);
        userClick(vsync);
        // Each check box writes through to the engine's static setting as soon as it is clicked,
        // with no confirm step.
        assertTrue(GameActivity.isVideoFullscreen());
        assertFalse(GameActivity.isVideoVsync());

        dialog.findViewById(R.id.layout_filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findView(popup.getContentView(), ListView.class, null);
        // A click on list position 1 sets filter 1 and closes the popup.
        list.performItemClick(null, 1, 0);
        assertEquals(1, GameActivity.getVideoFilter());
        assertFalse(popup.isShowing());

        dialog.dismiss();
        idle(0);
        // Dismissing the dialog restarts the native thread once the looper has run.
        assertFalse(a.isNativeThreadPaused());
    }

    @Test
    public void expandToCutoutShowsOnlyWithCutoutAndFlipsWindowMode() throws Exception {
        GameActivity plain = launch(true);
        assertEquals(View.GONE, plain.findViewById(ViewIds.layout_expand_to_cutout).getVisibility());

        // The shadow display keeps this cutout for the rest of the test, so every later launch in
        // this method sees a cutout.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(new DisplayCutout(
                Insets.of(0, 40, 0, 0), null, new Rect(300, 0, 500, 40), null, null));
        GameActivity a = launch(true);
        View item = a.findViewById(ViewIds.layout_expand_to_cutout);
        assertEquals(View.VISIBLE, item.getVisibility());
        openFastMenu(a);
        // Clicking the item both stores the choice and changes the live window's cutout mode.
        item.performClick();
        assertTrue(OtherConfigStore.getInstance().isExpandToCutout());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                a.getWindow().getAttributes().layoutInDisplayCutoutMode);

        // The stored choice is applied to the next game screen as it starts.
        GameActivity next = launch(true);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                next.getWindow().getAttributes().layoutInDisplayCutoutMode);
        openFastMenu(next);
        next.findViewById(ViewIds.layout_expand_to_cutout).performClick();
        // Clicking again clears the stored choice and puts the window back to the default cutout
        // mode.
        assertFalse(OtherConfigStore.getInstance().isExpandToCutout());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT,
                next.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void cheatAndTranslateOpenTheirDialogs() throws Exception {
        GameActivity a = launch(true);
        openFastMenu(a);
        a.findViewById(ViewIds.layout_cheat).performClick();
        Dialog cheat = ShadowDialog.getLatestDialog();
        assertTrue(cheat instanceof CheatListDialog && cheat.isShowing());
        // Opening the cheat dialog closes the fast menu, which is why the menu is opened again
        // before the translate item is clicked.
        assertEquals(3, OperateManager2.getInstance().getMode());
        cheat.dismiss();

        openFastMenu(a);
        a.findViewById(ViewIds.layout_translate).performClick();
        Dialog translate = ShadowDialog.getLatestDialog();
        assertTrue(translate instanceof TranslateDialog && translate.isShowing());
    }

    @Test
    public void bottomBarOpensAndClosesWithGamePaused() throws Exception {
        GameActivity a = launch(true);
        View bar = a.findViewById(ViewIds.layout_pause);
        openBottomBar(a);
        assertTrue(a.isNativeThreadPaused());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // translationY near 0, after the 500 ms wait, shows the bar has finished sliding into
        // place.
        assertEquals(0f, bar.getTranslationY(), 0.5f);

        // A tap at this point, away from the bar, closes it and returns to the fast menu (mode 1)
        // with the game running again.
        tap(a, 400, 20);
        idle(500);
        assertEquals(1, OperateManager2.getInstance().getMode());
        assertFalse(a.isNativeThreadPaused());
        // Once closed, the bar is left INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void exitLeavesGameAndNextGameStartsInPlay() throws Exception {
        GameActivity a = launch(true);
        openBottomBar(a);
        bottomMenu(a, StringRes.menu_exit).performClick();
        // Exit finishes the activity. The next launch must still start in mode 3, not in the bar's
        // mode 0.
        assertTrue(a.isFinishing());
        // The next game starts in play, not with the bar it was left from.
        GameActivity next = launch(true);
        assertEquals(3, OperateManager2.getInstance().getMode());
        assertEquals(View.VISIBLE, next.findViewById(ViewIds.fastLayout).getVisibility());
        assertEquals(View.INVISIBLE, next.findViewById(ViewIds.layout_pause).getVisibility());
    }

    /** Closes the open bottom bar and the fast menu, then presses an on-screen button: does it vibrate? */
    private static boolean pressVibrates(GameActivity a, Vibrator vibrator, View button) throws Exception {
        // The tap away and the iv_show click close the bar and then the fast menu, so the press
        // reaches the game layout.
        tap(a, 400, 20);
        idle(500);
        userClick(a.findViewById(ViewIds.iv_show));
        // The shadow vibrator records the last duration asked for. Setting 1 here means the check
        // only passes when the press itself vibrates: for example 50 after a vibrating press, 1
        // after a silent one.
        vibrator.vibrate(1);
        tap(a, button);
        // Work that GameScreen runs in the background is drained before the vibrator is read, so a
        // vibration started there is counted.
        GameScreen.drainBackground();
        return shadowOf(vibrator).getMilliseconds() == 50;
    }

    @Test
    public void shakeTurnsHapticFeedbackOffAndOn() throws Exception {
        AppPreferences.getInstance().setHapticFeedbackEnabled(true);
        GameActivity a = launch(true);
        Vibrator vibrator = (Vibrator) a.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        View button = findView(a.findViewById(ViewIds.rootLayout), OperateButton.class, null);
        openBottomBar(a);
        // The same shake item is found once and reused. The bar's views stay in place between
        // openings.
        BottomActionBtn shake = bottomMenu(a, StringRes.menu_shake);
        assertTrue(pressVibrates(a, vibrator, button));

        openBottomBar(a);
        // Each click flips the stored haptic preference, and the next press either vibrates or
        // stays silent to match.
        shake.performClick();
        assertFalse(AppPreferences.getInstance().isHapticFeedbackEnabled());
        assertFalse(pressVibrates(a, vibrator, button));

        openBottomBar(a);
        shake.performClick();
        assertTrue(AppPreferences.getInstance().isHapticFeedbackEnabled());
        assertTrue(pressVibrates(a, vibrator, button));
    }

    @Test
    public void speedAndTouchItemsOfAClosedGameAreNoLongerUpdated() throws Exception {
        // The static bottom-menu list is widened by reflection, so the bar builds the speed and
        // touch items and their text views exist.
        List<Menu> menus = ReflectionHelpers.getStaticField(OperateManager.class, "bottomMenus");
        List<Menu> more = new ArrayList<>(menus);
        more.add(Menu.FAST_SPEED);
        more.add(Menu.FAST_TOUCH);
        ReflectionHelpers.setStaticField(OperateManager.class, "bottomMenus", more);
        try {
            GameActivity a = launch(true);
            TextView speed = a.findViewById(ViewIds.tv_speed);
            TextView touch = a.findViewById(ViewIds.tv_touch);
            String speedText = speed.getText().toString();
            String touchText = touch.getText().toString();
            // The game screen closes; then the speed and the operate model change.
            games.remove(0).pause().stop().destroy();
            OperateManager.cycleSpeed();
            OperateManager.setOperateModel(OperateModel.KEYBOARD);
            // The destroyed screen's text views keep their old text after the speed and the
            // operate model change.
            assertEquals(speedText, speed.getText().toString());
            assertEquals(touchText, touch.getText().toString());
        } finally {
            // The static list and the speed are put back even when an assertion fails, because
            // later tests share them.
            ReflectionHelpers.setStaticField(OperateManager.class, "bottomMenus", menus);
            OperateManager.setSpeed(1);
        }
    }

    @Test
    public void rockerSwitchInALayoutThatLoadsEmptyAddsTheRocker() throws Exception {
        // A layout stored by an older version: its only button is one this game no longer has.
        SimulatorConfigStore.getInstance().setConfigData(1, "[{\"id\":\"B9\",\"x\":100,\"y\":100}]");
        try {
            GameActivity a = launch(true);
            openBottomBar(a);
            bottomMenu(a, StringRes.menu_operate).performClick();
            // populateItems lays out the list rows so their edit buttons can be clicked.
            ListView list = ShadowDialog.getLatestDialog().findViewById(ViewIds.listView);
            shadowOf(list).populateItems();
            // The row at index 1 is edited. The group then being empty shows this is the stored
            // layout whose only button is unknown.
            list.getChildAt(1).findViewById(ViewIds.btn_edit).performClick();
            assertEquals(2, OperateManager2.getInstance().getMode());
            InputViewGroup group = findView(a.getWindow().getDecorView(), InputViewGroup.class, null);
            assertEquals(0, group.getChildCount());
            a.findViewById(ViewIds.btn_rocker).performClick();
            // The rocker switch still adds a rocker to a layout that loaded nothing.
            assertNotNull(findView(group, BaseOperateRocker.class, null));
        } finally {
            // Slot 1, the last-config record and the active key config go back to their defaults
            // for the tests that follow.
            SimulatorConfigStore.getInstance().clearConfig(1);
            SimulatorConfigStore.getInstance().clearLastConfig();
            OperateManager2.getInstance().switchKeyConfig(0);
        }
    }

    /** The overlay as a view, put over the activity as a host without fragments would. */
    private static OperateUI addOperateView(GameActivity a) {
        OperateUI ui = new OperateUI(a) { };
        a.addContentView(ui, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Running the looper lets the new view's layout and posted setup finish before the test
        // uses it.
        idle(0);
        return ui;
    }

    @Test
    public void operateViewWorksOverTheGameAndFreesTheTranslatorWhenRemoved() throws Exception {
        // The game's own overlay leaves the translator alone.
        OtherConfigStore.getInstance().setTranslateEnabled(false);
        GameActivity a = launch(true);
        OperateUI ui = addOperateView(a);
        View fastButton = ui.findViewById(ViewIds.iv_hide);
        assertTrue(fastButton.isShown());
        ui.setFastMenuLayoutVisibility(View.GONE);
        assertFalse(fastButton.isShown());
        OtherConfigStore.getInstance().setExpandToCutout(true);
        // applyCutoutMode takes the stored choice and applies it to the host activity's window.
        ui.applyCutoutMode();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                a.getWindow().getAttributes().layoutInDisplayCutoutMode);

        // Removed with its translate layer shown, it leaves the translator to the next overlay.
        ui.setTranslateVisible(true);
        ((ViewGroup) ui.getParent()).removeView(ui);
        OperateUI next = addOperateView(a);
        next.setTranslateVisible(true);
        // Click listeners on the new overlay's translate layer are the sign that it took over the
        // translator after the first overlay was removed.
        assertTrue(findView(next, TranslateViewGroup.class, null).hasOnClickListeners());
    }

    @Test
    public void operateAndHandleOpenTheirLists() throws Exception {
        GameActivity a = launch(true);
        openBottomBar(a);
        bottomMenu(a, StringRes.menu_operate).performClick();
        Dialog operate = ShadowDialog.getLatestDialog();
        assertTrue(operate instanceof OperateConfigDialog && operate.isShowing());
        // The first dialog is dismissed, so the latest dialog found next is the handle list.
        operate.dismiss();
        bottomMenu(a, StringRes.handle_map).performClick();
        Dialog handle = ShadowDialog.getLatestDialog();
        assertTrue(handle instanceof HandleConfigListDialog && handle.isShowing());
    }

    @Test
    public void backClosesBottomBarAsksToSaveEditsOtherwiseLeavesGame() throws Exception {
        GameActivity a = launch(true);
        openBottomBar(a);
        // A back press with the bar open only closes it. The game goes on and the screen is not
        // finishing.
        back(a);
        assertEquals(1, OperateManager2.getInstance().getMode());
        assertFalse(a.isNativeThreadPaused() || a.isFinishing());

        // Tapping the handle from the fast menu opens the bar again, so the operate list can be
        // reached.
        tap(a, a.findViewById(ViewIds.layout_resume));
        bottomMenu(a, StringRes.menu_operate).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(ViewIds.listView);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(ViewIds.btn_edit).performClick();
        assertEquals(2, OperateManager2.getInstance().getMode());
        try {
            back(a);
            // In edit mode (2), back asks whether to save instead of leaving the game.
            Dialog save = ShadowDialog.getLatestDialog();
            assertEquals(a.getString(StringRes.save_config_tip),
                    ((TextView) save.findViewById(R.id.tv_tip)).getText().toString());
            assertFalse(a.isFinishing());
            save.findViewById(R.id.btn_cancel).performClick();
            // Cancelling the save prompt leaves editing and returns to play, with the native
            // thread running.
            assertEquals(3, OperateManager2.getInstance().getMode());
            assertFalse(a.isNativeThreadPaused());
        } finally {
            // Every slot from 1 to 20 and the last-config record are cleared, so no layout written
            // during the edit reaches other tests.
            for (int slot = 1; slot <= 20; slot++) SimulatorConfigStore.getInstance().clearConfig(slot);
            SimulatorConfigStore.getInstance().clearLastConfig();
            OperateManager2.getInstance().switchKeyConfig(0);
        }
        // With nothing open, back finishes the activity.
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void guideShowsOnceOverFastMenuAndBottomBar() throws Exception {
        // false stores the guide as unseen, so it appears on launch after the 300 ms wait.
        GameActivity a = launch(false);
        idle(300);
        GuideView guide = findView(a.getWindow().getDecorView(), GuideView.class, null);
        assertNotNull(guide);
        assertEquals(3, OperateManager2.getInstance().getMode());
        // Each tap at (10, 10) moves the guide on by a page. The first page opens the fast menu
        // (mode 1).
        tap(a, 10, 10);
        assertEquals(1, OperateManager2.getInstance().getMode());
        // The second page tells of the bottom bar: its caption stands centred above the bar's handle.
        idle(0);
        View caption = guide.getChildAt(0);
        float[] handle = center(a.findViewById(ViewIds.layout_resume));
        // The caption's horizontal centre must lie within 2 pixels of the handle's centre. Its
        // bottom must not go below the handle's centre.
        assertEquals(handle[0], caption.getLeft() + caption.getWidth() / 2f, 2f);
        assertTrue(caption.getLeft() >= 0 && caption.getBottom() <= handle[1]);
        tap(a, 10, 10);
        // The last tap removes the guide and leaves the bottom bar open, which means mode 0 with
        // the game paused.
        assertNull(guide.getParent());
        assertEquals(0, OperateManager2.getInstance().getMode());
        assertTrue(a.isNativeThreadPaused());

        SharedPreferences prefs = a.getSharedPreferences("guide_kit", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("guide_menu", false));
        // null keeps the flag the guide just stored. Even after 1000 ms, no guide appears.
        GameActivity again = launch(null);
        idle(1000);
        assertNull(findView(again.getWindow().getDecorView(), GuideView.class, null));
    }

    @Test
    public void resetToastShowsOnceWithOperateManagerCount() throws Exception {
        // Stored layouts of an older version: one slot holds a faded button.
        Field field = SimulatorConfigStore.class.getDeclaredField("prefs");
        field.setAccessible(true);
        SharedPreferences store = (SharedPreferences) field.get(SimulatorConfigStore.getInstance());
        store.edit().remove("lastBtnAlphaVersion").commit();
        SimulatorConfigStore.getInstance().setConfigData(5, "[{\"alpha\":0.2}]");
        try {
            // The application's startup is run again, so it checks the stored layouts. Slot 5
            // holds the single faded button.
            MyApp.getInstance().onCreate();
            GameActivity a = launch(true);
            // The toast text is the count string formatted with 1, the number of layouts reset.
            assertEquals(a.getString(StringRes.reset_btn_alpha_count, 1), ShadowToast.getTextOfLatestToast());
            // The recorded toasts are cleared, so null after the second launch means that launch
            // showed no toast at all.
            ShadowToast.reset();
            launch(true);
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            // Slot 5 is cleared even when an assertion fails.
            SimulatorConfigStore.getInstance().clearConfig(5);
        }
    }
}
