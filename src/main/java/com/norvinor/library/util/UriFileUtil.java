/*
 * Maps a Uri to a local File by scheme and provider, returning null instead of throwing whenever
 * no path can be worked out. getFileFromUri picks the route, and only content Uris that are not
 * from the external storage documents provider fall through to queryDataColumn, which asks the
 * provider for its _data column.
 */
package com.norvinor.library.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norvinor.library.App;

import java.io.File;

/**
 * Uri 转文件工具类
 */
public class UriFileUtil {

    /**
     * file:// gives its path; content:// from the external storage documents provider gives the
     * path under external storage; other content:// Uris give the _data column if the provider
     * has one. Null when no file path can be found.
     */
    public static File getFileFromUri(Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            return TextUtils.isEmpty(path) ? null : new File(path);
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) return null;

        if ("com.android.externalstorage.documents".equals(uri.getAuthority())
                && DocumentsContract.isDocumentUri(App.getAppContext(), uri)) {
            // 例如 primary:roms/game.pak
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // Only the primary volume can be mapped; a document id of another volume, or one
            // without a colon, gives null.
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                return new File(Environment.getExternalStorageDirectory(), split[1]);
            }
            return null;
        }

        String path = queryDataColumn(uri);
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    /**
     * Any failure of the query, including a provider that rejects the column, is printed and gives
     * null; the cursor is closed by try-with-resources.
     */
    private static String queryDataColumn(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = App.getAppContext().getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
