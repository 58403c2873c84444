/*
 * Shows a sequence of guide pages over the hosting Activity's content and steps through them one
 * page at a time. Pages are added with addGuide before show is called. show puts a GuideView into
 * android.R.id.content, taps on that view call next, and next either moves to the following page
 * or removes the view after the last one. The guideView field also acts as the showing flag: it is
 * non-null from show until dismiss. That stops show from stacking a second overlay and makes next
 * do nothing once the guide is closed. Listeners are read when each event happens, so set them
 * before show to receive onShow and page 0.
 */
package com.norvinor.library.ui.widget.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.norvinor.library.ui.widget.guidekit.listener.GuidePageListener;
import com.norvinor.library.ui.widget.guidekit.listener.GuideStateListener;
import com.norvinor.library.ui.widget.guidekit.model.GuideBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制一组引导页的显示。同一名称的引导只显示一次，显示记录保存在SharedPreferences中。
 */
public class GuideController {
    /**
     * Preferences file holding one boolean per guide name, set to true once that guide has
     * started.
     */
    private static final String PREFS_NAME = "guide_kit";

    private final Fragment fragment;
    private String guideName;
    private final List<GuideBuilder> guides = new ArrayList<>();
    private GuidePageListener pageListener;
    private GuideStateListener stateListener;
    private GuideView guideView;
    /**
     * Index into guides of the page on screen; it only has meaning while guideView is non-null.
     */
    private int currentPage;

    public GuideController(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 引导名称，用于记录是否已经显示过
     */
    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }

    /**
     * 添加一页引导
     */
    public void addGuide(GuideBuilder guide) {
        guides.add(guide);
    }

    public void setPageListener(GuidePageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setStateListener(GuideStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 显示引导。已显示过、正在显示、没有引导页或Fragment未依附Activity时不显示。
     */
    public void show() {
        Activity activity = fragment.getActivity();
        if (activity == null || guides.isEmpty() || guideView != null) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A null or blank guideName skips both the check and the record, so such a guide appears
        // on every call.
        if (!TextUtils.isEmpty(guideName)) {
            if (prefs.getBoolean(guideName, false)) {
                return;
            }
            // Recorded when it starts, so an interrupted guide is not shown again either.
            prefs.edit().putBoolean(guideName, true).apply();
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        guideView = new GuideView(activity, this);
        content.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (stateListener != null) {
            stateListener.onShow(guideView);
        }
        showPage(0);
    }

    private void showPage(int page) {
        currentPage = page;
        guideView.setPage(guides.get(page));
        if (pageListener != null) {
            pageListener.onPageSelected(page);
        }
    }

    /**
     * 进入下一页，最后一页之后关闭引导
     */
    void next() {
        if (guideView == null) {
            return;
        }
        if (currentPage + 1 < guides.size()) {
            showPage(currentPage + 1);
        } else {
            dismiss();
        }
    }

    private void dismiss() {
        // The field is cleared before the view is removed and before the callback, so a tap
        // arriving during onDismiss finds guideView null and next returns early.
        GuideView view = guideView;
        guideView = null;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (stateListener != null) {
            stateListener.onDismiss(view);
        }
    }
}
