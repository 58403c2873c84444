/*
 * Reads the current clipboard text through the application context, falling back to an empty
 * string so callers never get null.
 */
package com.norvinor.library.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.norvinor.library.App;

/**
 * 剪贴板工具类
 */
public class ClipboardUtils {

    /**
     * Text of the clipboard's first item, or "" when the clipboard is empty.
     */
    public static CharSequence getText() {
        ClipboardManager clipboard = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return "";
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return "";
        // coerceToText turns a non-text item, such as a Uri or Intent, into text; only the first
        // item is read.
        CharSequence text = clip.getItemAt(0).coerceToText(App.getAppContext());
        return text == null ? "" : text;
    }
}
