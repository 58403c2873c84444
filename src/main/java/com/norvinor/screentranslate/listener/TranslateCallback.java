package com.norvinor.screentranslate.listener;

/**
 * 由外部（游戏引擎）实现的截图方式。设置后ScreenTranslator不再使用录屏截图。
 */
public interface TranslateCallback {
    /**
     * 把屏幕截图保存到path，完成后调用callback
     *
     * @param path     截图保存路径（PNG）
     * @param callback 截图完成回调
     */
    void captureScreen(String path, CaptureCallback callback);
}
