/*
 * Floating quick-menu overlay: a small draggable button that opens a panel of shortcut entries
 * when tapped, plus a drop zone that offers to hide the whole overlay. What is shown follows the
 * shared mode held by OperateManager2. onModeChanged re-runs updateVisibilityByState, so mode 1
 * expands the panel at the button, mode 3 shows only the button, and modes 0 and 2 hide
 * everything. A short tap on the button sets mode 1, and most entries set mode 3 again before
 * notifying the GameMenuListener or opening a dialog. Listeners registered during construction are
 * removed in onDetachedFromWindow, and the button's dragged position is stored in
 * SimulatorConfigStore.
 */
package com.norvinor.library.ui.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.StringRes;
import com.norvinor.DrawableIds;
import com.norvinor.LayoutRes;
import com.norvinor.ViewIds;
import com.norvinor.library.App;
import com.norvinor.library.OperateManager;
import com.norvinor.library.InputDeviceMonitor;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.callback.EmptyMarker;
import com.norvinor.library.callback.GameMenuListener;
import com.norvinor.library.callback.OperateModelListener;
import com.norvinor.library.callback.SpeedListener;
import com.norvinor.library.callback.ModeChangeListener;
import com.norvinor.library.ui.dialog.ArchiveListDialog;
import com.norvinor.library.ui.dialog.CheatListDialog;
import com.norvinor.library.ui.dialog.TranslateDialog;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.OtherConfigStore;
import com.norvinor.library.util.ScreenUtils;
import com.norvinor.library.util.SimulatorConfigStore;

/**
 * 快捷按钮Layout
 */
public class FastMenuLayout extends FrameLayout implements View.OnClickListener, ModeChangeListener, EmptyMarker {

    //隐藏状态显示的View
    private View hideView;

    /**
     * 拖动隐藏按钮时显示的区域，松手时按钮处于其中则弹出隐藏菜单提示
     */
    private ViewGroup hideMenuLayout;

    //展开后的layout
    private ViewGroup showLayout;
    /**
     * Entry rows of the expanded panel, all routed to onClick. Their visibility is decided once in
     * initViews from OperateManager. The buy-handle row is the exception: it is re-evaluated on
     * configuration change and in setHandleConnected.
     */
    private ViewGroup snapLayout;
    private ViewGroup archiveLayout;
    private ViewGroup cheatLayout;
    private ViewGroup speedLayout;
    private ViewGroup orientationLayout;
    private ViewGroup touchLayout;
    private ViewGroup settingLayout;
    private ViewGroup memoryLayout;
    private ViewGroup translateLayout;
    private ViewGroup buyHandleLayout;
    private ViewGroup expandToCutoutLayout;

    //显示各个模式的ImageView
    private ImageView speedIcon;
    /**
     * Icon and label pairs for the four state rows, refreshed by updateSpeedView,
     * updateOrientationView, updateTouchModeView and updateExpandToCutoutView.
     */
    private ImageView orientationIcon;
    private ImageView touchIcon;
    private ImageView expandToCutoutIcon;

    //显示各个模式的TextView
    private TextView speedText;
    private TextView orientationText;
    private TextView touchText;
    private TextView expandToCutoutText;

    /**
     * Drives dragging of the collapsed button. It is built in initViews on the layout_drag group
     * and fed events from onInterceptTouchEvent and onTouchEvent.
     */
    private ViewDragHelper dragHelper;
    /**
     * 记录上次开始拖动的时间
     */
    private long lastDragTime;

    /**
     * True from onViewCaptured until onViewReleased. While it is set, onTouchEvent forwards every
     * event to dragHelper, even after the finger leaves the button.
     */
    private boolean dragging = false;

    // Registered with OperateManager while the touch menu is shown; onDetachedFromWindow removes it.
    private OperateModelListener touchModelListener;

    public FastMenuLayout(Context context) {
        this(context, null);
    }

    public FastMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
        // Runs after initViews because it reads hideView and showLayout to apply the current mode;
        // the order matters.
        updateVisibilityByState();
    }

    private void initialize() {
        // Animates visibility changes of this layout's direct children.
        setLayoutTransition(new LayoutTransition());
        initViews();
        // Registers as mode listener and as empty marker; onDetachedFromWindow undoes both, and
        // also drops the speed and touch-model listeners that initViews registers.
        OperateManager2.getInstance().addListener(this);
        OperateManager.setEmptyMarker(this);
    }

    private void initViews() {
        // Inflates into this layout, so every findViewById below searches the inflated tree.
        inflate(getContext(), LayoutRes.operate_fast_layout, this);
        hideMenuLayout = findViewById(ViewIds.layout_hide_menu);
        hideView = findViewById(ViewIds.iv_hide);
        // Margins are used here because hideView has no size yet. The layout() path in onLayout
        // needs its measured width and height.
        updateHideViewPosition(true);

        showLayout = findViewById(ViewIds.layout_show);

        ViewGroup layoutDrag = findViewById(ViewIds.layout_drag);
        dragHelper = ViewDragHelper.create(layoutDrag, new ViewDragHelper.Callback() {
            // Keeps the button's left edge between the left padding and the width minus the button
            // width minus that padding. E.g. width 1080, button 100 and padding 20 give the range
            // 20..960, so a drag to -5 yields 20 and a drag to 1000 yields 960.
            @Override//获取view水平方向上拖动的位置
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int leftBound = getPaddingLeft();
                // This keeps hideView fully inside the layout, using the left padding as the inset
                // on both sides.
                int rightBound = getWidth() - hideView.getWidth() - leftBound;
                return Math.min(Math.max(left, leftBound), rightBound);
            }

            // Same clamp vertically, with the top padding used as the inset at both top and
            // bottom.
            @Override//获取view垂直方向上拖动的位置
            public int clampViewPositionVertical(View child, int top, int dy) {
                int topBound = getPaddingTop();
                int bottomBound = getHeight() - hideView.getHeight() - topBound;
                return Math.min(Math.max(top, topBound), bottomBound);
            }

            // Marks the drag start; onViewReleased measures the tap-versus-drag time from this
            // moment.
            @Override//view被捕获，开始拖动
            public void onViewCaptured(View changedView, int state) {
                dragging = true;
                lastDragTime = System.currentTimeMillis();
            }

            // Any movement reveals the drop zone. onViewReleased only tests for a drop into the
            // zone when it is visible, so a release with no motion never asks to hide the menu.
            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                //将背景显示出来，方便判断当前处于什么位置
                hideMenuLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean tryCaptureView(View child, int index) {
                //允许捕获任意子View
                return true;
            }

            @Override//手指松开后调用
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // The position is saved on every release, tap or drag, so updateHideViewPosition
                // can restore it after layout and configuration changes.
                dragging = false;
                //保存hideView位置
                SimulatorConfigStore.getInstance().setFastLocation((int) hideView.getX(), (int) hideView.getY());
                if (hideMenuLayout.getVisibility() == VISIBLE) {
                    hideMenuLayout.setVisibility(GONE);//隐藏背景
                    if (isHideViewInsideMenu()) return;//hideView处于菜单内
                }
                //按下到松开不足200ms视为点击，超过则认为是拖动，不作处理
                if (System.currentTimeMillis() - lastDragTime < 200) {
                    // Mode 1 makes onModeChanged expand the panel at the button. E.g. capture at t
                    // and release at t+150 ms expands; release at t+250 ms does nothing.
                    OperateManager2.getInstance().setMode(1);
                }
            }

        });

        // The panel's show button returns to mode 3, collapsing the panel back to the button.
        findViewById(ViewIds.iv_show).setOnClickListener(this);

        snapLayout = findViewById(ViewIds.layout_snap);
        snapLayout.setOnClickListener(this);
        snapLayout.setVisibility(OperateManager.containsMenu(Menu.FAST_SNAP) ? View.VISIBLE : View.GONE);

        archiveLayout = findViewById(ViewIds.layout_archive);
        archiveLayout.setOnClickListener(this);
        archiveLayout.setVisibility(OperateManager.containsMenu(Menu.FAST_ARCHIVE) ? View.VISIBLE : View.GONE);

        cheatLayout = findViewById(ViewIds.layout_cheat);
        cheatLayout.setOnClickListener(this);
        cheatLayout.setVisibility(OperateManager.containsMenu(Menu.FAST_CHEAT) ? View.VISIBLE : View.GONE);

        speedLayout = findViewById(ViewIds.layout_speed);
        speedIcon = findViewById(ViewIds.iv_speed);
        speedText = findViewById(ViewIds.tv_speed);
        boolean speedVisible = OperateManager.containsMenu(Menu.FAST_SPEED);
        speedLayout.setVisibility(speedVisible ? View.VISIBLE : View.GONE);
        // The click handler and speed listener are set only when the row is shown, so speed
        // changes made elsewhere refresh this row only in that case; onDetachedFromWindow later
        // passes null to the same setter.
        if (speedVisible) {
            updateSpeedView(OperateManager.getSpeed());
            speedLayout.setOnClickListener(this);//GONE时点击事件无效
            OperateManager.setSpeedListener(new SpeedListener() {

                @Override
                public void onSpeedChanged(int speed) {
                    updateSpeedView(speed);
                }
            });
        }

        orientationLayout = findViewById(ViewIds.layout_orientation);
        orientationIcon = findViewById(ViewIds.iv_orientation);
        orientationText = findViewById(ViewIds.tv_orientation);
        boolean orientationVisible = OperateManager.containsMenu(Menu.FAST_ORIENTATION);
        orientationLayout.setVisibility(orientationVisible ? View.VISIBLE : View.GONE);
        if (orientationVisible) {
            updateOrientationView(OperateManager.isOrientationLandscape());
            orientationLayout.setOnClickListener(this);//GONE时点击事件无效
        }

        touchLayout = findViewById(ViewIds.layout_touch);
        touchIcon = findViewById(ViewIds.iv_touch);
        touchText = findViewById(ViewIds.tv_touch);
        boolean touchVisible = OperateManager.containsMenu(Menu.FAST_TOUCH);
        touchLayout.setVisibility(touchVisible ? View.VISIBLE : View.GONE);
        if (touchVisible) {
            updateTouchModeView(OperateManager.getOperateModel());
            touchLayout.setOnClickListener(this);//GONE时点击事件无效
            // Keeps the touch row in step with model changes from any source, including
            // cycleOperateModel in onClick, which does not update the view itself.
            OperateManager.addModelListener(touchModelListener = new OperateModelListener() {

                @Override
                public void onModelChanged(OperateModel model) {
                    updateTouchModeView(model);
                }
            });
        }

        settingLayout = findViewById(ViewIds.layout_setting);
        settingLayout.setOnClickListener(this);
        settingLayout.setVisibility(OperateManager.containsMenu(Menu.FAST_SETTING) ? View.VISIBLE : View.GONE);
        memoryLayout = findViewById(ViewIds.layout_memory);
        memoryLayout.setOnClickListener(this);
        memoryLayout.setVisibility(OperateManager.containsMenu(Menu.FAST_MEMORY) ? View.VISIBLE : GONE);
        buyHandleLayout = findViewById(ViewIds.layout_buy_handle);
        updateBuyHandleVisibility();
        buyHandleLayout.setOnClickListener(this);//GONE时点击事件无效

        //隐藏/显示边缘场景
        expandToCutoutLayout = findViewById(ViewIds.layout_expand_to_cutout);
        expandToCutoutIcon = findViewById(ViewIds.iv_expand_to_cutout);
        expandToCutoutText = findViewById(ViewIds.tv_expand_to_cutout);
        // Shown only on API 28 and later, with a display cutout, when the menu entry is enabled.
        boolean expandToCutoutVisible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && OperateManager.hasCutout()
                && OperateManager.containsMenu(Menu.FAST_EXPAND_TO_CUTOUT);
        expandToCutoutLayout.setVisibility(expandToCutoutVisible ? View.VISIBLE : View.GONE);
        if (expandToCutoutVisible) {
            boolean expandToCutout;
            if (OperateManager.getCutoutToggle() == null) {
                expandToCutout = OtherConfigStore.getInstance().isExpandToCutout();
            } else {
                // The toggle's value wins. With no toggle, or a null value, the stored
                // config is used.
                Boolean toggleState = OperateManager.getCutoutToggle().getToggleState();
                expandToCutout = toggleState == null ? OtherConfigStore.getInstance().isExpandToCutout() : toggleState;
            }
            updateExpandToCutoutView(expandToCutout);
            expandToCutoutLayout.setOnClickListener(this);
        }

        translateLayout = findViewById(ViewIds.layout_translate);
        translateLayout.setOnClickListener(this);
        translateLayout.setVisibility(OperateManager.isFastTranslateEnabled() ? View.VISIBLE : View.GONE);

    }

    /**
     * 更新showLayout所在位置
     */
    private void updateShowLayoutPosition() {
        // Places the panel's top-left at the button, then shifts it left or up so it ends at this
        // layout's right or bottom edge when it would overflow. The second test equals menuLeft >=
        // 0. E.g. right 1080, button left 900 and panel width 400 give menuRight 1300, which
        // exceeds 1080, so menuLeft becomes 680.
        int parentRight = getRight();
        int parentBottom = getBottom();
        int menuTop = this.hideView.getTop();
        int menuBottom = this.hideView.getTop() + this.showLayout.getHeight();
        int menuLeft = this.hideView.getLeft();
        int menuRight = this.hideView.getLeft() + this.showLayout.getWidth();
        // The menu is shifted back only when it would cross the right or bottom edge.
        if (menuRight > parentRight && (menuRight - this.showLayout.getWidth()) >= 0) {
            menuLeft = parentRight - this.showLayout.getWidth();
        }
        if (menuBottom > parentBottom && (menuBottom - this.showLayout.getHeight()) >= 0) {
            menuTop = parentBottom - this.showLayout.getHeight();
        }
        FrameLayout.LayoutParams params = (LayoutParams) this.showLayout.getLayoutParams();
        // Applied as margins, so the new position takes effect on the next layout pass.
        params.setMargins(menuLeft , menuTop , 0 , 0);
        this.showLayout.setLayoutParams(params);
    }

    /**
     * 展开菜单
     */
    private void expandMenu() {
        // INVISIBLE rather than GONE keeps the button's place and size, which
        // updateShowLayoutPosition reads next.
        hideView.setVisibility(View.INVISIBLE);
        updateShowLayoutPosition();
        showLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each branch matches one clicked id. Most first set mode 3 so the panel collapses before
        // the action runs; snap, speed and the cutout toggle leave the mode as it is.
        if (v.getId() == ViewIds.iv_show) {
            OperateManager2.getInstance().setMode(3);
        } else if (v.getId() == ViewIds.layout_snap) {//截屏功能
            GameMenuListener listener = OperateManager.getGameMenuListener();
            if (listener != null) listener.onMenuClick(this, Menu.FAST_SNAP, null);
        } else if (v.getId() == ViewIds.layout_archive) {//存档功能
            OperateManager2.getInstance().setMode(3);
            GameMenuListener listener = OperateManager.getGameMenuListener();
            if (listener != null) listener.onMenuClick(this, Menu.FAST_ARCHIVE, null);
            // A new archive dialog is built on each click, whereas the cheat dialog is cached.
            ArchiveListDialog archiveListDialog = new ArchiveListDialog(getContext());
            archiveListDialog.show();
        } else if (v.getId() == ViewIds.layout_cheat) {//修改功能
            OperateManager2.getInstance().setMode(3);
            GameMenuListener listener = OperateManager.getGameMenuListener();
            if (listener != null) listener.onMenuClick(this, Menu.FAST_CHEAT, null);
            getCheatListDialog().show();
        } else if (v.getId() == ViewIds.layout_speed) {//快速功能
            // The speed is cycled first, so the listener receives the new value.
            OperateManager.cycleSpeed();
            GameMenuListener listener = OperateManager.getGameMenuListener();
            if (listener != null) listener.onMenuClick(this, Menu.FAST_SPEED, OperateManager.getSpeed());
        } else if (v.getId() == ViewIds.layout_orientation) {//横竖屏切换
            OperateManager2.getInstance().setMode(3);
            OperateManager.toggleOrientation();
            // The row is refreshed directly here because no orientation listener is registered.
            updateOrientationView(OperateManager.isOrientationLandscape());
            GameMenuListener listener = OperateManager.getGameMenuListener();
            if (listener != null) listener.onMenuClick(this, Menu.FAST_ORIENTATION, OperateManager.isOrientationLandscape());
        } else if (v.getId() == ViewIds.layout_touch) {//操作模式切换
            OperateManager2.getInstance().setMode(3);
            // The row's label is updated through touchModelListener, not here.
            OperateManager.cycleOperateModel();
        } else if (v.getId() == ViewIds.layout_setting) {//设置功能
            OperateManager2.getInstance().setMode(3);
            GameMenuListener listener = OperateManager.getGameMenuListener();
            if (listener != null) listener.onMenuClick(this, Menu.FAST_SETTING, null);
        } else if (v.getId() == ViewIds.layout_memory) {//内存功能
            OperateManager2.getInstance().setMode(3);
            GameMenuListener listener = OperateManager.getGameMenuListener();
            if (listener != null) listener.onMenuClick(this, Menu.FAST_MEMORY, null);
        } else if (v.getId() == ViewIds.layout_translate) {//翻译功能
            OperateManager2.getInstance().setMode(3);
            GameMenuListener listener = OperateManager.getGameMenuListener();
            if (listener != null) listener.onMenuClick(this, Menu.FAST_TRANSLATE, null);
            TranslateDialog dialog = new TranslateDialog(getContext());
            dialog.show();
        } else if (v.getId() == ViewIds.layout_buy_handle) {//购买手柄
            OperateManager2.getInstance().setMode(3);
            showBuyHandleDialog();
        } else if (v.getId() == ViewIds.layout_expand_to_cutout) {//隐藏/显示边缘场景
            boolean expandToCutout;
            // The new value is written back to the same source it was read from: the config store
            // when there is no toggle or its value is null, otherwise the toggle.
            if (OperateManager.getCutoutToggle() == null) {
                expandToCutout = !OtherConfigStore.getInstance().isExpandToCutout();
                OtherConfigStore.getInstance().setExpandToCutout(expandToCutout);
            } else {
                Boolean toggleState = OperateManager.getCutoutToggle().getToggleState();
                expandToCutout = !(toggleState == null ? OtherConfigStore.getInstance().isExpandToCutout() : toggleState);
                if (toggleState == null) {
                    OtherConfigStore.getInstance().setExpandToCutout(expandToCutout);
                } else {
                    OperateManager.getCutoutToggle().setToggleState(expandToCutout);
                }
            }
            // The cutout mode is applied before the view and listener are updated.
            OperateManager2.getInstance().applyExpandToCutout();
            updateExpandToCutoutView(expandToCutout);
            GameMenuListener listener = OperateManager.getGameMenuListener();
            if (listener != null) listener.onMenuClick(this, Menu.FAST_EXPAND_TO_CUTOUT, expandToCutout);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the stored or default position through margins, since the default offset
        // depends on orientation.
        updateHideViewPosition(true);
        // The cached cheat dialog is dropped so the next open builds one under the new
        // configuration.
        if (cheatListDialog != null) {
            cheatListDialog.dismiss();
            cheatListDialog = null;
        }
        // Landscape is part of isBuyHandleAllowed, so rotation can show or hide this row.
        updateBuyHandleVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        OperateManager2.getInstance().removeListener(this);
        OperateManager.setEmptyMarker(null);
        OperateManager.setSpeedListener(null);
        OperateManager.removeModelListener(touchModelListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception does not check the mode; only onTouchEvent does.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after every layout pass and puts the button back at the stored position via
        // layout(). Without it, a relayout would return a dragged button to the margins set at
        // construction or configuration change.
        updateHideViewPosition(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //在非快捷模式下，不处理Touch事件
        if (OperateManager2.getInstance().getMode() != 3) return false;
        // Once a drag has started, every event goes to dragHelper. Before that, only events
        // landing on the button are taken, and returning false passes other touches on.
        if (dragging) {
            dragHelper.processTouchEvent(event);
            return true;
        } else if (isPointInHideView(event.getX(), event.getY())) {
            dragHelper.processTouchEvent(event);
            return true;
        }
        return false;
    }

    private void updateExpandToCutoutView(boolean expandToCutout) {
        // True shows the exit-full icon with the off text; false shows the full icon with the on
        // text.
        expandToCutoutIcon.setImageResource(expandToCutout ? DrawableIds.ic_fast_exit_full : DrawableIds.ic_fast_full);
        expandToCutoutText.setText(expandToCutout ? StringRes.fast_expand_to_cutout_off : StringRes.fast_expand_to_cutout_on);
    }

    private void updateOrientationView(boolean landscape) {
        // Landscape shows the portrait icon and text.
        orientationIcon.setImageResource(landscape ? DrawableIds.ic_fast_port : DrawableIds.ic_fast_land);
        orientationText.setText(landscape ? StringRes.fast_port : StringRes.fast_land);
    }

    private CheatListDialog cheatListDialog = null;

    private CheatListDialog getCheatListDialog() {
        // Created lazily and reused across clicks until onConfigurationChanged clears it.
        if (cheatListDialog == null) {
            cheatListDialog = CheatListDialog.create(getContext());
        }
        return cheatListDialog;
    }

    /**
     * 重置到隐藏模式
     */
    private void resetToHideMode() {
        hideView.setVisibility(View.VISIBLE);
        showLayout.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams params = (LayoutParams) showLayout.getLayoutParams();
        // A top margin equal to this layout's height parks the panel at its bottom edge. During
        // construction the height is still 0, so the margin stays 0 until the next mode change.
        params.setMargins(0 , this.getHeight() , 0, 0);
        showLayout.setLayoutParams(params);
    }

    /**
     * Fast状态根据当前操作状态不同而显示不同效果
     */
    private void updateVisibilityByState() {
        int mode = OperateManager2.getInstance().getMode();
        // Mode values outside 0 to 3 leave visibility unchanged.
        switch (mode) {
            case 0:
            case 2:
                setVisibility(View.GONE);
                break;
            case 1:
                expandMenu();
                setVisibility(View.VISIBLE);
                break;
            case 3:
                resetToHideMode();
                setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Containment test on layout bounds. A true result also opens the confirm dialog, and
     * onViewReleased then returns without expanding.
     */
    private boolean isHideViewInsideMenu() {
        if (hideView == null || hideMenuLayout == null) return false;
        // Edges that touch count as inside. Confirming the dialog hides the fast menu.
        boolean contains = hideMenuLayout.getLeft() <= hideView.getLeft()
                && hideMenuLayout.getRight() >= hideView.getRight()
                && hideMenuLayout.getTop() <= hideView.getTop()
                && hideMenuLayout.getBottom() >= hideView.getBottom();
        if (contains) {
            DialogUtils.showConfirmDialog(getContext(), StringRes.fast_hide_menu_tip, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OperateManager.setFastMenuLayoutVisibility(View.GONE);
                }
            }, null);
        }
        return contains;
    }

    @Override
    public void onModeChanged(int mode, int oldMode) {
        updateVisibilityByState();
    }

    /**
     * 手柄连接状态改变时更新购买手柄按钮可见性，已连接时隐藏
     */
    public void setHandleConnected(boolean connected) {
        // Hidden when the feature is disabled, the screen is in portrait, or connected is true.
        // Unlike updateBuyHandleVisibility, this does not consult InputDeviceMonitor.
        buyHandleLayout.setVisibility(!isBuyHandleAllowed() || connected ? View.GONE : View.VISIBLE);
    }

    /**
     * 是否显示购买手柄按钮，输入设备已连接时不显示，只在横屏时显示
     */
    private void updateBuyHandleVisibility() {
        buyHandleLayout.setVisibility(!isBuyHandleAllowed() || InputDeviceMonitor.getInstance().hasExternalDevices() ? View.GONE : View.VISIBLE);
    }

    /**
     * 是否允许展示购买手柄功能
     */
    private boolean isBuyHandleAllowed() {
        return OperateManager.buyHandleEnabled && ScreenUtils.isLandscape();
    }

    /**
     * 获取显示菜单HideView
     */
    public View getLayoutHide() {
        // Returns the collapsed button, not the panel.
        return hideView;
    }

    /**
     * 更新速度View
     *
     * @param speed 速度
     */
    private void updateSpeedView(int speed) {
        // Values above 1 count as on. When the range is not full, the text includes the value.
        if (speed > 1) {
            speedIcon.setImageResource(DrawableIds.ic_fast_speed_on);
            if (OperateManager.isSpeedRangeFull()) {
                speedText.setText(getResources().getString(StringRes.fast_speed_on));
            } else {
                // E.g. speed 3 with a partial range formats the label with 3. Speed 1 or less
                // takes the off branch.
                speedText.setText(getResources().getString(StringRes.fast_speed_on_multiple, speed));
            }
        } else {
            speedIcon.setImageResource(DrawableIds.ic_fast_speed_off);
            speedText.setText(StringRes.fast_speed_off);
        }
    }

    /**
     * 更新隐藏按钮位置
     */
    private void updateHideViewPosition(boolean byMargins) {
        // Stored coordinates win. Without them the button sits 80 dp from the left in landscape or
        // 80 dp from the top in portrait, with the other axis at 0.
        int left = 0, top = 0;
        int[] position = SimulatorConfigStore.getInstance().getFastLocation();
        if (position != null) {
            //有记录上次位置
            left = position[0];
            top = position[1];
        } else if (ScreenUtils.isLandscape()) {
            left = ScreenUtils.dp2px(80f);
        } else {
            top = ScreenUtils.dp2px(80f);
        }
        if (byMargins) {
            FrameLayout.LayoutParams params = (LayoutParams) hideView.getLayoutParams();
            params.setMargins(left , top , 0, 0);
            hideView.setLayoutParams(params);
        } else {
            // Direct layout uses the current measured size, so it is only meaningful after
            // measurement, as in onLayout.
            hideView.layout(left, top, left + hideView.getWidth(), top + hideView.getHeight());
        }
    }

    /**
     * 更新触摸模式View
     *
     * @param model 触摸模式
     */
    private void updateTouchModeView(OperateModel model) {
        int icon, text;
        // The icon and text differ from the model itself: TOUCH shows the both-mode pair, BOTH
        // shows the keyboard pair, and every other value shows the touch pair.
        switch (model) {
            case TOUCH:
                icon = DrawableIds.ic_fast_operate_model_both;
                text = StringRes.fast_operate_model_both;
                break;
            case BOTH:
                icon = DrawableIds.ic_fast_keyboard;
                text = StringRes.fast_keyboard;
                break;
            default:
                icon = DrawableIds.ic_fast_touch;
                text = StringRes.fast_touch;
                break;
        }
        touchIcon.setImageResource(icon);
        touchText.setText(text);
    }

    private boolean isPointInHideView(float x, float y) {
        if (hideView == null) return false;
        // Half-open bounds in this layout's coordinates: the left and top edges count, the right
        // and bottom edges do not.
        return x >= hideView.getLeft() && x < hideView.getRight() && y >= hideView.getTop() && y < hideView.getBottom();
    }

    /**
     * 显示购买手柄对话框
     */
    private void showBuyHandleDialog() {
        // Texts are read from resources at click time, so they follow the current configuration.
        String title = getResources().getString(StringRes.tip_title);
        String content = getResources().getString(StringRes.buy_handle_tip);
        String positiveText = getResources().getString(StringRes.buy_handle_confirm);
        String negativeText = getResources().getString(StringRes.cancel);
        DialogUtils.showConfirmDialog(getContext(), title, content, positiveText, new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example"));
                    // NEW_TASK is needed because the start goes through the application context
                    // rather than an activity; any failure to start is only printed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getAppContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, negativeText, null);
    }
}
