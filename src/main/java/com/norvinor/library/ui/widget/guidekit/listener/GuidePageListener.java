package com.norvinor.library.ui.widget.guidekit.listener;

/**
 * 引导页切换监听
 */
public interface GuidePageListener {
    /**
     * 显示某一页引导
     *
     * @param page 页码，从0开始
     */
    void onPageSelected(int page);
}
