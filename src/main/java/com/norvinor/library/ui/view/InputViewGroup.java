/*
 * Hosts the virtual operate controls (click buttons and rockers) built from the bean list held by
 * OperateManager2, and keeps each child's bounds in step with the x, y and size stored in its
 * bean. Outside edit mode, onTouchEvent routes each pointer of a multitouch gesture to a rocker or
 * buttons by hit test and pointer id, and forwards unclaimed events to the operate state listener.
 * In edit mode every touch is intercepted and fed to a ViewDragHelper that moves, selects and
 * grid-snaps children; the positions are written back into the beans, and layoutButtons re-clamps
 * them. The constructor registers this group with OperateManager2 and OperateManager, and
 * onDetachedFromWindow removes those registrations. The beans, the two child lists and the grid
 * fields are the state shared across these paths.
 */
package com.norvinor.library.ui.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvinor.ColorRes;
import com.norvinor.DimenRes;
import com.norvinor.DrawableIds;
import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.ViewIds;
import com.norvinor.library.App;
import com.norvinor.library.OperateManager;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.library.callback.OperateButtonManager;
import com.norvinor.library.callback.OperateModelListener;
import com.norvinor.library.callback.OperateTouchListener;
import com.norvinor.library.callback.ModeChangeListener;
import com.norvinor.library.ui.widget.popup.PopupWindowBase;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.Logger;
import com.norvinor.library.util.ScreenUtils;
import com.norvinor.library.util.SimulatorConfigStore;

import java.util.ArrayList;
import java.util.List;

public class InputViewGroup extends FrameLayout implements ModeChangeListener, OperateButtonManager, OperateModelListener {
    private static final String TAG = InputViewGroup.class.getName();

    /**
     * Click-button children in creation order, used for hit tests and pointer lookups;
     * rebuildButtons clears it together with the views so it keeps matching the children.
     */
    private final ArrayList<OperateButton> operateButtons = new ArrayList<>();
    /**
     * Rocker children; addRocker appends here whatever child index it inserts at, and
     * replaceRocker removes the old rocker from both the views and this list.
     */
    private final ArrayList<BaseOperateRocker> rockers = new ArrayList<>();
    /**
     * Assigned last in the constructor, so createOperateViews and the first onModelChanged run
     * before it exists and must not use it.
     */
    private final ViewDragHelper dragHelper;
    /**
     * 是否正在拖动子View，拖动中松手时不清除选中
     */
    private boolean dragging = false;

    /**
     * Set only by updateInputModes; touchEnabled gates forwarding to the operate state listener,
     * keyboardEnabled gates routing pointers to the virtual controls.
     */
    private boolean touchEnabled;
    private boolean keyboardEnabled;

    //每个格子的大小
    private int gridSize = -1;
    //绿线X坐标
    private int guideX = -1;
    //绿线Y坐标
    private int guideY = -1;
    //是否启用网格对齐
    private boolean gridAlign = SimulatorConfigStore.getInstance().isGridAlignmentEnabled();
    //格子数量
    private int gridAlignSize = SimulatorConfigStore.getInstance().getGridAlignmentNum();
    //网格Paint
    private Paint gridPaint;

    /**
     * Appends one child per bean in list order, so later beans draw on top; beans of any other
     * type are skipped, and existing children are not removed, so a rebuild must clear first.
     */
    private void createOperateViews() {
        for (BaseOperateButtonBean operateButtonBean : OperateManager2.getInstance().getOperateButtons()) {
            if (operateButtonBean instanceof ClickOperateButtonBean) {
                OperateButton operateButton = new OperateButton(getContext(), (ClickOperateButtonBean) operateButtonBean);
                addView(operateButton);
                operateButtons.add(operateButton);
            } else if (operateButtonBean instanceof RockerOperateButtonBean) {
                RockerOperateButtonBean rockerOperateButtonBean = (RockerOperateButtonBean) operateButtonBean;
                addRocker(rockerOperateButtonBean, -1);
            }
        }
    }

    /**
     * index = -1 表示加到最上面
     */
    private void addRocker(RockerOperateButtonBean bean, int index) {
        // A rocker type of -1 creates no rocker and leaves both the views and the rockers list
        // unchanged.
        int rockerType = bean.getRockerType();
        if (rockerType == -1) {
            return;
        }
        float deadZoneRatio = OperateManager2.getInstance().getDeadZoneRatio(bean.getId());
        // Type 0 gives a classic rocker; any other value that got past the -1 check gives a cross
        // rocker.
        BaseOperateRocker rocker = rockerType == 0 ? new OperateClassicRocker(getContext(), bean, deadZoneRatio) : new OperateCrossRocker(getContext(), bean, deadZoneRatio);
        // Listeners are attached only when a direction listener exists; otherwise the rocker gets
        // none of the four.
        BaseOperateRocker.DirectionListener directionListener = OperateManager2.getInstance().getRockerListener();
        if (directionListener != null) {
            rocker.setListeners(OperateManager2.getInstance().getRockerCallBackMode(), OperateManager2.getInstance().getRockerDirectionMode(), directionListener, OperateManager2.getInstance().getRockerMoveListener());
        }
        // The index is a child index, so it sets z-order; -1 appends the rocker on top of every
        // other control.
        addView(rocker, index);
        rockers.add(rocker);
    }

    /**
     * 根据id查找按键
     */
    @Override
    public OperateButton findOperateButton(String id) {
        // Linear scan returning the first button whose bean id matches, or null; rockers are not
        // searched.
        for (OperateButton button : operateButtons) {
            if (button.getOperateButtonBean().getId().equals(id)) {
                return button;
            }
        }
        return null;
    }

    /**
     * 更新容器显示的X和Y的值
     */
    private void updateContainerPosition(int x, int y) {
        if (getParent() instanceof OperateContainerLayout) {
            OperateContainerLayout container = (OperateContainerLayout) getParent();
            container.setPositionText(x, y);
        }
    }

    /**
     * Shows the selected bean's stored coordinates in the parent, or hides them when nothing is
     * selected.
     */
    public void refreshSelection() {
        BaseOperateButtonBean bean = OperateManager2.getInstance().getSelectedButton();
        if (bean == null) {
            hideContainerPosition();
        } else {
            updateContainerPosition(bean.getX(), bean.getY());
        }
    }

    /**
     * 隐藏容器的坐标显示
     */
    private void hideContainerPosition() {
        if (getParent() instanceof OperateContainerLayout) {
            OperateContainerLayout container = (OperateContainerLayout) getParent();
            container.hidePositionText();
        }
    }

    /**
     * 清空选择中的按键
     */
    private void clearSelection() {
        // Deselects every bean and releases every pressed child; the guides go back to -1 so the
        // next grid draw has no green lines.
        for (BaseOperateButtonBean bean : OperateManager2.getInstance().getOperateButtons()) {
            bean.setSelected(false);
        }
        resetTouchState();
        guideY = -1;
        guideX = -1;
    }

    /**
     * 根据操作模式设置触屏与虚拟按键是否可用
     */
    private void updateInputModes() {
        // For example, KEYBOARD turns touch forwarding off and keeps the controls, TOUCH does the
        // opposite, and any other model enables both.
        touchEnabled = OperateManager.getOperateModel() != OperateModel.KEYBOARD;
        keyboardEnabled = OperateManager.getOperateModel() != OperateModel.TOUCH;
    }

    /**
     * 根据按键数据中的坐标摆放子View，并限制在容器内
     */
    public void layoutButtons() {
        // Places every OperateTouchListener child from its bean, using the bean's pixel size, and
        // writes the clamped position back so the bean and the view always agree.
        int l, t;
        int childCount = getChildCount();
        int layoutWidth = getWidth();
        int layoutHeight = getHeight();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof OperateTouchListener) {
                BaseOperateButtonBean bean = ((OperateTouchListener) child).getOperateButtonBean();
                if (bean == null) {
                    continue;
                }
                int width = bean.getWidthPx();
                int height = bean.getHeightPx();

                l = bean.getX();
                t = bean.getY();
                //第一次，遥感的设置，要改为放在左下角
                if (bean instanceof RockerOperateButtonBean && l == -1 && t == -1) {//x,y未赋值
                    l = 30;
                    t = layoutHeight - height - 30;
                }

                // Clamps into the container. The far-edge checks run last, so a child larger than
                // the container ends up aligned to the far edge.
                if (l < 0) {
                    l = 0;
                }
                if (l + width > layoutWidth) {
                    l = layoutWidth - width;
                }
                if (t < 0) {
                    t = 0;
                }
                if (t + height > layoutHeight) {
                    t = layoutHeight - height;
                }
                // Storing the clamped values means a later drag or resize starts from the visible
                // position.
                bean.setX(l);
                bean.setY(t);
                child.layout(l, t, l + width, t + height);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The grid is drawn before the children so the controls stay above the lines.
        drawGrid(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * 展开或收起编辑模式的大标题栏
     */
    public void setTitleExpanded(boolean expanded) {
        // Does nothing unless the parent is an OperateContainerLayout; false collapses to the
        // small title.
        if (getParent() instanceof OperateContainerLayout) {
            OperateContainerLayout container = (OperateContainerLayout) getParent();
            if (expanded) {
                container.animateBigTitle(true);
            } else {
                container.animateSmallTitle();
            }
        }
    }

    @Override
    public List<BaseOperateRocker> getCurrentRockerViews() {
        // Returns the live list, so callers see later adds and removals.
        return rockers;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the operate callback outright, rather than only when it still points at this
        // group.
        OperateManager2.getInstance().removeListener(this);
        OperateManager2.getInstance().setOperateCallback(null);
        OperateManager.removeModelListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In edit mode children never receive touches; the whole gesture comes to onTouchEvent,
        // which drives the drag helper.
        if (OperateManager2.getInstance().isEditMode()) {
            return true;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int orientation = b - t > r - l ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        // FrameLayout's own layout is skipped, so children are placed only by layoutButtons. That
        // happens only when the shape matches the stored orientation: portrait when taller than wide,
        // sensor landscape otherwise, so a square counts as landscape. On a mismatch children keep their previous bounds.
        if (orientation == OperateManager.getOrientation()) {
            layoutButtons();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces drawGrid to recompute the cell size for the new dimensions, and makes release
        // snapping wait until it has.
        gridSize = -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An up with no drag in progress and no child under the finger clears the selection and
        // returns before the drag helper sees that event; any other edit-mode event goes to the
        // drag helper.
        if (OperateManager2.getInstance().isEditMode()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!dragging && dragHelper.findTopChildUnder((int) event.getX(), (int) event.getY()) == null) {//松手处没有子View时清除选中
                    clearSelection();
                    hideContainerPosition();
                    return true;
                }
            }
            dragHelper.processTouchEvent(event);
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        } else {
            int action = event.getActionMasked();
            boolean handled = false;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // Only the pointer that just went down is examined; the others are handled by
                    // MOVE.
                    int index = event.getActionIndex();
                    int pointerId = event.getPointerId(index);
                    float x = event.getX(index);
                    float y = event.getY(index);

                    if (keyboardEnabled) {

                        // The first rocker containing the point claims the pointer, so overlapping
                        // rockers never share one; the button loop still runs, so a point inside a
                        // rocker and a button goes to both.
                        for (BaseOperateRocker rocker : rockers) {
                            if (isPointInView(rocker, (int) x, (int) y)) {
                                rocker.onTouchDown(pointerId, x, y);
                                handled = true;
                                break;
                            }
                        }
                        // Every button containing the point is pressed, so overlapping buttons
                        // press together.
                        for (OperateButton button : operateButtons) {
                            if (isPointInView(button, (int) x, (int) y)) {
                                button.onTouchDown(pointerId, x, y);
                                handled = true;
                            }
                        }
                    }

                    // Unclaimed downs, and every down while keyboardEnabled is false, go to the
                    // listener.
                    if (!handled) {
                        dispatchToListener(event);
                    }
                    break;
                }

                // A MOVE event carries every active pointer, so each is matched separately by id
                // or position.
                case MotionEvent.ACTION_MOVE: {
                    int pointerCount = event.getPointerCount();
                    for (int i = 0; i < pointerCount; i++) {
                        int pointerId = event.getPointerId(i);
                        float x = event.getX(i);
                        float y = event.getY(i);
                        boolean match = false;
                        if (keyboardEnabled) {

                            // A pointer owned by a rocker stays with it even after leaving its
                            // bounds, which lets a thumb overshoot the rocker.
                            for (BaseOperateRocker rocker : rockers) {
                                if (rocker.getPointerId() == pointerId) {
                                    rocker.onTouchMove(pointerId, x, y);
                                    match = true;
                                    break;
                                }
                            }
                            if (match) continue;

                            // Sliding onto an idle button (pointer id -1) presses it with this
                            // pointer, and sliding off a button this pointer holds releases it; a
                            // button held by another pointer still counts as a match.
                            for (OperateButton button : operateButtons) {
                                if (isPointInView(button, (int) x, (int) y)) {
                                    if (button.getPointerId() == -1) {
                                        button.onTouchDown(pointerId, x, y);
                                    }
                                    match = true;
                                } else if (button.getPointerId() == pointerId) {
                                    button.onTouchUp(pointerId, x, y);
                                }
                            }
                        }

                        // The whole event is forwarded once per unmatched pointer, so a move with
                        // two unmatched pointers reaches the listener twice.
                        if (!match) {
                            dispatchToListener(event);
                        }
                    }
                    return true;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP: {
                    int index = event.getActionIndex();
                    int pointerId = event.getPointerId(index);
                    float x = event.getX(index);
                    float y = event.getY(index);

                    // Ups are forwarded before and regardless of any control claim, so the
                    // listener always sees a pointer leave, subject to touchEnabled.
                    dispatchToListener(event);

                    // With the controls disabled there is nothing to release.
                    if (!keyboardEnabled) return true;
                    // Release is by pointer id, not position, so a finger that slid off a rocker
                    // still releases it.
                    for (BaseOperateRocker rocker : rockers) {
                        if (rocker.getPointerId() == pointerId) {
                            rocker.onTouchUp(pointerId, x, y);
                            break;
                        }
                    }

                    for (OperateButton button : operateButtons) {
                        if (button.getPointerId() == pointerId) {
                            button.onTouchUp(pointerId, x, y);
                        }
                    }
                    return true;
                }

                // A cancel releases every rocker and button with pointer 0 and zero coordinates,
                // whichever pointer held them.
                case MotionEvent.ACTION_CANCEL:
                    dispatchToListener(event);

                    if (keyboardEnabled) {
                        for (BaseOperateRocker rocker : rockers) {
                            rocker.onTouchUp(0, 0, 0);
                        }
                        for (OperateButton button : operateButtons) {
                            button.onTouchUp(0, 0, 0);
                        }
                    }
                    return true;
            }
            // The down cases break to here and unlisted actions fall through, all consumed so the
            // gesture keeps coming.
            return true;
        }
    }

    /**
     * Hit test against layout bounds in this group's coordinates, with the far edges excluded.
     * Views that are not VISIBLE never match.
     */
    private boolean isPointInView(View view, int x, int y) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        int left = view.getLeft();
        int right = view.getRight();
        int top = view.getTop();
        int bottom = view.getBottom();
        // For example, a child spanning x 100 to 200 matches x = 100 but not x = 200.
        return x >= left && x < right &&
                y >= top && y < bottom;
    }

    private void dispatchToListener(MotionEvent event) {
        // Events are dropped when touch is disabled or no state listener is set.
        if (touchEnabled && OperateManager2.getInstance().getOperateStateListener() != null) {
            OperateManager2.getInstance().getOperateStateListener().onTouchEvent(event);
        }
    }

    @Override
    public void showSaveConfigDialog() {
        // Confirming saves the edited layout through saveOrReset(true); the other button restores
        // it through saveOrReset(false).
        DialogUtils.showConfirmDialog(getContext(), StringRes.save_config_tip, new OnClickListener() {
            @Override
            public void onClick(View v) {//保存操作按键配置
                OperateManager2.getInstance().saveOrReset(true);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {//恢复布局操作
                OperateManager2.getInstance().saveOrReset(false);
            }
        });
    }

    /**
     * 调整有效范围：作用于选中的按键，未选中时作用于全部按键
     */
    public void adjustEffectiveRangeAll(boolean addRange) {
        // With nothing selected every bean changes and no coordinates are shown; in both cases
        // layoutButtons then re-clamps and stores the positions.
        BaseOperateButtonBean bean = OperateManager2.getInstance().getSelectedButton();
        if (bean == null) {
            for (BaseOperateButtonBean b : OperateManager2.getInstance().getOperateButtons()) {
                adjustEffectiveRange(addRange, b);
            }
        } else {
            if (adjustEffectiveRange(addRange, bean)) {
                //重新摆放容器
                updateContainerPosition(bean.getX(), bean.getY());
            }
        }
        layoutButtons();//变化区域，重新摆放按键
    }

    /**
     * 调整大小：作用于选中的按键，未选中时作用于全部按键
     */
    public void adjustSizeAll(boolean addSize) {
        // Same selection rule as adjustEffectiveRangeAll, applied to the size ratio.
        BaseOperateButtonBean bean = OperateManager2.getInstance().getSelectedButton();
        if (bean == null) {
            for (BaseOperateButtonBean b : OperateManager2.getInstance().getOperateButtons()) {
                adjustSize(addSize, b);
            }
        } else {
            if (adjustSize(addSize, bean)) {
                //重新摆放容器
                updateContainerPosition(bean.getX(), bean.getY());
            }
        }
        layoutButtons();
    }

    /**
     * 作用于单个对象
     * 调整有效范围，并保持中心点不变
     *
     * @param bean 操作按键
     */
    private boolean adjustEffectiveRange(boolean addRange, BaseOperateButtonBean bean) {
        if (bean == null) {
            return false;
        }
        final float r = bean.getEffectiveRangeRatio();
        // Growth stops once the ratio reaches 1.5 and shrinking once it is at or below 1.0,
        // returning false with the bean untouched.
        if ((r >= 1.5f && addRange) || (r <= 1f && !addRange)) {
            return false;
        }
        //控件左上角坐标
        int xl = bean.getX();
        int yl = bean.getY();

        //调整后的比例
        float delta = addRange ? 0.1f : -0.1f;
        float adjustEffectiveRangeRatio = r + delta;

        //调整后的宽高
        int effectiveWidth = bean.getChangedWidthPx(false, delta);
        int effectiveHeight = bean.getChangedHeightPx(false, delta);

        // Shifts the top-left by half the size change to keep the centre. The current width is
        // read before the new ratio is stored.
        xl -= (effectiveWidth - bean.getWidthPx()) / 2; //左
        // For example, width 100 growing to 120 moves x from 50 to 40; integer division truncates
        // an odd difference toward zero.
        yl -= (effectiveHeight - bean.getHeightPx()) / 2; //上

        bean.setEffectiveRangeRatio(adjustEffectiveRangeRatio);
        bean.setX(xl);
        bean.setY(yl);
        // True tells the caller the bean moved, so the shown coordinates must be refreshed.
        return true;
    }

    /**
     * 作用于单个对象
     * 调整大小，并保持中心点不变
     *
     * @param bean 操作按键
     */
    private boolean adjustSize(boolean addSize, BaseOperateButtonBean bean) {
        if (bean == null) {
            return false;
        }
        final float r = bean.getSizeRatio();
        // Size ratio steps stay between 0.5 and 1.5; a request at or past the bound changes
        // nothing.
        if ((r >= 1.5f && addSize) || (r <= 0.5f && !addSize)) {
            return false;
        }
        //控件左上角坐标
        int xl = bean.getX();
        int yl = bean.getY();

        //调整后的比例
        float delta = addSize ? 0.1f : -0.1f;
        float adjustSizeRatio = r + delta;

        //调整后的宽高
        int newWidth = bean.getChangedWidthPx(true, delta);
        int newHeight = bean.getChangedHeightPx(true, delta);

        // Same centre-keeping shift.
        xl -= (newWidth - bean.getWidthPx()) / 2; //左
        // For example, shrinking 100 to 90 gives (90 - 100) / 2 = -5, so x moves 5 right and the
        // centre stays put.
        yl -= (newHeight - bean.getHeightPx()) / 2; //上

        bean.setSizeRatio(adjustSizeRatio);
        bean.setX(xl);
        bean.setY(yl);
        return true;
    }

    public InputViewGroup(Context context) {
        this(context, null);
    }

    public InputViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates the children, then registers with both managers, then applies the current model so
     * the input flags are set before the first touch; the drag helper is created last.
     */
    public InputViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createOperateViews();
        OperateManager2.getInstance().setOperateCallback(this);
        OperateManager2.getInstance().addListener(this);
        OperateManager.addModelListener(this);

        onModelChanged(OperateManager.getOperateModel());

        dragHelper = ViewDragHelper.create(this, 1.0F, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View subView, int pointerId) {
                // Nothing is captured outside edit mode or for a child that is not an operate
                // control.
                return OperateManager2.getInstance().isEditMode() && subView instanceof OperateTouchListener;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the child inside the padding, reusing the left padding as the right
                // margin.
                int min = getPaddingLeft();
                // For example, width 1000, child 100 and left padding 10 allow left values from 10
                // to 890.
                int max = getWidth() - child.getWidth() - min;
                return Math.min(Math.max(left, min), max);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                int min = getPaddingTop();
                int max = getHeight() - child.getHeight() - min;
                return Math.min(Math.max(top, min), max);
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(child, left, top, dx, dy);
                // Any movement collapses the title bar to its small form.
                setTitleExpanded(false);
                //这些坐标值是基于容器的，而非渗透到子View中
                updateContainerPosition(left, top);
                // The green guides follow the child's top-left; a redraw is requested only when
                // the grid is showing.
                guideX = left;
                guideY = top;
                if (gridAlign) {
                    invalidate();
                }
            }

            @Override
            public void onViewCaptured(View capturedChild, int pointerId) {
                // Set here so that the up ending a drag is not taken for a tap on empty space.
                dragging = true;
                if (capturedChild instanceof OperateTouchListener) {
                    // Single selection: every bean is cleared before the captured one is marked.
                    for (BaseOperateButtonBean bean : OperateManager2.getInstance().getOperateButtons()) {
                        bean.setSelected(false);
                    }
                    BaseOperateButtonBean item = ((OperateTouchListener) capturedChild).getOperateButtonBean();
                    if (item != null) {
                        item.setSelected(true);
                    }
                    updateContainerPosition(capturedChild.getLeft(), capturedChild.getTop());
                    guideX = capturedChild.getLeft();
                    guideY = capturedChild.getTop();
                    if (gridAlign) {
                        invalidate();
                    }

                    // Releases any pressed state in all operate children before the drag
                    // continues.
                    resetTouchState();
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xVel, float yVel) {
                dragging = false;
                if (releasedChild instanceof OperateTouchListener) {
                    //左边和顶部的
                    int x = (int) releasedChild.getX();
                    int y = (int) releasedChild.getY();
                    Logger.info(TAG, x + "---" + y);
                    boolean needMove = false;

                    // Snaps the drop point left and up to the grid line at or before it. Snapping
                    // is skipped while gridSize is -1, that is, before drawGrid has measured the
                    // grid since the last size change.
                    if (gridAlign && gridSize != -1) {
                        // For example, with gridSize 54 a drop at x = 120 gives offset 12 and
                        // snaps to 108.
                        int offsetX = x % gridSize;
                        if (offsetX != 0) {
                            x -= offsetX;
                            Logger.info(TAG, "x左移" + offsetX + ":" + x);
                            needMove = true;
                        }

                        int offsetY = y % gridSize;
                        if (offsetY != 0) {
                            y -= offsetY;
                            Logger.info(TAG, "y上移" + offsetY + ":" + y);
                            needMove = true;
                        }
                    }

                    BaseOperateButtonBean bean = ((OperateTouchListener) releasedChild).getOperateButtonBean();
                    // The bean takes the drop position even without snapping; layoutButtons runs
                    // only after a snap, since otherwise the view already sits there.
                    bean.setX(x);
                    bean.setY(y);

                    if (needMove) {
                        updateContainerPosition(x, y);
                        layoutButtons();
                    }
                }
            }
        });
    }

    public void setGridAlignSize(int size) {
        // An unchanged count is ignored; a new one is persisted and gridSize reset so the next
        // draw recomputes cells.
        if (size == gridAlignSize) {
            return;
        }
        gridSize = -1;//设置大小，重新计算各个格子大小
        gridAlignSize = size;
        SimulatorConfigStore.getInstance().setGridAlignmentNum(size);
        invalidate();
    }

    public void setGridAlign(boolean gridAlign) {
        // An unchanged flag is ignored; a new one is persisted and the grid redrawn.
        if (gridAlign == this.gridAlign) {
            return;
        }
        this.gridAlign = gridAlign;
        SimulatorConfigStore.getInstance().setGridAlignmentEnabled(gridAlign);
        invalidate();
    }

    public void resetTouchState() {
        // Resets every operate child, rockers included.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OperateTouchListener) {
                ((OperateTouchListener) child).onTouchReset();
            }
        }
    }

    @Override
    public void refreshButton(BaseOperateButtonBean bean) {
        // A null bean resets all children; otherwise only the first child whose bean equals it is
        // reset.
        if (bean == null) {
            resetTouchState();
            return;
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof OperateTouchListener) {
                OperateTouchListener operateTouchListener = (OperateTouchListener) child;
                if (operateTouchListener.getOperateButtonBean().equals(bean)) {
                    operateTouchListener.onTouchReset();
                    return;
                }
            }
        }
    }

    /**
     * rockerType is not used. The first rocker child is replaced by a fresh rocker from
     * getRockerButton at the same child index, or at index 1 when there is none (0 in an empty
     * group). If the new bean's type is -1, the old rocker is removed and none is added.
     */
    @Override
    public void replaceRocker(int rockerType) {
        //没有找到摇杆时插入到位置1，没有子View时插入到位置0
        int index = Math.min(1, getChildCount());
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof BaseOperateRocker) {
                index = i;
                removeView(view);
                rockers.remove(view);
                break;
            }
        }
        RockerOperateButtonBean buttonBean = OperateManager2.getInstance().getRockerButton();
        // A bean whose type is -1 makes addRocker return early, leaving no rocker in the group.
        addRocker(buttonBean, index);
    }

    @Override
    public void rebuildButtons() {
        // Views and both lists are cleared first because createOperateViews only appends.
        removeAllViews();
        operateButtons.clear();
        rockers.clear();
        createOperateViews();
        hideContainerPosition();
    }


    /**
     * 调整透明度：作用于选中的按键，未选中时作用于全部按键
     */
    public void adjustAlphaAll(boolean add) {
        // With nothing selected every bean changes and OperateManager2 is told with null;
        // otherwise only the selected bean is changed and passed.
        BaseOperateButtonBean bean = OperateManager2.getInstance().getSelectedButton();
        if (bean == null) {
            for (BaseOperateButtonBean b : OperateManager2.getInstance().getOperateButtons()) {
                adjustAlpha(add, b);
            }
            OperateManager2.getInstance().refreshButton(null);
        } else {
            adjustAlpha(add, bean);
            OperateManager2.getInstance().refreshButton(bean);
        }
    }

    /**
     * 调整单个按键的透明度
     */
    private void adjustAlpha(boolean add, BaseOperateButtonBean bean) {
        if (bean == null) {
            return;
        }
        final float r = bean.getAlpha();
        if ((r >= 1f && add) || (r <= 0.2f && !add)) {
            return;
        }
        //上下限为0.2f与1f
        float alpha = Math.max(0.2f, Math.min(1f, r + (add ? 0.2f : -0.2f)));//间距为0.2f
        bean.setAlpha(alpha);
    }

    /**
     * 显示网格对齐设置弹窗
     *
     * @param anchor 弹窗依附的View
     */
    public void showGridSettings(View anchor) {
        PopupWindowBase popupWindow = new PopupWindowBase(anchor, LayoutRes.pop_grid_alignment) {
            @Override
            protected void onContentCreated(View popupView) {
                CheckBox checkBox = popupView.findViewById(ViewIds.cb_enable);
                TextView sizeText = popupView.findViewById(ViewIds.tv_size);
                SeekBar seekBar = popupView.findViewById(ViewIds.sb_size);//0-90，显示10-100

                int iconSize = App.getAppContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_20);
                StateListDrawable stateListDrawable = new StateListDrawable();

                Drawable drawable = App.getAppContext().getResources().getDrawable(DrawableIds.bg_cb_rec_unchecked);
                // Only the unchecked icon is tinted with the stroke colour; the checked icon keeps
                // its own colours.
                DrawableCompat.setTint(drawable, ContextCompat.getColor(App.getAppContext(), ColorRes.stroke));
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, drawable);//未选中

                Drawable selectedDrawable = App.getAppContext().getResources().getDrawable(DrawableIds.bg_cb_rec_checked);
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);//选中

                // setCompoundDrawables draws using the drawable's existing bounds, so they must be
                // set here.
                stateListDrawable.setBounds(0, 0, iconSize, iconSize);

                checkBox.setCompoundDrawables(null, null, stateListDrawable, null);

                // The state is set before the listener is attached, so restoring it triggers no
                // change.
                checkBox.setChecked(gridAlign);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.isPressed()) {//只响应用户点击
                            setGridAlign(isChecked);
                            // The size slider is usable only while alignment is on.
                            seekBar.setEnabled(isChecked);
                        }
                    }
                });

                sizeText.setText(App.getAppContext().getString(StringRes.grid_alignment_size, gridAlignSize));

                seekBar.setMax(90);
                seekBar.setEnabled(checkBox.isChecked());
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // For example, slider progress 40 shows and applies a grid size of 50.
                        progress += 10;
                        sizeText.setText(App.getAppContext().getString(StringRes.grid_alignment_size, progress));
                        // Only user drags persist; the programmatic setProgress below only
                        // refreshes the text.
                        if (fromUser) {
                            setGridAlignSize(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                // Called after the listener is attached, so the label is refreshed from the stored
                // size.
                seekBar.setProgress(gridAlignSize - 10);

            }
        };
        popupWindow.setWidth(272);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.show();
    }

    private void drawGrid(Canvas canvas) {
        // The grid, and its guide lines, show only in edit mode with alignment enabled.
        if (!OperateManager2.getInstance().isEditMode() || !gridAlign) {
            return;
        }

        if (gridSize == -1) {
            // The cell size fits gridAlignSize cells along the shorter side.
            gridSize = Math.min(getWidth(), getHeight()) / gridAlignSize;
        }

        if (gridPaint == null) {
            gridPaint = new Paint();
            gridPaint.setAntiAlias(true);
        }

        final int stroke = ScreenUtils.dp2px(1.0f);
        // Each line is a 1 dp black bar with a white bar inset by a tenth of the stroke on each
        // side, leaving black edges.
        final float left = stroke / 10f;
        // For example, a 3 px stroke gives a white bar from 0.3 to 2.7, leaving 0.3 px black
        // edges.
        final float right = stroke - left;

        int width = getWidth();
        int height = getHeight();

        //绘制竖线
        gridPaint.setColor(Color.BLACK);
        // Lines start at 0 and repeat every gridSize across the full width, matching the points
        // release snapping uses.
        for (int x = 0; x < width; x += gridSize) {
            canvas.drawRect(x, 0, x + stroke, height, gridPaint);
        }

        gridPaint.setColor(Color.WHITE);
        for (int x = 0; x < width; x += gridSize) {
            canvas.drawRect(x + left, 0, x + right, height, gridPaint);
        }

        if (guideX != -1) {
            gridPaint.setColor(Color.GREEN);
            // The guide snaps down to the same grid line a drop would snap to, for example guideX
            // 120 with 54 px cells gives 108.
            int x = guideX - guideX % gridSize;
            canvas.drawRect(x, 0, x + stroke, height, gridPaint);
        }

        //绘制横线
        gridPaint.setColor(Color.BLACK);
        for (int y = 0; y < height; y += gridSize) {
            canvas.drawRect(0, y, width, y + stroke, gridPaint);
        }

        gridPaint.setColor(Color.WHITE);
        for (int y = 0; y < height; y += gridSize) {
            canvas.drawRect(0, y + left, width, y + right, gridPaint);
        }

        if (guideY != -1) {
            gridPaint.setColor(Color.GREEN);
            // Same snapping as the vertical guide, applied to guideY.
            int y = guideY - guideY % gridSize;
            canvas.drawRect(0, y, width, y + stroke, gridPaint);
        }
    }

    @Override
    public void onModeChanged(int mode, int oldMode) {
        invalidate(); //刷新绘制绿色线
        // Modes 1 and 3 clear the selection; 2 only resets touch state.
        switch (mode) {
            case 1:
            case 3:
                clearSelection();
                break;
            case 2:
                resetTouchState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onModelChanged(OperateModel model) {
        // Flags are updated first, then pressed controls are released so nothing stays held across
        // the model change.
        updateInputModes();
        resetTouchState();
    }
}
