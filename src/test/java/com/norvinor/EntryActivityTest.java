/*
 * Drives EntryActivity with Robolectric through each way it can be started: market intents that
 * carry an action code, a game id, a name and an optional path; a VIEW intent for a file; and a
 * plain launcher intent. Each test builds its intent with marketIntent and runs the activity
 * through its lifecycle with start. It then checks what the activity left behind: the GameActivity
 * intent it started, the latest toast, the result code and extras, or the files in the saves
 * directory. As these tests use them, action 0 launches a game, 2 deletes one and 3 resets
 * settings.
 */
package com.norvinor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openbor.engine.GameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The market app's starts of EntryActivity, through MyApp as the manifest names it. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before every test so the launch path does not stop at a permission request; the
        // last test takes write access away again to reach the other branch.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Writes a single byte, creating any missing parent folders first, so the file exists with
     * non-zero length; an existing file is overwritten. GameScreen builds its launch with this
     * same helper.
     */
    static File touch(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        return file;
    }

    /**
     * Every market start carries the action code, the fixed game id 7 and a display name. When
     * path is null the path extra is left out entirely, so the activity sees it as missing rather
     * than empty.
     */
    static Intent marketIntent(int action, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class);
        intent.putExtra("extraMarketAction", action);
        intent.putExtra("extraMarketGameId", 7L);
        intent.putExtra("extraMarketGameName", "测试游戏");
        if (path != null) intent.putExtra("extraMarketPath", path);
        return intent;
    }

    private EntryActivity start(Intent intent) {
        ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class, intent);
        // setup() takes the activity through create, start and resume, so by the time it returns,
        // onCreate has already acted on the intent.
        return controller.setup().get();
    }

    private void assertGameStarted(EntryActivity activity, String gamePath) {
        // The splash holds the hand-over back for about a second, so the main looper is moved
        // forward by that much before the started intent is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // The engine gets a two-element command line: the base directory from GamePaths, then the
        // game's absolute path.
        assertArrayEquals(new String[]{GamePaths.getBaseDirectory(), gamePath},
                started.getStringArrayExtra("command_line"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void marketLaunchGoesThroughSplashToGame() throws IOException {
        String game = touch(new File(app.getFilesDir(), "games/demo/demo.pak")).getAbsolutePath();
        assertGameStarted(start(marketIntent(0, game)), game);
    }

    @Test
    public void marketLaunchRejectsMissingFileAndMissingPath() {
        // A path to a file that does not exist gives its own toast and starts nothing, while a
        // missing path extra falls back to the generic error string.
        EntryActivity activity = start(marketIntent(0, new File(app.getFilesDir(), "none.pak").getPath()));
        assertEquals("游戏文件不存在,请重新下载", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = start(marketIntent(0, null));
        assertEquals(app.getString(StringRes.error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewIntentOfFileLaunchesThroughUriFileUtil() throws IOException {
        File game = touch(new File(app.getFilesDir(), "download/viewed.pak"));
        // The intent carries a file Uri, yet the command line must hold the plain absolute path,
        // so the Uri has to be resolved back to the file.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(game), app, EntryActivity.class);
        assertGameStarted(start(intent), game.getAbsolutePath());
    }

    @Test
    public void resetDeletesOnlyTheGameCfgWithPathAndAllButHofWithout() throws IOException {
        // Files are placed in the directory GamePaths reports, so the test writes where the
        // activity reads.
        File saves = new File(GamePaths.getSavesDirectory());
        File mine = touch(new File(saves, "demo.cfg"));
        File other = touch(new File(saves, "other.cfg"));
        File hof = touch(new File(saves, "other_HOF.cfg"));
        File save = touch(new File(saves, "demo.s00"));
        // Turned on first so the reset can be seen turning it off.
        com.norvinor.AppPreferences.getInstance().setHapticFeedbackEnabled(true);

        // With a path, only the cfg named after the game file goes (demo.pak leads to demo.cfg).
        // Other cfgs, the _HOF cfg and the save slot stay, and the path itself need not exist.
        EntryActivity activity = start(marketIntent(3, "/sdcard/games/demo.pak"));
        assertFalse(mine.exists());
        assertTrue(other.exists() && hof.exists() && save.exists());
        assertEquals(app.getString(StringRes.reset_settings_success_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(com.norvinor.AppPreferences.getInstance().isHapticFeedbackEnabled());

        // Without a path every cfg is removed except those ending in _HOF; save files such as
        // demo.s00 survive both kinds of reset.
        start(marketIntent(3, null));
        assertFalse(other.exists());
        assertTrue(hof.exists() && save.exists());
    }

    @Test
    public void deleteGameRemovesFolderAndSavesAndReportsCode() throws Exception {
        File game = touch(new File(app.getFilesDir(), "games/demo/demo.pak"));
        File save = touch(new File(GamePaths.getSavesDirectory(), "demo.s00"));
        File otherSave = touch(new File(GamePaths.getSavesDirectory(), "demox.s00"));
        // extraKeepSaves false removes the game's folder and its saves. demox.s00 surviving shows
        // that saves are matched on the exact game name, not on a prefix.
        Intent intent = marketIntent(2, game.getAbsolutePath()).putExtra("extraKeepSaves", false);
        EntryActivity activity = start(intent);
        // The deletion runs on the background executor and reports back on the main thread, so the
        // checks must wait for both.
        GameScreen.drainBackground();
        assertFalse(game.getParentFile().exists());
        assertFalse(save.exists());
        assertTrue(otherSave.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // extraResult is 3 when saves were removed too, and 1 in the next case, which leaves the
        // keep-saves extra out.
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("extraResult", -1));
        assertTrue(activity.isFinishing());

        File kept = touch(new File(app.getFilesDir(), "games/keep/keep.pak"));
        activity = start(marketIntent(2, kept.getAbsolutePath()));
        GameScreen.drainBackground();
        assertFalse(kept.exists());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("extraResult", -1));

        // A delete with no path is cancelled with an error toast instead of a result.
        activity = start(marketIntent(2, null));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("获取数据出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launcherStartIsRefusedAndBackOnSplashDecidesWhetherTheGameStarts() throws IOException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, EntryActivity.class);
        // A start from the launcher is refused with a toast and finishes at once, because only
        // market intents are accepted.
        EntryActivity refused = start(launcher);
        assertEquals("获取错误，请使用示例应用打开", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        // Granted: the splash waits out its second; Back answered first decides.
        String game = touch(new File(app.getFilesDir(), "games/demo/demo.pak")).getAbsolutePath();
        // Choreographer frame callbacks stop here, leaving the pending splash work to the explicit
        // idleFor calls below.
        ShadowChoreographer.setPaused(true);
        EntryActivity left = start(marketIntent(0, game));
        left.onBackPressed();
        // Confirming Back finishes the activity, and even two seconds later no game starts, so the
        // pending hand-over is dropped.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btn_confirm).performClick();
        assertTrue(left.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(left).getNextStartedActivity());

        EntryActivity stayed = start(marketIntent(0, game));
        stayed.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and leaves the splash running, so the game still starts on
        // time.
        dialog.findViewById(ViewIds.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(stayed.isFinishing());
        assertGameStarted(stayed, game);

        // Without write access, Back shows the dialog but the activity does not finish on its own.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EntryActivity activity = start(marketIntent(0, "/sdcard/games/demo.pak"));
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
