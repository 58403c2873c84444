// Stand-in for SDL's org.libsdl.app.SDLActivity, the activity class of the OpenBOR engine (SDL2 + native code),
// which is not part of this project. It keeps only what the app calls: the screen size, the command line
// the activity is started with and the pause/resume of the native thread (here a flag, as there is no native thread).
package org.libsdl.app;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A FragmentActivity, so that fragments (the app's overlay) can sit on top of the game surface.
 */
public class SDLActivity extends FragmentActivity {
    private static final String TAG = "SDL";

    /** The String[] extra the engine is started with: the base directory, then the game path. */
    public static final String EXTRA_COMMAND_LINE = "command_line";

    private volatile boolean nativeThreadPaused;
    private static final List<float[]> touches = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No native libraries are loaded here, unlike SDL's onCreate, which loads them before it
        // sets up its surface.
        super.onCreate(savedInstanceState);
        Log.i(TAG, "command_line: " + Arrays.toString(getIntent().getStringArrayExtra(EXTRA_COMMAND_LINE)));
        // A black layout takes the place of the engine's drawing surface.
        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        setContentView(layout);
    }

    public void pauseNativeThread() {
        nativeThreadPaused = true;
        Log.i(TAG, "pauseNativeThread");
    }

    public void resumeNativeThread() {
        nativeThreadPaused = false;
        Log.i(TAG, "resumeNativeThread");
    }

    public boolean isNativeThreadPaused() {
        return nativeThreadPaused;
    }

    /** SDL's touch entry of the game surface; here the touches are only recorded. */
    public static void onNativeTouch(int touchDevId, int pointerFingerId, int action, float x, float y, float p) {
        Log.d(TAG, "onNativeTouch finger=" + pointerFingerId + " action=" + action + " at " + x + "," + y);
        synchronized (touches) {
            touches.add(new float[]{pointerFingerId, action, x, y});
        }
    }

    /** A copy of the touches received so far: {finger, action, x, y}, oldest first. */
    public static List<float[]> getTouches() {
        synchronized (touches) {
            return new ArrayList<>(touches);
        }
    }

    /** Width in pixels of the display, in its current orientation. */
    public static int getScreenWidth() {
        return displayMetrics().widthPixels;
    }

    /** Height in pixels of the display, in its current orientation. */
    public static int getScreenHeight() {
        return displayMetrics().heightPixels;
    }

    private static DisplayMetrics displayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
