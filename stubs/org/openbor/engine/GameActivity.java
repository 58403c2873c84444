// Stand-in for OpenBOR's org.openbor.engine.GameActivity (the engine's activity, with native code), which is not
// part of this project. Its static members keep the state they are given and log what they receive; key and cheat
// calls are also recorded so that tests can read them. It holds no overlay logic.
package org.openbor.engine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.norvinor.GameHost;
import com.norvinor.MyApp;

import org.libsdl.app.SDLActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle and input callbacks go to a GameHost built in onCreate; key and motion events reach
 * SDLActivity only when the host returns false, and the host is released before the activity in
 * onDestroy. The static setters store video settings and the screenshot frame for the getters and
 * screenshot to read back. screenshot writes a PNG, then passes the path to MyApp only after a
 * successful write.
 */
public class GameActivity extends SDLActivity {
    private static final String TAG = "OpenBOR";

    private GameHost host;

    private static volatile boolean videoFullscreen;
    private static volatile boolean videoVsync;
    private static volatile int videoFilter;
    // What the game shows, written by screenshot(path); null stands for a black screen.
    private static volatile Bitmap frame;

    // Input arrives from the app's background executor, so the lists are guarded by their own lock.
    // Each call as text: down(player=0, bits=8), up(player=0, bits=8), cheat(type=3, enable=true).
    private static final List<String> keyCalls = new ArrayList<>();
    private static final List<String> cheatCalls = new ArrayList<>();

    // The engine hands its activity and its input events to the app's overlay.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = new GameHost(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return host.onKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return host.onMotionEvent(event) || super.dispatchGenericMotionEvent(event);
    }

    @Override
    public void onBackPressed() {
        host.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        host.onDestroy();
        super.onDestroy();
    }

    public static void onKeyDown(int player, int bits) {
        Log.d(TAG, "onKeyDown player=" + player + " bits=" + bits);
        synchronized (keyCalls) {
            keyCalls.add("down(player=" + player + ", bits=" + bits + ")");
        }
    }

    public static void onKeyUp(int player, int bits) {
        Log.d(TAG, "onKeyUp player=" + player + " bits=" + bits);
        synchronized (keyCalls) {
            keyCalls.add("up(player=" + player + ", bits=" + bits + ")");
        }
    }

    public static void setCheatEnable(int type, boolean enable) {
        Log.i(TAG, "setCheatEnable type=" + type + " enable=" + enable);
        synchronized (cheatCalls) {
            cheatCalls.add("cheat(type=" + type + ", enable=" + enable + ")");
        }
    }

    /** A copy of the key calls received so far, oldest first. */
    public static List<String> getKeyCalls() {
        synchronized (keyCalls) {
            return new ArrayList<>(keyCalls);
        }
    }

    /** A copy of the cheat calls received so far, oldest first. */
    public static List<String> getCheatCalls() {
        synchronized (cheatCalls) {
            return new ArrayList<>(cheatCalls);
        }
    }

    /** Forgets the recorded key and cheat calls. */
    public static void clearCalls() {
        synchronized (keyCalls) {
            keyCalls.clear();
        }
        synchronized (cheatCalls) {
            cheatCalls.clear();
        }
    }

    public static boolean isVideoFullscreen() {
        return videoFullscreen;
    }

    public static void setVideoFullscreen(boolean fullscreen) {
        Log.i(TAG, "setVideoFullscreen " + fullscreen);
        videoFullscreen = fullscreen;
    }

    public static boolean isVideoVsync() {
        return videoVsync;
    }

    public static void setVideoVsync(boolean vsync) {
        Log.i(TAG, "setVideoVsync " + vsync);
        videoVsync = vsync;
    }

    public static int getVideoFilter() {
        return videoFilter;
    }

    public static void setVideoFilter(int filter) {
        Log.i(TAG, "setVideoFilter " + filter);
        videoFilter = filter;
    }

    /** Sets the picture the game shows (null: a black screen), for screenshot(path) to write. */
    public static void setFrame(Bitmap picture) {
        frame = picture;
    }

    /**
     * Writes the frame set by setFrame, or a plain (black) PNG of the screen's size, at path, then hands the path to the app, as the engine does
     * once its file is written. The parent folder must exist. A failed write is logged and not handed over.
     */
    public static void screenshot(String path) {
        Log.i(TAG, "screenshot " + path);
        Bitmap shown = frame;
        Bitmap bitmap = shown != null ? shown : Bitmap.createBitmap(getScreenWidth(), getScreenHeight(), Bitmap.Config.ARGB_8888);
        if (shown == null) bitmap.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "screenshot not written: " + path, e);
            return;
        } finally {
            if (bitmap != shown) bitmap.recycle();
        }
        MyApp.getInstance().applyScreenshot(path);
    }
}
