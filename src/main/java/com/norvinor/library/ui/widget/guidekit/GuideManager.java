/*
 * Entry point that only wraps the given Fragment in a new GuideController; each call returns an
 * independent controller that has no pages yet.
 */
package com.norvinor.library.ui.widget.guidekit;

import android.support.v4.app.Fragment;

import com.norvinor.library.ui.widget.guide.core.GuideController;

/**
 * 新手引导入口
 */
public final class GuideManager {
    private GuideManager() {
    }

    /**
     * 为Fragment创建引导，引导显示在其所在Activity的内容之上
     */
    public static GuideController attach(Fragment fragment) {
        return new GuideController(fragment);
    }
}
