package com.norvinor.screentranslate.listener;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Receives a screenshot taken by the caller's capture code (see TranslateCallback).
 */
public interface CaptureCallback {
    /**
     * @param screenshot 截图，已缩放到屏幕像素
     * @param rect       游戏画面在屏幕中的区域，为空表示全屏
     */
    void onScreenshot(Bitmap screenshot, Rect rect);
}
