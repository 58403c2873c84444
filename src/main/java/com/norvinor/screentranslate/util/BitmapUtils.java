/*
 * Helpers for cropping, scaling, saving and loading bitmaps, where the recycle flags let a caller
 * hand over ownership of the source. Each method recycles only a bitmap distinct from the one it
 * returns, so chaining crop then scale with recycling on never frees the result in use.
 */
package com.norvinor.screentranslate.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class BitmapUtils {

    /**
     * 裁剪图片
     *
     * @param recycleSrc 裁剪后是否回收原图
     * @throws IllegalArgumentException 裁剪范围超出原图
     */
    public static Bitmap cropBitmap(Bitmap src, int x, int y, int width, int height, boolean recycleSrc) {
        Bitmap bitmap = Bitmap.createBitmap(src, x, y, width, height);
        // createBitmap hands back src itself when the region is the whole image.
        if (recycleSrc && bitmap != src) {
            src.recycle();
        }
        return bitmap;
    }

    /**
     * 缩放图片到指定宽高
     *
     * @param recycleSrc 缩放后是否回收原图
     */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height, boolean recycleSrc) {
        Bitmap bitmap = Bitmap.createScaledBitmap(src, width, height, true);
        // createScaledBitmap can return src when the size already matches, and recycling it would
        // free the returned bitmap.
        if (recycleSrc && bitmap != src) {
            src.recycle();
        }
        return bitmap;
    }

    /**
     * 保存图片，父目录不存在时创建
     *
     * @param recycle 保存后是否回收图片
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        File parent = file.getParentFile();
        // A directory that cannot be created ends the call before the bitmap is touched, so it is
        // not recycled on this path even when recycle is true.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        boolean ok = false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            ok = bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Recycling follows the write whether or not it succeeded.
        if (recycle) {
            bitmap.recycle();
        }
        return ok;
    }

    /**
     * 读取图片文件，无法解码时返回null
     */
    public static Bitmap decodeFile(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // decodeStream gives null for data it cannot decode; a missing file lands in the catch
            // instead.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
