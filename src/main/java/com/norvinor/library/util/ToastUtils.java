/*
 * Shows short toasts from any thread while keeping at most one toast from this class on screen.
 * Calls made off the main thread are posted to App's main handler. showToastNow, and with it the
 * static toast field, therefore only runs on the main thread.
 */
package com.norvinor.library.util;

import android.os.Looper;
import android.widget.Toast;

import com.norvinor.library.App;

/**
 * Toast 工具类
 */
public class ToastUtils {
    private static Toast toast;

    public static void showToast(final int messageResId) {
        if (!ToastUtils.isMainThread()) {
            App.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showToastNow(messageResId);
                }
            });
        } else {
            showToastNow(messageResId);
        }
    }

    private static void showToastNow(int messageResId) {
        // Cancelling the previous toast makes the newest message replace it at once instead of
        // queueing behind it.
        if (toast != null) toast.cancel();
        toast = Toast.makeText(App.getAppContext(), messageResId, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static boolean isMainThread() {
        // Compares the main looper with the current thread's looper; a thread without a looper
        // gets null and so counts as a background thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void showToast(final CharSequence message) {
        if (!ToastUtils.isMainThread()) {
            App.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showToastNow(message);
                }
            });
        } else {
            showToastNow(message);
        }
    }

    private static void showToastNow(CharSequence message) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(App.getAppContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
