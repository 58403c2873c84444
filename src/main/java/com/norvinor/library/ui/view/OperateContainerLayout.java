/*
 * Hosts the button container (inputGroup) and an edit-mode title bar, and follows mode changes
 * from OperateManager2, with which it registers in the constructor and unregisters on detach.
 * Title bar clicks go through onClick to toggles, dialogs and add/reduce popups that act on the
 * selected button bean or on inputGroup. The title bar switches between a big and a small version.
 * Taps in two small regions set in layoutChildren expand or collapse it with translation
 * animations. In mode 2 a centered position label opens a dialog, and its result returns through
 * onPositionChanged.
 */
package com.norvinor.library.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.ViewIds;
import com.norvinor.library.App;
import com.norvinor.library.OperateManager;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.callback.PositionCallback;
import com.norvinor.library.callback.ModeChangeListener;
import com.norvinor.library.ui.dialog.CombButtonDialog;
import com.norvinor.library.ui.dialog.EditPositionDialog;
import com.norvinor.library.ui.dialog.OneKeyDialog;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.ScreenUtils;
import com.norvinor.library.util.ToastUtils;

/**
 * 封装辅助按钮布局以及操作按钮容器视图
 */
public class OperateContainerLayout extends FrameLayout implements ModeChangeListener, View.OnClickListener, PositionCallback {
    /**
     * 编辑模式操作栏
     */
    private ViewGroup operateTitleBar;

    /**
     * 编辑模式操作大标题栏
     */
    private View bigTitleView;

    /**
     * 编辑模式操作小标题栏
     */
    private View smallTitleView;

    /**
     * 中心位置提示文本框
     */
    private TextView positionText;

    /**
     * 位置编辑弹窗
     */
    private EditPositionDialog positionDialog;

    /**
     * 按钮容器
     */
    InputViewGroup inputGroup;

    /**
     * 大标题栏收起时的偏移距离
     */
    private float titleOffset = 0;

    /**
     * Set on a configuration change so the next title animation builds a new animator, because the
     * old one targets the removed bigTitleView and an old titleOffset.
     */
    private boolean reloadTitleOut, reloadTitleIn;
    /**
     * Strip along the bottom edge of the title bar, centered horizontally. In edit mode, a tap
     * here while the big title shows collapses it to the small title.
     */
    private final Region bottomRegion = new Region();
    /**
     * Strip at the top of the container with the same horizontal span as bottomRegion. A tap here
     * expands the big title again.
     */
    private final Region topRegion = new Region();
    /**
     * The four animators are created on first use and reused, so start calls made while one is
     * running are skipped.
     */
    private ObjectAnimator titleInAnimator;
    private ObjectAnimator titleOutAnimator;
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator fadeInAnimator;

    public OperateContainerLayout(Context context) {
        this(context, null);
    }

    public OperateContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * inputGroup is added before the title bar, so the title bar is drawn above the buttons and
     * receives touches first.
     */
    public OperateContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //默认背景透明
        setBackgroundColor(Color.TRANSPARENT);
        addInputGroup();
        inflateTitleBar();
        //注册监听
        OperateManager2.getInstance().addListener(this);
    }

    private void addInputGroup() {
        inputGroup = new InputViewGroup(getContext());
        addView(inputGroup);
    }

    /**
     * Inflating with this as root attaches the label to the container. The null check keeps a
     * single copy until removePositionText clears the field.
     */
    private void addPositionText() {
        if (positionText == null) {
            inflate(getContext(), LayoutRes.view_center_position, this);
            positionText = findViewById(ViewIds.tv_position);
            positionText.setOnClickListener(this);
        }
    }

    /**
     * 加载编辑模式操作栏标题布局
     */
    private void inflateTitleBar() {
        //移除之前的标题栏视图
        if (operateTitleBar != null) {
            // The old bar must go before the new one is added, or both would be found by the
            // findViewById calls below.
            removeView(operateTitleBar);
        }
        //加载新标题栏视图
        operateTitleBar = (ViewGroup) inflate(getContext(), LayoutRes.operate_titlebar, null);
        // bigTitleView and smallTitleView are looked up again after this, so the fields point into
        // the new bar. That is why the cached animators have to be rebuilt.
        addView(operateTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        //绑定大小标题视图
        smallTitleView = findViewById(ViewIds.smallTitle);
        bigTitleView = findViewById(ViewIds.bigTitle);
        //更新显示
        updateTitleVisibility();
        //标题栏按钮点击事件
        bindButtons();
    }

    /**
     * The rocker button gets a listener only when a switchable rocker exists; otherwise it is GONE
     * and left unbound.
     */
    private void bindButtons() {
        findViewById(ViewIds.btn_back).setOnClickListener(this);
        findViewById(ViewIds.btn_revert).setOnClickListener(this);

        Button rockerButton = findViewById(ViewIds.btn_rocker);
        if (OperateManager2.getInstance().hasSwitchableRocker()) {
            rockerButton.setVisibility(View.VISIBLE);
            rockerButton.setOnClickListener(this);
        } else {
            rockerButton.setVisibility(View.GONE);
        }

        findViewById(ViewIds.btn_comb).setOnClickListener(this);
        findViewById(ViewIds.btn_one_key).setOnClickListener(this);
        findViewById(ViewIds.btn_burst).setOnClickListener(this);
        findViewById(ViewIds.btn_show).setOnClickListener(this);
        findViewById(ViewIds.btn_size).setOnClickListener(this);
        findViewById(ViewIds.btn_alpha).setOnClickListener(this);
        findViewById(ViewIds.btn_effective_range).setOnClickListener(this);
        findViewById(ViewIds.btn_grid_alignment).setOnClickListener(this);
    }

    /**
     * A null selection also fails the instanceof test, so it shows the same toast. refreshButton
     * is called after the flip so the change reaches the displayed button.
     */
    private void toggleBurst() {
        BaseOperateButtonBean buttonBean = OperateManager2.getInstance().getSelectedButton();
        if (!(buttonBean instanceof BurstOperateButtonBean)) {
            ToastUtils.showToast(getContext().getString(StringRes.not_selected_burst_button));
            return;
        }
        BurstOperateButtonBean bean = (BurstOperateButtonBean) buttonBean;
        bean.setBurst(!bean.isBurst());
        OperateManager2.getInstance().refreshButton(buttonBean);
    }

    /**
     * Flips the selected bean's show flag and refreshes it; with no selection it only shows a
     * toast.
     */
    private void toggleShow() {
        BaseOperateButtonBean buttonBean = OperateManager2.getInstance().getSelectedButton();
        if (buttonBean == null) {
            ToastUtils.showToast(getContext().getString(StringRes.not_selected_button));
            return;
        }
        buttonBean.setShow(!buttonBean.isShow());
        OperateManager2.getInstance().refreshButton(buttonBean);
    }

    /**
     * 隐藏中心点位置及清理资源
     */
    private void removePositionText() {
        removeView(positionText);
        positionText = null;
    }

    /**
     * 关闭位置编辑弹窗
     */
    private void dismissPositionDialog() {
        // Clearing the field makes the next showPositionDialog build a fresh dialog.
        if (positionDialog != null) {
            positionDialog.dismiss();
            positionDialog = null;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both flags must be set before inflateTitleBar replaces the title views.
        reloadTitleIn = reloadTitleOut = true;
        inflateTitleBar();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // In edit mode, touches are taken from the children only in the strip that matches the
        // current title state: the top strip while the small title shows, and the bottom strip
        // while the big title shows. Everything else passes through to the buttons.
        if (OperateManager2.getInstance().isEditMode()) {
            if (smallTitleView.getVisibility() == VISIBLE && topRegion.contains((int) event.getX(), (int) event.getY())) {
                return true;
            } else if (bigTitleView.getVisibility() == VISIBLE && bottomRegion.contains((int) event.getX(), (int) event.getY())) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (OperateManager2.getInstance().isEditMode()) {
            // Returning true for every event in a strip, ACTION_DOWN included, keeps the rest of
            // the gesture here. Only ACTION_UP runs the animation, so a drag that ends outside the
            // strip does nothing.
            if (topRegion.contains((int) event.getX(), (int) event.getY())) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animateBigTitle(true);
                }
                return true;
            } else if (bottomRegion.contains((int) event.getX(), (int) event.getY())) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animateSmallTitle();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 显示编辑位置弹窗
     */
    private void showPositionDialog() {
        // With no selected button the label click is ignored. The dialog is reused between clicks.
        BaseOperateButtonBean bean = OperateManager2.getInstance().getSelectedButton();
        if (bean == null) {
            return;
        }
        if (positionDialog == null) {
            positionDialog = new EditPositionDialog(getContext());
        }

        // The bounds keep the button fully inside the container. Too large a button gives a
        // negative maximum.
        int maxW = getWidth() - bean.getWidthPx();
        // For example, a 1080 by 1920 container and a 200 by 150 button give maxW 880 and maxH
        // 1770.
        int maxH = getHeight() - bean.getHeightPx();
        // The edited values come back through onPositionChanged.
        positionDialog.showWithValues(bean.getX(), bean.getY(), 0, maxW, 0, maxH, this);
    }

    private void showCombDialog() {
        // A new dialog is built on every click and shown against the root view.
        new CombButtonDialog(getContext()).showAt(getRootView());
    }

    private void showOneKeyDialog() {
        new OneKeyDialog(getContext()).showAt(getRootView());
    }

    /**
     * 显示重置确认弹窗
     */
    private void showResetConfirm() {
        // Clearing runs only from the confirm listener.
        DialogUtils.showConfirmDialog(getContext(), StringRes.reset_tip, new OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置所有操作按钮
                OperateManager2.getInstance().clearOperateButtons();
            }
        }, null);
    }

    /**
     * 淡出隐藏
     */
    private void fadeOutContainer() {
        // The animation always runs alpha from 1 to 0 over 500 ms. If alpha is partway when it
        // starts, it jumps to 1 first.
        if (fadeOutAnimator == null) {
            fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            fadeOutAnimator.setDuration(500);
        }
        if (!fadeOutAnimator.isRunning()) {
            fadeOutAnimator.start();
        }
    }

    /**
     * 非透明显示
     */
    private void fadeInContainer() {
        // Mirror of fadeOutContainer. The two animators drive the same alpha property, so when
        // both start together they compete for it.
        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
            fadeInAnimator.setDuration(500);
        }
        if (!fadeInAnimator.isRunning()) {
            fadeInAnimator.start();
        }
    }

    /**
     * Reads measured sizes, so it is only meaningful after a measure pass. It is the only place
     * the children get positioned, because onLayout does not call the FrameLayout layout.
     */
    public void layoutChildren() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int titleBarH = operateTitleBar.getMeasuredHeight();
        //重新布局操作栏
        operateTitleBar.layout(0, 0, w, titleBarH);
        //布局上下控制点
        int padding = ScreenUtils.dp2px(20);
        // With padding 60 px and width 1080, centerX is 540 and handlerW is 120. Both regions then
        // span x 420 to 660: bottomRegion covers the last 60 px of the title bar, and topRegion
        // covers y 0 to 60.
        int centerX = w / 2;
        int handlerW = 2 * padding;
        int left = centerX - handlerW;
        int right = centerX + handlerW;
        bottomRegion.set(left, titleBarH - padding, right, titleBarH);
        topRegion.set(left, 0, right, padding);

        //计算标题最大偏移距离
        titleOffset = bigTitleView.getMeasuredHeight() - smallTitleView.getMeasuredHeight();
        //布局按钮容器
        inputGroup.layout(0, 0, w, h);
        // A GONE label, hidden by hidePositionText, is not laid out and keeps its old bounds.
        if (positionText != null && positionText.getVisibility() != GONE) {
            int textW = positionText.getMeasuredWidth();
            int textH = positionText.getMeasuredHeight();
            int textLeft = (w - textW) / 2;
            int textTop = (h - textH) / 2;
            positionText.layout(textLeft, textTop, textLeft + textW, textTop + textH);

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //仅当当前宽高方向与设定方向一致时布局
        boolean isPortrait = bottom - top > right - left;
        int orientation = isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (orientation == OperateManager.getOrientation()) {
            layoutChildren();
        }
    }

    @Override
    public void onModeChanged(int mode, int oldMode) {
        // The two switches are independent: mode 0 with oldMode 0 starts both the fade-out and
        // the fade-in.
        switch (mode) {
            // Mode 0 only fades the container out; the title bar is left as it was.
            case 0:
                fadeOutContainer();
                break;
            case 1:
            case 2:
            case 3:
                updateTitleVisibility();
                break;
        }
        // Leaving mode 0 fades the container back in.
        switch (oldMode) {
            case 0:
                fadeInContainer();
                break;
        }
        // The position text and its dialog exist only while mode is 2; any other mode
        // removes both.
        if (mode == 2) {
            addPositionText();
        } else {
            removePositionText();
            dismissPositionDialog();
        }
    }

    /**
     * GONE rather than removal keeps the label for the next setPositionText, which makes it
     * visible again.
     */
    public void hidePositionText() {
        if (positionText != null) {
            positionText.setVisibility(GONE);
        }
    }

    /**
     * Entering edit mode always resets the bar to the expanded big title without animation,
     * whatever state it had before.
     */
    public void updateTitleVisibility() {
        if (OperateManager2.getInstance().isEditMode()) {
            operateTitleBar.setVisibility(VISIBLE);
            animateBigTitle(false);
        } else {
            operateTitleBar.setVisibility(GONE);
        }
    }

    /**
     * Has no effect unless mode 2 created the label.
     */
    public void setPositionText(int x, int y) {
        if (positionText != null) {
            positionText.setVisibility(VISIBLE);
            positionText.setText(App.getAppContext().getResources().getString(StringRes.btn_position_text, x, y));
        }
    }

    /**
     * Returns early when the big title is already fully expanded. Animated, it slides from
     * -titleOffset to 0, and the visibility swap happens at the start, so the big title is seen
     * moving in while the small one disappears at once.
     */
    protected void animateBigTitle(boolean withAnim) {
        if (bigTitleView.getVisibility() == VISIBLE && bigTitleView.getTranslationY() == 0 && smallTitleView.getVisibility() == INVISIBLE) {
            return;
        }
        if (withAnim) {
            if (titleInAnimator == null || reloadTitleIn) {
                reloadTitleIn = false;
                // titleOffset is read only when the animator is built, so a later change is picked
                // up only after a reload flag is set.
                titleInAnimator = ObjectAnimator.ofFloat(bigTitleView, "TranslationY", -titleOffset, 0);
                titleInAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        bigTitleView.setVisibility(VISIBLE);
                        smallTitleView.setVisibility(INVISIBLE);
                    }
                });
            }
            if (!titleInAnimator.isRunning()) {
                titleInAnimator.start();
            }
        } else {
            bigTitleView.setTranslationY(0);
            bigTitleView.setVisibility(VISIBLE);
            smallTitleView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Returns early when already collapsed. It slides the big title from 0 to -titleOffset, and
     * the swap to the small title happens at the end, so the big title stays visible during the
     * slide.
     */
    protected void animateSmallTitle() {
        if (smallTitleView.getVisibility() == VISIBLE && bigTitleView.getVisibility() == INVISIBLE) {
            return;
        }
        if (titleOutAnimator == null || reloadTitleOut) {
            reloadTitleOut = false;
            titleOutAnimator = ObjectAnimator.ofFloat(bigTitleView, "TranslationY", 0, -titleOffset);
            titleOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    smallTitleView.setVisibility(VISIBLE);
                    bigTitleView.setVisibility(INVISIBLE);
                }
            });
        }
        if (!titleOutAnimator.isRunning()) {
            titleOutAnimator.start();
        }
    }

    /**
     * type 1, 2 or 3 is read by the popup's add and reduce listeners to pick size, alpha or
     * effective range. The minimum width keeps the popup at least as wide as its anchor.
     */
    private void showAddReducePopup(View anchor, int type) {
        AddReducePopup popup = new AddReducePopup(this, anchor, LayoutRes.pop_add_reduce, type);
        popup.setWidth(144);
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        popup.setMinWidth(anchor.getWidth());
        popup.show();

    }

    @Override
    public void onClick(View v) {
        // tv_position only exists in mode 2, so that branch can only fire then.
        int id = v.getId();
        if (id == ViewIds.btn_back) {
            inputGroup.showSaveConfigDialog();
        } else if (id == ViewIds.btn_revert) {
            showResetConfirm();
        } else if (id == ViewIds.btn_rocker) {
            OperateManager2.getInstance().toggleRockerType();
        } else if (id == ViewIds.btn_comb) {
            showCombDialog();
        } else if (id == ViewIds.btn_one_key) {
            showOneKeyDialog();
        } else if (id == ViewIds.btn_burst) {
            toggleBurst();
        } else if (id == ViewIds.btn_show) {
            toggleShow();
        } else if (id == ViewIds.btn_size) {
            showAddReducePopup(v, 1);
        } else if (id == ViewIds.btn_alpha) {
            showAddReducePopup(v, 2);
        } else if (id == ViewIds.btn_effective_range) {
            showAddReducePopup(v, 3);
        } else if (id == ViewIds.tv_position) {
            showPositionDialog();
        } else if (id == ViewIds.btn_grid_alignment) {
            inputGroup.showGridSettings(v);
        }
    }

    @Override
    public void onPositionChanged(int x, int y) {
        // The selection is read again here, so if the selection was cleared while the dialog was
        // open, the result is dropped. After moving the bean, the buttons are laid out again and
        // the selection display is refreshed.
        BaseOperateButtonBean bean = OperateManager2.getInstance().getSelectedButton();
        if (bean == null) {
            return;
        }
        bean.setX(x);
        bean.setY(y);
        if (inputGroup != null) {
            inputGroup.layoutButtons();
            inputGroup.refreshSelection();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The only addListener call is in the constructor, so a view that is detached and then
        // attached again stays unregistered.
        OperateManager2.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }
}
