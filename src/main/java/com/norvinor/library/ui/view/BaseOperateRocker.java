/*
 * Provides an abstract on-screen joystick view that works out its geometry and hands joystick
 * events to optional listeners. onMeasure takes its size from the button bean, and onSizeChanged
 * derives the center, the radius and the dead-zone radius from that size. Three optional listener
 * kinds (angle, move and direction) are reached only through the notify methods. notifyStart and
 * notifyFinish bracket a gesture, and both reset currentDirection to center. onDraw paints only in
 * edit mode: a tinted location marker, with a hide marker under it when the bean is hidden.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.View;

import com.norvinor.DrawableIds;
import com.norvinor.library.OperateManager;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.library.callback.OperateTouchListener;

/**
 * 带有摇杆的控件基类
 */
@SuppressLint("ViewConstructor")
public abstract class BaseOperateRocker extends View implements OperateTouchListener {

    /**
     * 摇杆回调模式
     */
    public enum CallBackMode {
        /**
         * 实时更新,只要有滑动就一直回调当前的方向
         */
        CALL_BACK_MODE_MOVE,

        /**
         * 只在切换方向时回调
         */
        CALL_BACK_MODE_STATE_CHANGE
    }

    /**
     * 方向模式
     */
    public enum DirectionMode {
        /**
         * 只支持横向两个方向
         */
        DIRECTION_2_HORIZONTAL,
        /**
         * 只支持竖向两个方向
         */
        DIRECTION_2_VERTICAL,
        /**
         * 四个方向，上下左右
         */
        DIRECTION_4_ROTATE_0,
        /**
         * 四个方向，旋转45度
         */
        DIRECTION_4_ROTATE_45,

        /** 支持上下左右以及四个斜角上的8方向 */
        DIRECTION_8
    }

    /**
     * 角度回调
     */
    public interface AngleListener {

        /**
         * Called from notifyStart, before any angle change of the gesture.
         */
        void onStart(RockerOperateButtonBean buttonBean);

        /**
         * 摇杆角度变化
         *
         * @param angle      角度
         * @param buttonBean 对应的操作按钮
         */
        void onAngleChange(double angle, RockerOperateButtonBean buttonBean);

        /**
         * 结束时回调。
         */
        void onRelease(RockerOperateButtonBean buttonBean);
    }

    /**
     * 移动回调
     */
    public interface MoveListener {

        /**
         * Called from notifyStart, after the angle listener's onStart.
         */
        void onStart(RockerOperateButtonBean buttonBean);

        /**
         * 摇杆位置改变
         *
         * @param buttonBean 对应的操作按钮
         */
        void onMove(float leftRight, float upDown, RockerOperateButtonBean buttonBean);

        /**
         * Called from notifyFinish, between the angle and direction release callbacks.
         */
        void onRelease(RockerOperateButtonBean buttonBean);
    }

    /**
     * 摇杆方向改变回调接口
     */
    public interface DirectionListener {

        /**
         * Called last in notifyStart, after currentDirection has been reset to center.
         */
        void onStart(RockerOperateButtonBean buttonBean);

        /**
         * 摇杆方向改变
         *
         * @param direction    移动方向，有上下左右和左斜上等
         * @param buttonBean 对应的操作按钮
         */
        void direction(Direction direction, RockerOperateButtonBean buttonBean);

        /**
         * Receives currentDirection as it stood before notifyFinish resets it to center, so it
         * carries the last direction held.
         */
        void onFinish(Direction direction, RockerOperateButtonBean buttonBean);
    }

    /**
     * Half of the shorter view side, set in onSizeChanged; it stays 0 until the first size change.
     */
    protected int radius;
    //中心点
    protected final Point center;

    /**
     * Stored by setCallBackMode and setListeners; nothing in this class reads it.
     */
    protected CallBackMode callBackMode = CallBackMode.CALL_BACK_MODE_MOVE;

    /**
     * setOnShakeListener always puts this back to DIRECTION_8.
     */
    protected DirectionMode directionMode = DirectionMode.DIRECTION_8;

    /**
     * Any of the three listeners may be null; each notify method checks before calling.
     */
    protected DirectionListener directionListener;

    protected AngleListener angleListener;

    protected MoveListener moveListener;

    // 上次回调的方向
    protected Direction currentDirection = Direction.DIRECTION_CENTER;

    /** 死区半径,单位为1个px */
    protected int deadZoneRadius;

    /** 摇杆死区占比 */
    protected float deadZoneRatio;

    /** 摇杆是否存在死区 */
    protected boolean hasDeadZone;

    /**
     * Decoded on the first edit-mode draw and kept for the life of the view.
     */
    private Bitmap locBitmap;

    private Bitmap hideBitmap;

    private Paint bitmapPaint;

    /**
     * Reused on every draw and reset to the full view bounds, so no Rect is allocated in onDraw.
     */
    private final Rect dstRect = new Rect();
    private final Rect locSrcRect = new Rect();

    /**
     * Both filters are built once, at construction, from the manager's colors, so a later color
     * change reaches only new views; SRC_IN keeps the bitmap's alpha shape and paints it in the
     * filter color.
     */
    private final
    PorterDuffColorFilter normalFilter = new PorterDuffColorFilter(OperateManager2.getInstance().getNormalLocColor(), PorterDuff.Mode.SRC_IN);
    private final
    PorterDuffColorFilter pressedFilter = new PorterDuffColorFilter(OperateManager2.getInstance().getSelectedLocColor(), PorterDuff.Mode.SRC_IN);
    protected Paint hidePaint;

    private final Rect hideSrcRect = new Rect();

    protected RockerOperateButtonBean buttonBean;

    /**
     * -1 means no pointer holds the stick; onTouchReset releases only when a pointer is recorded.
     */
    protected int pointerId = -1;

    /**
     * Bitmaps are not loaded here; they are decoded lazily in onDraw.
     */
    public BaseOperateRocker(Context context, RockerOperateButtonBean bean, float deadZoneRatio) {
        super(context);
        buttonBean = bean;
        center = new Point();
        this.deadZoneRatio = deadZoneRatio;
        // The dead zone is on only when the ratio is strictly between 0 and 1: 0.3 enables it,
        // while 0 or 1 leaves deadZoneRadius at 0.
        hasDeadZone = deadZoneRatio > 0 && deadZoneRatio < 1;
        initState();
    }

    private void initState() {
        initPaints();
    }

    private void loadBitmaps() {
        // The source rect covers the whole bitmap, so the full image is scaled into dstRect.
        if (locBitmap == null) {
            locBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.operate_loc);
            locSrcRect.set(0, 0, locBitmap.getWidth(), locBitmap.getHeight());
        }
        if (hideBitmap == null) {
            hideBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.operate_hide);
            hideSrcRect.set(0, 0, hideBitmap.getWidth(), hideBitmap.getHeight());
        }

    }

    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        hidePaint = new Paint();
        hidePaint.setAntiAlias(true);

    }

    @Override
    public void onTouchReset() {
        // A held direction is let go, as the buttons do.
        if (pointerId != -1) {
            onTouchUp(pointerId, 0, 0);
        }
        // Visibility is re-evaluated after any release, since the edit mode or operate model may
        // have changed.
        updateVisibility();
        invalidate();
    }

    // 角度
    protected double toDegrees(double radians) {
        // Converts radians to whole degrees in the range 0 to 359. Negative input from atan2 is
        // shifted up by 360.
        double angle=Math.round((radians / Math.PI * 180));
        // For example, -π/2 radians rounds to -90 and becomes 270.
        if(!(angle>=0)) angle+=360;
        return angle;
    }

    protected void notifyStart() {
        // Reset before the start callbacks, so a gesture never begins from the previous gesture's
        // direction.
        currentDirection = Direction.DIRECTION_CENTER;
        if (angleListener != null) angleListener.onStart(buttonBean);
        if (moveListener != null) moveListener.onStart(buttonBean);
        if (directionListener != null) directionListener.onStart(buttonBean);
    }

    public void updateVisibility() {
        // Without a bean the current visibility is left untouched.
        if (buttonBean == null) return;

        if (OperateManager2.getInstance().isEditMode()) {
            //编辑模式下不受游戏控件显影隐藏影响
            setVisibility(VISIBLE);
        } else {
            // Outside edit mode the view shows only when the bean is shown and the operate model
            // is not TOUCH; otherwise GONE removes it from layout as well.
            setVisibility(buttonBean.isShow() && OperateManager.getOperateModel() != OperateModel.TOUCH ?
                    VISIBLE : GONE);
        }
    }

    @Override
    public BaseOperateButtonBean getOperateButtonBean() {
        return buttonBean;
    }

    public int getPointerId() {
        return pointerId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Outside edit mode nothing is drawn here.
        if (OperateManager2.getInstance().isEditMode()) {
            loadBitmaps();
            dstRect.set(0, 0, getWidth(), getHeight());
            // The hide marker is drawn first, so the location marker is painted over it.
            if (!buttonBean.isShow()) {
                canvas.drawBitmap(hideBitmap, hideSrcRect, dstRect, hidePaint);
            }
            // A selected bean gets the selected color and any other bean gets the normal color.
            bitmapPaint.setColorFilter(buttonBean.isSelected() ? pressedFilter : normalFilter);
            canvas.drawBitmap(locBitmap, locSrcRect, dstRect, bitmapPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the size comes only from the bean.
        setMeasuredDimension(buttonBean.getWidthPx(), buttonBean.getHeightPx());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //取最小的一边
        int centerX = w / 2;
        int centerY = h / 2;

        center.set(centerX, centerY);
        // The radius is half of the shorter side, so the stick circle fits the view.
        radius = w > h ? centerY : centerX;

        // For example, w=300 and h=200 give center (150,100) and radius 100, and a ratio of 0.25
        // then gives deadZoneRadius 25.
        if (hasDeadZone) {
            // This is truncated to whole pixels.
            deadZoneRadius = (int) (radius * deadZoneRatio);
        } else {
            deadZoneRadius = 0;
        }
    }

    /**
     * 设置摇杆回调模式
     */
    public void setCallBackMode(CallBackMode callBackMode) {
        this.callBackMode = callBackMode;
    }

    /**
     * 设置角度监听
     */
    public void setOnAngleChangeListener(AngleListener angleListener) {
        this.angleListener = angleListener;
    }

    /**
     * 设置方向监听模式
     */
    public void setOnShakeListener(DirectionListener directionListener) {
        // Always switches to 8-direction mode, whatever mode was set before.
        setDirectionMode(DirectionMode.DIRECTION_8, directionListener);
    }

    /**
     * 设置方向监听模式，对于{@link DirectionMode}
     */
    public void setDirectionMode(DirectionMode directionMode, DirectionListener directionListener) {
        this.directionMode = directionMode;
        this.directionListener = directionListener;
    }

    protected void notifyFinish() {
        // Listeners are called in the same order as in notifyStart: angle, move, direction.
        if (angleListener != null) {
            angleListener.onRelease(buttonBean);
        }
        if (moveListener != null) {
            moveListener.onRelease(buttonBean);
        }
        if (directionListener != null) {
            directionListener.onFinish(currentDirection, buttonBean);
        }
        // Reset after the callbacks, so onFinish still sees the last direction.
        currentDirection = Direction.DIRECTION_CENTER;
    }

    /**
     * 设置所有回调
     */
    public void setListeners(CallBackMode callBackMode,
                             DirectionMode directionMode,
                             DirectionListener directionListener,
                             MoveListener moveListener) {
        // Replaces every listener except angleListener; passing null clears that listener.
        this.callBackMode = callBackMode;
        this.directionMode = directionMode;
        this.directionListener = directionListener;
        this.moveListener = moveListener;
    }

    protected void notifyDirection(Direction direction) {
        if (directionListener != null) {
            // Passes the direction as given, without updating currentDirection or skipping
            // repeats.
            directionListener.direction(direction, buttonBean);
        }
    }

    protected void notifyMove(Point point, float ex, float ey, float deviation) {
        if (moveListener != null) {
            // The offset is scaled by deviation, so deviation must not be 0. A result is clamped
            // to the unit circle but keeps its angle. y grows downward, as in screen coordinates.
            float x = (ex - point.x) / deviation, y = (ey - point.y) / deviation;
            // Example: point (100,100), event (160,180) and deviation 50 give x=1.2 and y=1.6, so
            // distance 2 is clamped to 1 and the result is (0.6, 0.8).
            float angle = (float) (Math.atan2(y, x));
            float distance = (float) Math.sqrt(x * x + y * y);
            //超出了范围
            if (distance > 1) {
                distance = 1;
            }
            x = distance * (float) Math.cos(angle);
            y = distance * (float) Math.sin(angle);
            moveListener.onMove(x, y, buttonBean);
        }
    }

    protected void notifyAngle(double angle) {
        if (angleListener != null) {
            // The angle is handed on unchanged; callers pass degrees from toDegrees or any other
            // value.
            angleListener.onAngleChange(angle, buttonBean);
        }
    }
}
