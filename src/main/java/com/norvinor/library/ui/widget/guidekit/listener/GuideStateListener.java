package com.norvinor.library.ui.widget.guidekit.listener;

import com.norvinor.library.ui.widget.guide.core.GuideView;

/**
 * 引导显示与关闭监听
 */
public interface GuideStateListener {
    /**
     * 引导开始显示
     */
    void onShow(GuideView view);

    /**
     * 引导全部看完后关闭
     */
    void onDismiss(GuideView view);
}
