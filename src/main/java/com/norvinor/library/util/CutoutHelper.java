/*
 * Reports whether the activity's display has a cutout, picking where to look by platform level.
 */
package com.norvinor.library.util;

import android.app.Activity;
import android.os.Build;
import android.view.Display;
import android.view.WindowInsets;

/**
 * 刘海屏工具类
 */
public class CutoutHelper {

    /**
     * Whether the activity's display has a cutout; always false before Android 9. Android 9 reads
     * it from the window insets, so it is false until the window is attached there.
     */
    public static boolean hasCutout(Activity activity) {
        // A null activity is treated as having no cutout rather than failing.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the Display answers directly, so the result does not depend on the
            // window being attached.
            Display display = activity.getWindowManager().getDefaultDisplay();
            return display != null && display.getCutout() != null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
