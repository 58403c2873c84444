/*
 * Wraps android.util.Log so that messages are written only while OperateManager.isGameRunning()
 * returns true. The one-argument methods build a tag from the calling code's stack frame; the
 * two-argument methods use the tag as given.
 */
package com.norvinor.library.util;

import android.text.TextUtils;
import android.util.Log;

import com.norvinor.library.OperateManager;

import java.util.Locale;

/** 日志工具类 */
public class Logger {
    private static final String TAG = "simulator";

    private static String getCallerTag() {
        // Index 4 counts the frames between this stack capture and the code that called a
        // one-argument method; calling getCallerTag from any other depth would pick the wrong
        // frame.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String fullClassName = caller.getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String tag = String.format(Locale.CHINA, "%s.%s(L:%d)", className, caller.getMethodName(), caller.getLineNumber());
        return !TextUtils.isEmpty(TAG) ? TAG + ":" + tag : tag;
    }

    public static void error(String content) {
        error(getCallerTag(), content);
    }

    public static void debug(String content) {
        debug(getCallerTag(), content);
    }

    public static void info(String content) {
        info(getCallerTag(), content);
    }

    public static void error(String tag, String content) {
        if (isLoggable()) {
            Log.e(tag, content);
        }
    }

    public static void info(String tag, String content) {
        if (isLoggable()) {
            Log.i(tag, content);
        }
    }

    private static boolean isLoggable() {
        return OperateManager.isGameRunning();
    }

    public static void debug(String tag, String content) {
        if (isLoggable()) {
            Log.d(tag, content);
        }
    }
}
