/*
 * Brings a test to the game screen by the app's own route. It grants storage access, places a
 * one-byte demo.pak, lets EntryActivity handle a market launch, moves the looper past the splash
 * and builds GameActivity from the intent that was started. drainBackground pairs a wait on the
 * shared background executor with a main-looper idle, for work that finishes on another thread and
 * then posts back.
 */
package com.norvinor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.norvinor.library.util.BackgroundExecutor;

import org.openbor.engine.GameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/** Test helper: the game screen as the app reaches it, MyApp first, then GameActivity as EntryActivity starts it. */
public final class GameScreen {
    private GameScreen() { }

    /** Launches a game through EntryActivity and starts the GameActivity it asks for. */
    public static ActivityController<GameActivity> launch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File game = EntryActivityTest.touch(new File(RuntimeEnvironment.getApplication().getFilesDir(), "games/demo/demo.pak"));
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class,
                EntryActivityTest.marketIntent(0, game.getAbsolutePath())).setup().get();
        // One second covers the splash delay; without it no GameActivity intent has been started
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(entry).getNextStartedActivity();
        // Engine calls recorded by earlier work are dropped, so the record starts with this game
        // screen's own start-up.
        GameActivity.clearCalls();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        // Runs what GameActivity's start-up posted to the main thread before the controller is
        // handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Waits for the work queued on the app's background executor, then runs what it posted to the main thread. */
    public static void drainBackground() throws Exception {
        // Queues an empty task behind the work already submitted and blocks on its Future; this
        // holds only if the executor runs tasks in submission order. The idle that follows then
        // runs anything those tasks posted to the main looper.
        BackgroundExecutor.getInstance().getExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
