package com.norvinor.screentranslate.listener;

/**
 * 翻译结果回调，只在翻译成功时调用
 */
public interface ResultListener {
    /**
     * @param text 翻译结果：全部显示时为译文，分区域显示时为各区域结果的JSON数组
     */
    void onResultText(String text);
}
