/*
 * Splits file paths into a base name and an extension at the last dot and the last File.separator,
 * and hides the soft keyboard. The File overloads map null to "" and delegate to the String
 * versions.
 */
package com.norvinor.library.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norvinor.library.App;

import java.io.File;

/**
 * 文件工具类
 */

public class FileUtils {
    /**
     * 获取文件扩展名
     */
    public static String getExtension(File file) {
        if (file == null) return "";
        return getExtension(file.getPath());
    }

    /**
     * 获取不含扩展名的文件名称
     */
    public static String getBaseName(File file) {
        if (file == null) return "";
        return getBaseName(file.getPath());
    }

    /**
     * For example, "/a/b.tar.gz" gives "gz", while "/a.b/c" gives "" because the last dot lies
     * before the last separator. A trailing dot, as in "a.", also gives "".
     */
    public static String getExtension(String file) {
        if (ArchiveExtractor.isBlank(file)) return "";
        int lastPointIndex = file.lastIndexOf('.');
        int lastSeparatorIndex = file.lastIndexOf(File.separator);
        if (lastPointIndex == -1 || lastSeparatorIndex >= lastPointIndex) return "";
        return file.substring(lastPointIndex + 1);
    }

    /**
     * For example, "/a/b.tar.gz" gives "b.tar", "/dir.x/file" gives "file" and "name" gives
     * "name". ".hidden", with no separator, gives "" because the dot is at index 0.
     */
    public static String getBaseName(String file) {
        if (ArchiveExtractor.isBlank(file)) return "";
        int lastPoint = file.lastIndexOf('.');
        int lastSeparator = file.lastIndexOf(File.separator);
        if (lastSeparator == -1) {
            return lastPoint != -1 ? file.substring(0, lastPoint) : file;
        } else if (lastPoint == -1 || lastSeparator > lastPoint) {
            return file.substring(lastSeparator + 1);
        }
        return file.substring(lastSeparator + 1, lastPoint);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) App.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The keyboard is hidden for the window that view belongs to, found through its window
        // token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
