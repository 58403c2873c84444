/*
 * Drives the bottom menu bar from OperateManager2's mode: 0 is expanded, 1 collapsed, 2 hidden at
 * once and 3 hidden with a slide. pauseLayout holds the paged menu list with its indicator, and
 * resumeLayout holds the collapsed strip. Collapse and expand slide pauseLayout by slideOffset,
 * while hide and show slide the whole bar by pauseLayout's height. Touches in two regions set the
 * mode, and onModeChanged then runs the matching animation. The view registers with the manager in
 * its constructor and unregisters on detach.
 */
package com.norvinor.library.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norvinor.LayoutRes;
import com.norvinor.ViewIds;
import com.norvinor.library.OperateManager;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.callback.ModeChangeListener;
import com.norvinor.library.ui.adapter.MenuPageAdapter;
import com.norvinor.library.util.Logger;
import com.norvinor.library.util.ScreenUtils;

public class BottomActionbar extends RelativeLayout implements ModeChangeListener {

    private RelativeLayout resumeLayout;

    private ViewGroup pauseLayout;

    private RecyclerView recyclerView;

    private MenuPageAdapter adapter;

    private ObjectAnimator collapseAnimator;

    private ObjectAnimator expandAnimator;

    private IndicatorView indicator;

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    // 收缩时 pauseLayout 的位移
    private float slideOffset = 0;

    /**
     * Set in onLayout; while expanded, a touch inside it collapses the bar.
     */
    private Region topRegion = new Region();

    private Region bottomRegion = new Region();

    public BottomActionbar(Context context) {
        this(context, null);
    }

    public BottomActionbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run first, because restoreState uses the layouts it looks up.
        initViews();
        //根据状态，恢复界面
        restoreState();
    }


    private void initViews() {
        inflate(getContext(), LayoutRes.operate_bottom_actionbar, this);
        resumeLayout = findViewById(ViewIds.layout_resume);
        pauseLayout = findViewById(ViewIds.layout_pause);
        recyclerView = findViewById(ViewIds.rv);
        indicator = findViewById(ViewIds.indicator);
        initRecycler();
        OperateManager2.getInstance().addListener(this);
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(recyclerView);
        boolean isLandscape = OperateManager.isOrientationLandscape();
        // Seven menu items per page in landscape and four in portrait.
        int pageSize = isLandscape ? 7 : 4;
        adapter = new MenuPageAdapter(pageSize, OperateManager.getBottomMenus());
        recyclerView.setAdapter(adapter);
        indicator.setupWithRecyclerView(recyclerView);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            // Same page sizes as initRecycler, chosen from the new orientation; a fresh adapter
            // replaces the old one.
            adapter = new MenuPageAdapter(4, OperateManager.getBottomMenus());
        } else {
            adapter = new MenuPageAdapter(7, OperateManager.getBottomMenus());
        }

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pauseLayout slides are cancelled before unregistering from the manager.
        if (collapseAnimator != null) collapseAnimator.cancel();
        if (expandAnimator != null) expandAnimator.cancel();
        OperateManager2.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The collapsed offset is how far pauseLayout moves down to leave only resumeLayout's
        // height showing. It is recomputed on every layout.
        slideOffset = pauseLayout.getHeight() - resumeLayout.getHeight();
        //开始显示时的位置
        if (OperateManager2.getInstance().getMode() != 0) {
            // In any mode but 0, pauseLayout is pinned at the collapsed offset after each layout.
            // For example, a 300px pauseLayout with a 60px resumeLayout gives an offset of 240.
            pauseLayout.setTranslationY(slideOffset);
        }

        // topRegion is the full width from the top down to 20dp below pauseLayout's top.
        // bottomRegion is an 80dp-wide, 20dp-tall band along the bottom edge. Both are in this
        // view's own coordinates, as the touches are.
        int offset = ScreenUtils.dp2px(20);
        topRegion.set(0, 0, getWidth(), pauseLayout.getTop() + offset);
        // With 20dp = 60px and a width of 1080, bottomRegion spans x 420 to 660 along the bottom
        // 60px.
        bottomRegion.set(getWidth() / 2 - offset * 2, getHeight() - offset, getWidth() / 2 + offset * 2, getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Modes 2 and 3 return false, so touches pass through. Mode 0 checks topRegion first, and
        // mode 1 goes on to bottomRegion.
        switch (OperateManager2.getInstance().getMode()) {
            case 0:
                if (topRegion.contains((int) event.getX(), (int) event.getY())) {
                    OperateManager2.getInstance().setMode(1);
                    return true;
                }
                break;
            case 1:
                break;
            default:
                return false;
        }
        // Reached in mode 0 outside topRegion, or in mode 1; a hit requests mode 0.
        if (bottomRegion.contains((int) event.getX(), (int) event.getY())) {
            OperateManager2.getInstance().setMode(0);
            return true;
        }
        return false;
    }

    private void restoreState() {
        switch (OperateManager2.getInstance().getMode()) {
            // Restoring applies the end states without animation.
            case 0:
                setVisibility(VISIBLE);
                animateExpandState(false);
                break;
            case 1:
                setVisibility(VISIBLE);
                animateCollapseState(false);
                break;
            case 2:
            case 3:
                // Both hidden modes end with the bar invisible and the collapsed strip set visible
                // inside it.
                animateHideState(false);
                animateCollapseState(false);
        }
    }

    private void animateExpandState(boolean animate) {
        if (animate) {
            // The animator keeps the slideOffset it was created with, so later layout changes do
            // not alter its values.
            initExpandAnimator();
            if (!expandAnimator.isRunning()) {
                // The collapse slide is cancelled first, as in animateHideState.
                if (collapseAnimator != null) {
                    // Cancelling fires the collapse end listener, which hides pauseLayout; the
                    // expand start listener then shows it again, so this order matters.
                    collapseAnimator.cancel();
                }
                expandAnimator.start();
            }
        } else {
            pauseLayout.setVisibility(VISIBLE);
            resumeLayout.setVisibility(INVISIBLE);
        }
    }

    private void animateCollapseState(boolean animate) {
        if (animate) {
            initCollapseAnimator();
            if (!collapseAnimator.isRunning()) {
                if (expandAnimator != null) {
                    expandAnimator.cancel();
                }
                collapseAnimator.start();
            }
        } else {
            pauseLayout.setVisibility(INVISIBLE);
            resumeLayout.setVisibility(VISIBLE);
        }

    }

    private void animateHideState(boolean animate) {
        if (animate) {
            initHideAnimator();
            // A running hide is left alone rather than restarted.
            if (!hideAnimator.isRunning()) {
                if (showAnimator != null) {
                    showAnimator.cancel();
                }
                hideAnimator.start();
            }
        } else {
            // The child layers are reset to the collapsed state, so a later show starts from the
            // strip.
            setVisibility(INVISIBLE);
            resumeLayout.setVisibility(VISIBLE);
            pauseLayout.setVisibility(INVISIBLE);
        }
    }

    private void animateShowState(boolean animate) {
        if (animate) {
            //需要有动画
            initShowAnimator();
            if (!showAnimator.isRunning()) {
                // Cancelling the hide fires its end listener, which sets the bar invisible; the
                // show start listener then makes it visible again.
                if (hideAnimator != null) {
                    hideAnimator.cancel();
                }
                showAnimator.start();
            }
        } else {
            resumeLayout.setVisibility(VISIBLE);
            pauseLayout.setVisibility(INVISIBLE);
            setVisibility(VISIBLE);
        }
    }

    /**
     * Mode 0 expands. Mode 1 collapses when the old mode is 0 and otherwise slides the bar back in.
     * Mode 2 hides at once, and mode 3 hides with a slide.
     */
    @Override
    public void onModeChanged(int mode, int oldMode) {
        switch (mode) {
            case 0:
                setVisibility(VISIBLE);
                animateExpandState(true);
                break;
            case 1:
                // From expanded the bar collapses; from modes 2 or 3 the whole bar slides back in.
                if (oldMode == 0) {
                    animateCollapseState(true);
                } else {
                    animateShowState(true);
                }
                break;
            case 2:
                // Mode 2 hides with no animation.
                animateHideState(false);
                break;
            case 3:
                animateHideState(true);
                break;
        }
    }

    public RectF getGuideRectF() {
        // Horizontally the rect is centered on half of resumeLayout's width, not offset by its
        // left edge, and spans 80dp; vertically it spans resumeLayout plus 5dp above and below.
        // With 1dp = 3px and a 1080px width it runs from x 420 to 660.
        int guideLeft = (resumeLayout.getRight() - resumeLayout.getLeft()) / 2 - ScreenUtils.dp2px(40);
        int guideRight = (resumeLayout.getRight() - resumeLayout.getLeft()) / 2 + ScreenUtils.dp2px(40);
        int guideTop = resumeLayout.getTop() - ScreenUtils.dp2px(5);
        int guideBottom = resumeLayout.getBottom() + ScreenUtils.dp2px(5);
        return new RectF(guideLeft, guideTop, guideRight, guideBottom);
    }

    private void initCollapseAnimator() {
        if (collapseAnimator == null) {
            // Slides pauseLayout down from 0 to the collapsed offset.
            collapseAnimator = ObjectAnimator.ofFloat(pauseLayout, "TranslationY", 0, slideOffset);
            collapseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The swap to the strip happens only when the slide ends, so pauseLayout stays
                    // visible while it moves.
                    resumeLayout.setVisibility(VISIBLE);
                    pauseLayout.setVisibility(INVISIBLE);
                    Logger.info("BottomActionbar", "底部收缩动画结束:" + pauseLayout.getTranslationY());
                }
            });
        }
    }

    private void initHideAnimator() {
        if (hideAnimator == null) {
            // The distance is pauseLayout's height at first creation and is kept afterwards.
            hideAnimator = ObjectAnimator.ofFloat(this, "TranslationY", 0, pauseLayout.getHeight());
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(INVISIBLE);
                    resumeLayout.setVisibility(VISIBLE);
                    pauseLayout.setVisibility(INVISIBLE);
                    Logger.info("BottomActionbar", "底部隐藏动画结束:" + pauseLayout.getHeight());
                }
            });
        }
    }

    private void initExpandAnimator() {
        if (expandAnimator == null) {
            expandAnimator = ObjectAnimator.ofFloat(pauseLayout, "TranslationY", slideOffset, 0);
            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Logger.info("BottomActionbar", "底部展开动画结束:" + pauseLayout.getTranslationY());
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The swap happens at start, so the expanded layer is visible as it slides up.
                    pauseLayout.setVisibility(VISIBLE);
                    resumeLayout.setVisibility(INVISIBLE);
                }
            });
        }
    }

    private void initShowAnimator() {
        if (showAnimator == null) {
            // Starts one pauseLayout height down and moves back to 0; the start listener makes the
            // bar visible first.
            showAnimator = ObjectAnimator.ofFloat(this, "TranslationY", pauseLayout.getHeight(), 0);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    resumeLayout.setVisibility(VISIBLE);
                    pauseLayout.setVisibility(INVISIBLE);
                    setVisibility(VISIBLE);
                    Logger.info("BottomActionbar", "底部显示动画开始:" + pauseLayout.getHeight());
                }
            });
        }
    }
}
