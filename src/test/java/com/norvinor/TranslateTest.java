/*
 * Robolectric tests that drive GameActivity's screen translation the way a player does. The
 * settings dialog writes OtherConfigStore and shows or hides the TranslateViewGroup layer. A tap
 * on the layer's capture box, or a press of the gamepad key mapped to code 912, captures the
 * screen and sends it to a TranslateServer. setUp resets all process-wide state (translator
 * singleton, stored settings, shared file, engine frame) and points requests at the server;
 * tearDown undoes it, so no test depends on the order the tests run in. Replies arrive off the
 * main thread, so waitFor polls the texts found by walking the window's view tree, while
 * server.requests() records what was sent.
 */
package com.norvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.compat.Compatibility;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.input.InputManager;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norvinor.library.CheatShareHelper;
import com.norvinor.library.HandleMapManager;
import com.norvinor.library.OperateManager;
import com.norvinor.library.ui.dialog.TranslateDialog;
import com.norvinor.library.util.ArchiveExtractor;
import com.norvinor.library.util.HandleConfigStore;
import com.norvinor.library.util.OtherConfigStore;
import com.norvinor.screentranslate.ScreenTranslator;
import com.norvinor.screentranslate.request.TranslateRequest;
import com.norvinor.stub.TranslateServer;
import com.norvinor.translate.service.ScreenShooterService;
import com.norvinor.translate.view.TranslateViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openbor.engine.GameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Issue 7: screen translation on the game screen, against the translation service stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslateTest {
    /**
     * The secret the server is built with. The tests expect a request made with any other secret,
     * such as "wrong", to come back as "sign error".
     */
    private static final String SECRET = "s3cret";
    /**
     * Device id shared by the pad registered in mapTranslateKey and the key events in
     * pressTranslateKey; both must use it so InputDevice.getDevice(PAD) finds the registered pad.
     */
    private static final int PAD = 7;

    /**
     * A new server per test, built in setUp and closed in tearDown; its requests() list holds only
     * this test's uploads.
     */
    private TranslateServer server;
    /**
     * Stays null unless the test calls launch, which tearDown checks before taking the activity
     * down.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    /**
     * Set only by tests that install Compatibility overrides, so tearDown clears them there and
     * they cannot leak into the next test.
     */
    private boolean overridden;

    @Before
    public void setUp() throws Exception {
        // The translator is a process-wide singleton: each test starts from a new one.
        Field instance = ScreenTranslator.class.getDeclaredField("instance");
        // setAccessible lets the reflective write go through whatever access the field declares.
        instance.setAccessible(true);
        // A null receiver is accepted because the field is static; writing null drops the
        // translator the previous test built.
        instance.set(null, null);
        OtherConfigStore store = OtherConfigStore.getInstance();
        // Every test starts with translation off and empty credentials; tests needing other values
        // call storeSettings before launch.
        store.setTranslateEnabled(false);
        store.setTranslateAppId("");
        store.setTranslateAppSecret("");
        // Layout 1 is the one translatesTheGameScreen shows as one result view per text line;
        // choosing the "sum" button stores 0.
        store.setTranslateResultLayout(1);
        // Removes the file a successful translation writes, so sharedText() reads null until one
        // succeeds; a missing file is simply left missing.
        new File(CheatShareHelper.getSharedTranslatePath()).delete();
        // No engine picture unless a test sets one with gameFrame(); the frame is static, so it
        // would otherwise carry over between tests.
        GameActivity.setFrame(null);
        server = new TranslateServer(SECRET);
        // Set before any launch, so every request the activity builds goes to server.url();
        // tearDown clears the property again.
        System.setProperty(TranslateRequest.API_URL_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy in lifecycle order.
        if (controller != null) controller.pause().stop().destroy();
        if (overridden) Compatibility.clearOverrides();
        System.clearProperty(TranslateRequest.API_URL_PROPERTY);
        server.close();
        // Cleared again so a bitmap set by this test cannot reach the next one.
        GameActivity.setFrame(null);
    }

    private void launch() throws Exception {
        controller = GameScreen.launch();
        // The launched activity that every helper below reads views, services and shadows from.
        game = controller.get();
    }

    private static void idle() {
        // Runs only the main-looper tasks due now; work posted by clicks and dialogs runs here and
        // not before.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the upload answers on OkHttp's thread. */
    private void waitFor(BooleanSupplier condition) throws Exception {
        // A real-time deadline of 10 s; the failure message lists the layer's texts to show where
        // the flow stopped.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out, the layer shows " + shown(), System.currentTimeMillis() < end);
            GameScreen.drainBackground();
            // Each round also advances the looper clock by 100 ms, so delayed tasks come due. A 10
            // s deadline with at least 20 ms of sleep per round allows at most 500 rounds, about
            // 50 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real time for the HTTP thread to answer; idling alone would not advance it.
            Thread.sleep(20);
        }
    }

    private TranslateViewGroup layer() {
        // Depth-first from the decor view; null until the activity has added the layer.
        return find(game.getWindow().getDecorView(), TranslateViewGroup.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Pre-order search: a parent is matched before its children, and children are searched in
        // index order, so the first match found is returned.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown TextViews under view whose text is not empty. */
    private static List<TextView> texts(View view) {
        List<TextView> found = new ArrayList<>();
        // An INVISIBLE or GONE view drops its whole subtree, so text in hidden views is never
        // counted.
        if (view.getVisibility() != View.VISIBLE) return found;
        // Empty TextViews are skipped, so a placeholder view with no text never counts as shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        // Empty when there is no layer, so it is safe inside the timeout message.
        if (layer() != null) for (TextView view : texts(layer())) shown.add(view.getText().toString());
        return shown;
    }

    private boolean layerShows(String text) {
        TranslateViewGroup layer = layer();
        if (layer == null) return false;
        for (TextView view : texts(layer)) {
            if (view.getText().toString().equals(text)) return true;
        }
        return false;
    }

    private boolean layerVisible() {
        TranslateViewGroup layer = layer();
        // Checks only the layer's own visibility flag, not that of its ancestors.
        return layer != null && layer.getVisibility() == View.VISIBLE;
    }

    /** Fast menu, then its Translate item, as the player opens the settings. */
    private TranslateDialog openSettings() {
        // iv_show opens the fast menu and layout_translate in it opens the dialog; idle lets the
        // dialog show before getLatestDialog reads it.
        game.findViewById(ViewIds.iv_show).performClick();
        game.findViewById(ViewIds.layout_translate).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TranslateDialog);
        return (TranslateDialog) dialog;
    }

    private static void fill(Dialog dialog, boolean enable, String id, String secret, int language, int layout) {
        ((CompoundButton) dialog.findViewById(ViewIds.cb_enable)).setChecked(enable);
        ((EditText) dialog.findViewById(ViewIds.et_app_id)).setText(id);
        ((EditText) dialog.findViewById(ViewIds.et_app_secret)).setText(secret);
        // language and layout are ids of radio buttons in the dialog; clicking them checks them
        // before confirm reads the form.
        dialog.findViewById(language).performClick();
        dialog.findViewById(layout).performClick();
        dialog.findViewById(ViewIds.btn_confirm).performClick();
        // Lets the confirm handler's saving and the layer update run before callers assert on
        // them.
        idle();
    }

    /** A gamepad whose MODE button the stored handle map sends as code 912. */
    private void mapTranslateKey() {
        // Registered as an external gamepad and joystick in the shadow InputManager so the
        // activity treats key events from id PAD as coming from a pad.
        InputDevice pad = InputDeviceBuilder.newBuilder().setId(PAD).setName("pad").setDescriptor("pad")
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).setExternal(true).build();
        shadowOf(game.getSystemService(InputManager.class)).addInputDevice(pad);
        // Starts from the default map so every other key keeps its usual code, and only the MODE
        // button is remapped.
        HashMap<String, Integer> map = KeyInputHandler.getDefaultKeyMap();
        map.put(String.valueOf(KeyEvent.KEYCODE_BUTTON_MODE), 912);
        HandleConfigStore.getInstance().saveConfig(1, map);
        // Saved as handle config 1 and then made the active map; without useHandleMap the saved
        // entry would not be used.
        HandleMapManager.getInstance().useHandleMap(1);
        idle();
    }

    private void pressTranslateKey() {
        long now = SystemClock.uptimeMillis();
        // A down and an up with the same timestamps, as one press.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(now, now, action, KeyEvent.KEYCODE_BUTTON_MODE, 0, 0, PAD, 0, 0,
                    InputDevice.SOURCE_GAMEPAD);
            ((ShadowInputEvent) Shadow.extract(event)).setDevice(InputDevice.getDevice(PAD));
            game.dispatchKeyEvent(event);
        }
        idle();
    }

    private static void storeSettings(String id, String secret, int layout) {
        OtherConfigStore store = OtherConfigStore.getInstance();
        // Writes the store directly, skipping the dialog; the tests call it before launch so the
        // activity starts with these values.
        store.setTranslateEnabled(true);
        store.setTranslateAppId(id);
        store.setTranslateAppSecret(secret);
        store.setTranslateResultLayout(layout);
    }

    /** A 400x300 game picture: black, with two white text lines. */
    private static Bitmap gameFrame() {
        Bitmap frame = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        // First line: x 100..299, y 60..74 (200 by 15 px).
        for (int y = 60; y < 75; y++) for (int x = 100; x < 300; x++) frame.setPixel(x, y, Color.WHITE);
        // Second line: x 120..259, y 110..119 (140 by 10 px); these two white blocks are the
        // regions the test expects to be read.
        for (int y = 110; y < 120; y++) for (int x = 120; x < 260; x++) frame.setPixel(x, y, Color.WHITE);
        return frame;
    }

    @Test
    public void settingsAreKeptAndShowTheLayer() throws Exception {
        launch();
        // setUp switched translation off, so the layer is not shown at launch.
        assertFalse(layerVisible());

        fill(openSettings(), true, "20240001", SECRET, ViewIds.rb_language_jp, ViewIds.rb_result_layout_sum);
        OtherConfigStore store = OtherConfigStore.getInstance();
        assertTrue(store.isTranslateEnabled());
        assertEquals("20240001", store.getTranslateAppId());
        assertEquals(SECRET, store.getTranslateAppSecret());
        // The "sum" layout is stored as 0.
        assertEquals(0, store.getTranslateResultLayout());
        assertEquals("jp", OperateManager.getTranslateLanguage());
        assertTrue(layerVisible());
        // The layer's idle prompt, shown once translation is on.
        assertTrue(layerShows("点击开始翻译"));

        // The dialog opens again with what was kept.
        Dialog again = openSettings();
        assertTrue(((CompoundButton) again.findViewById(ViewIds.cb_enable)).isChecked());
        assertEquals("20240001", ((EditText) again.findViewById(ViewIds.et_app_id)).getText().toString());
        assertTrue(((CompoundButton) again.findViewById(ViewIds.rb_language_jp)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(ViewIds.rb_result_layout_sum)).isChecked());

        // Switched off: the layer hides and the gamepad's translate key asks to switch it on.
        fill(again, false, "20240001", SECRET, ViewIds.rb_language_jp, ViewIds.rb_result_layout_sum);
        assertFalse(store.isTranslateEnabled());
        assertFalse(layerVisible());
        mapTranslateKey();
        // Clears earlier toasts so the one read next must come from this key press.
        ShadowToast.reset();
        pressTranslateKey();
        assertEquals(game.getString(com.norvinor.openbor.R.string.enable_translate_first_tip),
                ShadowToast.getTextOfLatestToast());
        // With translation off, the key press sent nothing to the server.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void emptyIdOrSecretKeepsTheLayerHidden() throws Exception {
        // A stored id with an empty secret is not enough to show the layer at launch.
        storeSettings("20240001", "", 1);
        launch();
        assertFalse(layerVisible());

        ShadowToast.reset();
        // An empty id blocks saving: only the toast appears, and the stored id stays "20240001".
        fill(openSettings(), true, "", SECRET, ViewIds.rb_language_auto, ViewIds.rb_result_layout_location);
        assertEquals(game.getString(com.norvinor.openbor.R.string.translate_input_api_first),
                ShadowToast.getTextOfLatestToast());
        assertEquals("20240001", OtherConfigStore.getInstance().getTranslateAppId());
        assertFalse(layerVisible());
    }

    @Test
    public void translatesTheGameScreen() throws Exception {
        storeSettings("20240001", SECRET, 1);
        // The language given here becomes the request's "from" field checked below.
        OperateManager.setLanguage("en");
        GameActivity.setFrame(gameFrame());
        launch();
        mapTranslateKey();

        // A tap on the capture box: each line's translation is drawn over it. The 4:3 picture is centred on the
        // 800x400 screen (x 133..666) at 4/3 scale, so the line at (100,60) lands at (266,80), (120,110) at (293,147).
        tapBox(layer());
        // Two result views, one per white block in gameFrame.
        waitFor(() -> regions().size() == 2);
        // startsWith because the server's text continues after this prefix.
        assertRegion(regions().get(0), "[zh] 第1行 ", 266, 80);
        assertRegion(regions().get(1), "[zh] 第2行 ", 293, 147);
        // The first, and at this point only, upload.
        Map<String, String> request = server.requests().get(0);
        assertEquals("en", request.get("from"));
        assertEquals("zh", request.get("to"));
        assertEquals("20240001", request.get("appid"));
        // Kept for the sibling apps; the cropped picture is gone once the answer is in.
        assertEquals("20240001\n" + SECRET, sharedText());
        // The cropped screenshot was deleted after the reply came in.
        assertEquals(0, game.getExternalFilesDir("screenshot").list().length);

        // All text, chosen in the settings, and the gamepad's translate key.
        fill(openSettings(), true, "20240001", SECRET, ViewIds.rb_language_en, ViewIds.rb_result_layout_sum);
        pressTranslateKey();
        // With the "sum" layout the per-region views are gone, and one view holds all the lines.
        waitFor(() -> server.requests().size() == 2 && regions().isEmpty() && !shown().isEmpty()
                && shown().get(0).startsWith("[zh] 第1行 "));
        // Lines in the all-text view are joined with newlines, in picture order.
        assertTrue(shown().get(0).contains("\n[zh] 第2行 "));
    }

    private static String sharedText() {
        return ArchiveExtractor.readText(CheatShareHelper.getSharedTranslatePath());
    }

    /** The per-region result views of the layer. */
    private List<TextView> regions() {
        List<TextView> regions = new ArrayList<>();
        for (TextView view : texts(layer())) {
            // They sit in the layer's full-size first child; the all-text view sits in the capture box.
            if (view.getParent() == layer().getChildAt(0)) {
                regions.add(view);
            }
        }
        return regions;
    }

    private static void assertRegion(TextView view, String text, int left, int top) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        assertTrue(view.getText().toString(), view.getText().toString().startsWith(text));
        // A 2 px delta covers rounding, e.g. 110 × 4/3 = 146.67 expected as 147.
        assertEquals(left, params.leftMargin, 2);
        assertEquals(top, params.topMargin, 2);
    }

    private void tapBox(TranslateViewGroup layer) {
        // The tap lands in the centre of the capture box, as layer coordinates.
        Rect box = layer.getCropRect(false);
        long now = SystemClock.uptimeMillis();
        // Dispatched to the layer directly; the up event follows 50 ms after the down, as a short
        // tap.
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
        idle();
    }

    @Test
    public void serviceErrorsShowTheirMessage() throws Exception {
        storeSettings("20240001", "wrong", 1);
        GameActivity.setFrame(gameFrame());
        launch();
        tapBox(layer());
        // A bad signature ends with the service's message shown in the layer.
        waitFor(() -> layerShows("sign error"));
        // A failed request writes no shared file.
        assertNull(sharedText());

        // The right secret, given in the settings, signs the next request; an empty screen has nothing to read.
        fill(openSettings(), true, "20240001", SECRET, ViewIds.rb_language_auto, ViewIds.rb_result_layout_location);
        GameActivity.setFrame(null);
        tapBox(layer());
        // The empty frame still went to the server, as the count of two requests below shows, and
        // the layer reports nothing read.
        waitFor(() -> layerShows("图片识别为空"));
        assertEquals(2, server.requests().size());
        assertNull(sharedText());
    }

    @Test
    public void capturesThroughMediaProjectionWithoutTheEngine() throws Exception {
        storeSettings("20240001", SECRET, 1);
        // Removes the engine's capture, so the layer must capture the screen through media
        // projection.
        OperateManager.setTranslateConfig(null);
        // The app targets SDK 29, where a projection needs no callback before capture (change 269849258 applies
        // from target 34); Robolectric does not gate it by the target SDK.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(),
                Collections.singleton(269849258L)));
        // Set right after installing the overrides so tearDown clears them even if the test fails
        // later.
        overridden = true;
        launch();

        // The first tap starts the foreground service and asks for the capture permission; refused, it says so.
        tapBox(layer());
        // This text is shown at once, before the permission answer.
        assertTrue(layerShows("申请权限中"));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ScreenShooterService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the start, so the service is built and started here with
        // startId 1.
        ScreenShooterService shooter = Robolectric.buildService(ScreenShooterService.class, service).create()
                .startCommand(0, 1).get();
        // The service posted a foreground notification when it started.
        assertNotNull(shadowOf(shooter).getLastForegroundNotification());
        List<Intent> asks = permissionAsks();
        assertEquals(1, asks.size());
        // A refusal is delivered as the result of the permission activity.
        shadowOf(game).receiveResult(asks.get(0), Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(layerShows("请授予录屏权限"));

        // Asked again and granted: one frame of the screen is cropped and sent. Robolectric mirrors no screen
        // content into the ImageReader, so the frame is blank and the service finds nothing to read.
        tapBox(layer());
        asks = permissionAsks();
        // The refusal was not kept: the next tap asks again.
        assertEquals(1, asks.size());
        // The granted result carries a projection token built from FakeProjection.
        Intent grant = new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new FakeProjection());
        shadowOf(game).receiveResult(asks.get(0), Activity.RESULT_OK, grant);
        waitFor(() -> layerShows("图片识别为空"));
        // Exactly one upload was made for the granted capture.
        assertEquals(1, server.requests().size());

        // The projection is kept: the next tap captures without asking.
        tapBox(layer());
        // No new permission request is started for the second capture.
        assertTrue(permissionAsks().isEmpty());
        waitFor(() -> server.requests().size() == 2 && layerShows("图片识别为空"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void switchedOnAgainWithoutTheEngineRecordsTheScreen() throws Exception {
        storeSettings("20240001", SECRET, 1);
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(),
                Collections.singleton(269849258L)));
        overridden = true;
        launch();

        // Switched off, the engine's capture gone, switched on: the next tap asks to record the screen.
        fill(openSettings(), false, "20240001", SECRET, ViewIds.rb_language_auto, ViewIds.rb_result_layout_location);
        // Dropped while translation is off, so turning it back on must fall back to screen
        // recording.
        OperateManager.setTranslateConfig(null);
        fill(openSettings(), true, "20240001", SECRET, ViewIds.rb_language_auto, ViewIds.rb_result_layout_location);
        tapBox(layer());
        List<Intent> asks = permissionAsks();
        assertEquals(1, asks.size());

        // Granted, but no frame reaches the reader before the delay ends (legacy graphics draws none): the tap
        // fails and the mirrored display is released.
        Intent grant = new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new FakeProjection());
        shadowOf(game).receiveResult(asks.get(0), Activity.RESULT_OK, grant);
        waitFor(() -> layerShows("未知错误，请重试"));
        // Only the default display is left, so the virtual display made for the capture was
        // released.
        assertEquals(1, game.getSystemService(DisplayManager.class).getDisplays().length);
        // The failed capture sent nothing to the server.
        assertTrue(server.requests().isEmpty());
    }

    /** The capture permission screens the game asked for since the last call. */
    private List<Intent> permissionAsks() {
        List<Intent> asks = new ArrayList<>();
        ShadowActivity.IntentForResult started;
        // Each call takes the started activities off the queue, so a later call sees only newer
        // ones.
        while ((started = shadowOf(game).getNextStartedActivityForResult()) != null) {
            // Other activities started for a result are read and dropped.
            if (started.intent.getComponent().getClassName().endsWith("MediaProjectionPermissionActivity")) {
                asks.add(started.intent);
            }
        }
        return asks;
    }

    /** The system's projection token, as the permission screen hands it back. */
    static class FakeProjection extends IMediaProjection.Stub {
        @Override public void start(IMediaProjectionCallback callback) { }
        @Override public void stop() { }
        @Override public boolean canProjectAudio() { return false; }
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback callback) { }
        @Override public void unregisterCallback(IMediaProjectionCallback callback) { }
        @Override public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) { }
        @Override public void setTaskId(int taskId) { }
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int displayId) { }
    }
}
