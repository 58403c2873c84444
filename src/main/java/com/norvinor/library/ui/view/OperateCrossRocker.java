/*
 * A rocker with no moving knob: the touch angle from the centre picks a direction, and the cross
 * image is drawn in the pressed pose for that direction. onTouchDown sends start and then handles
 * the point as a move. onTouchMove skips the dead zone, sends the angle and move data, and maps
 * the angle to a direction for the current direction mode; onTouchUp sends finish. The direction,
 * mode, centre, radii and notify calls come from BaseOperateRocker, and onDraw reads
 * currentDirection to choose and rotate one of three bitmaps.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.norvinor.DrawableIds;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.RockerOperateButtonBean;

/**
 * 十字键摇杆类型，没有可移动的摇杆，按下的方向以十字键图片显示。
 * 未按下时显示十字键原图；按下上下左右时显示单方向按下图，按下斜方向时显示双方向按下图，
 * 按下图以“上”与“右上”为基准旋转到对应方向。
 * 摇杆支持外部配置透明度
 */
@SuppressLint("ViewConstructor")
public class OperateCrossRocker extends BaseOperateRocker {

    /**
     * DIRECTION_8 的八个扇区，从0度（右）开始顺时针，每个45度
     */
    private static final Direction[] DIRECTIONS_8 = {
            Direction.DIRECTION_RIGHT, Direction.DIRECTION_DOWN_RIGHT, Direction.DIRECTION_DOWN,
            Direction.DIRECTION_DOWN_LEFT, Direction.DIRECTION_LEFT, Direction.DIRECTION_UP_LEFT,
            Direction.DIRECTION_UP, Direction.DIRECTION_UP_RIGHT};

    /**
     * DIRECTION_4_ROTATE_0 的四个象限，与经典摇杆一致
     */
    private static final Direction[] DIRECTIONS_4_ROTATE_0 = {
            Direction.DIRECTION_DOWN_RIGHT, Direction.DIRECTION_DOWN_LEFT,
            Direction.DIRECTION_UP_LEFT, Direction.DIRECTION_UP_RIGHT};

    /**
     * DIRECTION_4_ROTATE_45 的四个扇区，以0度为中心的右方向开始，与经典摇杆一致
     */
    private static final Direction[] DIRECTIONS_4_ROTATE_45 = {
            Direction.DIRECTION_RIGHT, Direction.DIRECTION_DOWN,
            Direction.DIRECTION_LEFT, Direction.DIRECTION_UP};

    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    /**
     * Unpressed image, drawn when currentDirection is none of the eight directions.
     */
    private Bitmap noneBitmap;
    /**
     * Drawn for straight directions; its unrotated pose is up.
     */
    private Bitmap oneDirectionBitmap;
    /**
     * Drawn for diagonals; its unrotated pose is up-right.
     */
    private Bitmap twoDirectionsBitmap;

    /**
     * 绘制图片的画笔，可支持设置透明度
     */
    private final Paint paint;

    public OperateCrossRocker(Context context, RockerOperateButtonBean operateButtonBean, float deadZoneRatio) {
        super(context, operateButtonBean, deadZoneRatio);
        noneBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.rocker_cross_none);
        oneDirectionBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.rocker_cross_pressed_one_direction);
        twoDirectionsBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.rocker_cross_pressed_two_directions);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // This must run after paint is created, because the override sets the paint alpha.
        updateVisibility();
    }

    @Override
    public void updateVisibility() {
        super.updateVisibility();
        // Returns early when there is no bean, leaving the paint's alpha unchanged.
        if (buttonBean == null) {
            return;
        }
        paint.setAlpha(buttonBean.getAlpha255());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cross is drawn square, at the bean's bitmap size, centred in the touch area.
        int side = Math.min(buttonBean.getBtnBitmapWidthPX(), buttonBean.getBtnBitmapHeightPX());
        int left = center.x - side / 2;
        int top = center.y - side / 2;
        dstRect.set(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap;
        float rotation;
        // Each direction is one of two bitmaps turned clockwise in 90 degree steps: DOWN is the up
        // pose at 180, and DOWN_LEFT is the up-right pose at 180.
        switch (currentDirection) {
            case DIRECTION_UP:
                bitmap = oneDirectionBitmap;
                rotation = 0;
                break;
            case DIRECTION_RIGHT:
                bitmap = oneDirectionBitmap;
                rotation = 90;
                break;
            case DIRECTION_DOWN:
                bitmap = oneDirectionBitmap;
                rotation = 180;
                break;
            case DIRECTION_LEFT:
                bitmap = oneDirectionBitmap;
                rotation = 270;
                break;
            case DIRECTION_UP_RIGHT:
                bitmap = twoDirectionsBitmap;
                rotation = 0;
                break;
            case DIRECTION_DOWN_RIGHT:
                bitmap = twoDirectionsBitmap;
                rotation = 90;
                break;
            case DIRECTION_DOWN_LEFT:
                bitmap = twoDirectionsBitmap;
                rotation = 180;
                break;
            case DIRECTION_UP_LEFT:
                bitmap = twoDirectionsBitmap;
                rotation = 270;
                break;
            default:
                bitmap = noneBitmap;
                rotation = 0;
                break;
        }
        if (bitmap != null) {
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.save();
            // Rotation is about center, the same point dstRect is centred on, so the image turns
            // in place.
            canvas.rotate(rotation, center.x, center.y);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            canvas.restore();
        }
        // Whatever the base class draws (edit marks) goes on top.
        super.onDraw(canvas);
    }

    @Override
    public void onTouchDown(int activeID, float touchX, float touchY) {
        pointerId = activeID;
        // Start is sent before the first move, so listeners see it ahead of any direction.
        notifyStart();
        onTouchMove(activeID, touchX, touchY);
    }

    @Override
    public void onTouchMove(int activeID, float touchX, float touchY) {
        // Incoming touch coordinates are in the parent's space.
        float x = touchX - getLeft();
        float y = touchY - getTop();
        float dx = x - center.x;
        float dy = y - center.y;
        float magnitude = (float) Math.sqrt(dx * dx + dy * dy);
        // Inside the dead zone (or on the centre, where the angle is undefined) nothing is sent
        // and the last direction stays.
        if (magnitude == 0 || magnitude < deadZoneRadius) {
            return;
        }
        // updateDirectionByAngle ignores any result outside 0 to 360, leaving the last direction
        // in place.
        double angle = toDegrees(Math.atan2(dy, dx));
        notifyAngle(angle);
        notifyMove(center, x, y, radius);
        // Angle and move data go out on every event past the dead zone; the direction is sent
        // under the mode rules below.
        updateDirectionByAngle(angle);
    }

    @Override
    public void onTouchUp(int activeID, float touchX, float touchY) {
        // The value -1 marks that no pointer is tracking this rocker.
        pointerId = -1;
        notifyFinish();
        invalidate();
    }

    /**
     * Sectors match the classic rocker's tables for every direction mode.
     */
    private void updateDirectionByAngle(double angle) {
        if (angle < 0 || angle >= 360) {
            return;
        }
        Direction direction;
        switch (directionMode) {
            case DIRECTION_8:
                // Each sector is 45 degrees wide and centred on its direction. An angle of 30
                // gives 52.5 / 45, index 1, DOWN_RIGHT; an angle of 350 gives index 8, which % 8
                // wraps to RIGHT.
                direction = DIRECTIONS_8[(int) ((angle + 22.5) / 45) % 8];
                break;
            case DIRECTION_4_ROTATE_0:
                // Quadrants start at 0 degrees and only diagonals come out: 100 gives index 1,
                // DOWN_LEFT.
                direction = DIRECTIONS_4_ROTATE_0[(int) (angle / 90)];
                break;
            case DIRECTION_4_ROTATE_45:
                // Sectors are 90 degrees wide and centred on the axes: 100 gives 145 / 90, index
                // 1, DOWN; 320 gives index 4, which wraps to RIGHT.
                direction = DIRECTIONS_4_ROTATE_45[(int) ((angle + 45) / 90) % 4];
                break;
            case DIRECTION_2_HORIZONTAL:
                // Left covers 90 up to 270, so exactly 90 counts as left.
                direction = angle >= 90 && angle < 270 ? Direction.DIRECTION_LEFT : Direction.DIRECTION_RIGHT;
                break;
            case DIRECTION_2_VERTICAL:
                // Angles grow with y pointing down, so 0 up to 180 is the lower half and maps to
                // DOWN.
                direction = angle < 180 ? Direction.DIRECTION_DOWN : Direction.DIRECTION_UP;
                break;
            default:
                return;
        }
        // In move mode the direction is sent on every event past the dead zone; in state-change
        // mode only when it differs from the last one sent.
        if (CallBackMode.CALL_BACK_MODE_MOVE == callBackMode || currentDirection != direction) {
            // Taken before the assignment below, which overwrites currentDirection.
            boolean changed = currentDirection != direction;
            notifyDirection(currentDirection = direction);
            if (changed) {
                // Redraws only on a change, since the drawn image depends only on the direction.
                invalidate();
            }
        }
    }
}
