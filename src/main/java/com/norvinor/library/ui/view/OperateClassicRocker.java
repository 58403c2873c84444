/*
 * Draws a joystick made of a background bitmap and a knob bitmap, and turns touches into knob
 * positions and direction callbacks. Touch down marks the knob pressed, sends a start notice and
 * then runs the same path as a move. Each move converts the point to local coordinates and clamps
 * the knob inside the background radius. Once the finger is beyond the dead zone, each move also
 * emits angle, move and direction notices. Touch up sends a finish notice and returns the knob to
 * the center. Drawing reads the shared currentPoint, the rectangles sized in onSizeChanged and one
 * paint whose alpha comes from the button bean; each layout pass flags the knob to be recentered
 * on the next draw.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.DrawableIds;

/**
 * 经典摇杆类型，提供了背景图与摇杆图。
 * 摇杆可根据方向模式下输出指定方向。
 * 摇杆可使用按下样式，所谓按下样式就是摇杆被按下时，能够更换为被按下时的摇杆图片样式
 * 摇杆支持外部配置透明度
 */
@SuppressLint("ViewConstructor")
public class OperateClassicRocker extends BaseOperateRocker {

    /**
     * Source rectangles span the whole bitmaps and are set once in initState; the background
     * destination is set in onSizeChanged, and the knob destination is rebuilt on every onDraw.
     */
    private final Rect backgroundSrcRect = new Rect();
    private final Rect backgroundDstRect = new Rect();
    private final Rect buttonSrcRect = new Rect();
    private final Rect buttonDstRect = new Rect();
    private Bitmap backgroundBitmap;
    private Bitmap buttonBitmap;
    /**
     * Shown instead of buttonBitmap while pressed is true; it is drawn with buttonSrcRect, which
     * is sized from buttonBitmap.
     */
    private Bitmap buttonPressedBitmap;
    /**
     * 标记摇杆按下
     */
    private boolean pressed = false;
    /**
     * Radius in pixels of the drawn knob and the margin that keeps it inside the background in
     * calculateRockerPoint; it stays 0 until onSizeChanged sets it.
     */
    private int innerRockerRadius;
    /**
     * 绘制图片的画笔，可支持设置透明度
     */
    private final Paint paint;
    /**
     * 当前摇杆中间点位置
     */
    private Point currentPoint;

    /**
     * 在布局发生改变后，下次绘制时是否需要把摇杆位置重置到中点
     */
    private boolean needsCenterReset;

    public OperateClassicRocker(Context context, RockerOperateButtonBean operateButtonBean, float deadZoneRatio) {
        super(context, operateButtonBean, deadZoneRatio);
        // Runs after super so getResources has a context; the bitmaps and source rects are ready
        // before any draw.
        initState();
        paint = new Paint();
        paint.setAntiAlias(true);
        currentPoint = new Point();
        // Called only after paint exists, because the override writes the bean's alpha into it.
        updateVisibility();
    }

    /**
     * 计算摇杆位于指定参数时的位置，超过死区时发出角度、移动与方向通知。当手指滑出范围时，摇杆的位置依旧处于能够移动到的最大位置。
     *
     * @param centerPoint     摇杆所处背景的中点
     * @param rockerPositionX 触摸点X坐标
     * @param rockerPositionY 触摸点Y坐标
     * @param R               整个摇杆（包括背景）的半径，用来制定摇杆的有效边界范围
     * @param r               中间操作摇杆的半径
     * @return 应该被设置到的新的中点位置
     */
    private Point calculateRockerPoint(Point centerPoint, float rockerPositionX, float rockerPositionY, float R, float r) {
        // Offsets are relative to the background center in this view's coordinates, with y growing
        // downward.
        float offsetX = rockerPositionX - centerPoint.x;
        float offsetY = rockerPositionY - centerPoint.y;
        //矢量长度
        float magnitude = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
        //角弧度
        double rad = Math.acos(offsetX / magnitude);
        //角弧度的符号
        int sign = rockerPositionY < centerPoint.y ? -1 : 1;
        //角度
        double angle = toDegrees(rad * sign);
        //是否超过死区
        boolean outsideDeadZone = magnitude >= deadZoneRadius;
        // acos only yields 0 to π, so the sign taken from whether the touch is above the center
        // puts upward touches on the negative side. Notices fire only when the finger is at least
        // deadZoneRadius from the center; inside that distance the knob still follows but nothing
        // is reported.
        if (outsideDeadZone) {
            notifyAngle(angle);
            notifyMove(centerPoint, rockerPositionX, rockerPositionY, R);
            updateDirectionByAngle(angle);
        }
        // The knob's outer edge must stay inside R, so its center may move at most R - r from the
        // background center.
        if (magnitude + r <= R) { //当操作杆处于可移动范围的内部时，完全跟随手指的移动而移动
            // Example: with center (100,100), R 100 and r 30, a touch at (150,140) has magnitude
            // about 64; 64 + 30 ≤ 100, so the knob center is the touch point truncated to ints.
            return new Point((int) rockerPositionX, (int) rockerPositionY);
        } else { //当操作杆处于可移动的边缘时，按位移比例改变位置，维持在可操作的最大范围内
            // Example: with the same center and radii, a touch at (250,100) gives magnitude 150,
            // rad 0 and sign 1, so the knob sits at (170,100). A touch at (100,-50) gives rad π/2
            // and sign -1, so the knob sits at (100,30).
            return new Point((int) (centerPoint.x + (R - r) * Math.cos(rad * sign)), (int) (centerPoint.y + (R - r) * Math.sin(rad * sign)));
        }
    }

    /**
     * Sectors are in degrees from 0 up to but not including 360, measured from the right and
     * turning toward screen-down, so 90 is down and 270 is up. An angle outside that range matches
     * no sector and leaves currentDirection unchanged.
     */
    private void updateDirectionByAngle(double angle) {
        // In move mode, every event beyond the dead zone re-sends the direction, even when it has
        // not changed.
        if (CallBackMode.CALL_BACK_MODE_MOVE == callBackMode) {
            switch (directionMode) {
                // Eight 45° sectors centered on the axes and diagonals; for example, 30° falls in
                // 22.5–67.5 and yields DOWN_RIGHT.
                case DIRECTION_8:
                    //发出移动方向通知
                    if ((0 <= angle && 22.5 > angle) || (337.5 <= angle && 360 > angle)) {
                        // currentDirection is assigned inside the argument, so it already holds
                        // the new value when listeners run.
                        notifyDirection(currentDirection = Direction.DIRECTION_RIGHT);
                    } else if (22.5 <= angle && 67.5 > angle) {
                        notifyDirection(currentDirection = Direction.DIRECTION_DOWN_RIGHT);
                    } else if (67.5 <= angle && 112.5 > angle) {
                        notifyDirection(currentDirection = Direction.DIRECTION_DOWN);
                    } else if (112.5 <= angle && 157.5 > angle) {
                        notifyDirection(currentDirection = Direction.DIRECTION_DOWN_LEFT);
                    } else if (157.5 <= angle && 202.5 > angle) {
                        notifyDirection(currentDirection = Direction.DIRECTION_LEFT);
                    } else if (202.5 <= angle && 247.5 > angle) {
                        notifyDirection(currentDirection = Direction.DIRECTION_UP_LEFT);
                    } else if (247.5 <= angle && 292.5 > angle) {
                        notifyDirection(currentDirection = Direction.DIRECTION_UP);
                    } else if (292.5 <= angle && 337.5 > angle) {
                        notifyDirection(currentDirection = Direction.DIRECTION_UP_RIGHT);
                    }
                    break;
                // Four 90° sectors bounded by the axes, so only diagonals are reported; 45° yields
                // DOWN_RIGHT and exactly 90° yields DOWN_LEFT.
                case DIRECTION_4_ROTATE_0:
                    if ((0 <= angle && 90 > angle)) {
                        notifyDirection(currentDirection = Direction.DIRECTION_DOWN_RIGHT);
                    } else if (90 <= angle && 180 > angle) {
                        notifyDirection(currentDirection = Direction.DIRECTION_DOWN_LEFT);
                    } else if (180 <= angle && 270 > angle) {
                        notifyDirection(currentDirection = Direction.DIRECTION_UP_LEFT);
                    } else if (270 <= angle && 360 > angle) {
                        notifyDirection(currentDirection = Direction.DIRECTION_UP_RIGHT);
                    }
                    break;
                // Four 90° sectors centered on the axes; the sector around 0° is split into two
                // ranges, so both 10° and 350° yield RIGHT.
                case DIRECTION_4_ROTATE_45:
                    if ((0 <= angle && 45 > angle) || (315 <= angle && 360 > angle)) {
                        notifyDirection(currentDirection = Direction.DIRECTION_RIGHT);
                    } else if (45 <= angle && 135 > angle) {
                        notifyDirection(currentDirection = Direction.DIRECTION_DOWN);
                    } else if (135 <= angle && 225 > angle) {
                        notifyDirection(currentDirection = Direction.DIRECTION_LEFT);
                    } else if (225 <= angle && 315 > angle) {
                        notifyDirection(currentDirection = Direction.DIRECTION_UP);
                    }
                    break;
                // Splits at 90 and 270: the right half yields RIGHT and the left half LEFT, and
                // exactly 90 counts as LEFT.
                case DIRECTION_2_HORIZONTAL:
                    if ((0 <= angle && 90 > angle) || (270 <= angle && 360 > angle)) {
                        notifyDirection(currentDirection = Direction.DIRECTION_RIGHT);
                    } else if (90 <= angle && 270 > angle) {
                        notifyDirection(currentDirection = Direction.DIRECTION_LEFT);
                    }
                    break;
                // Splits at 0 and 180: angles below 180, the lower half on screen, yield DOWN and
                // the rest yield UP.
                case DIRECTION_2_VERTICAL:
                    if ((0 <= angle && 180 > angle)) {
                        notifyDirection(currentDirection = Direction.DIRECTION_DOWN);
                    } else if (180 <= angle && 360 > angle) {
                        notifyDirection(currentDirection = Direction.DIRECTION_UP);
                    }
                    break;
                default:
                    break;
            }
        } else if (CallBackMode.CALL_BACK_MODE_STATE_CHANGE == callBackMode) {
            // Uses the same sectors as move mode, but notifies only when the sector differs from
            // currentDirection, so holding the knob within one sector produces a single notice.
            switch (directionMode) {
                case DIRECTION_8:
                    if ((0 <= angle && 22.5 > angle) || (337.5 <= angle && 360 > angle)) {
                        if (currentDirection != Direction.DIRECTION_RIGHT) {
                            notifyDirection(currentDirection = Direction.DIRECTION_RIGHT);
                        }
                    } else if (22.5 <= angle && 67.5 > angle) {
                        if (currentDirection != Direction.DIRECTION_DOWN_RIGHT) {
                            notifyDirection(currentDirection = Direction.DIRECTION_DOWN_RIGHT);
                        }
                    } else if (67.5 <= angle && 112.5 > angle) {
                        if (currentDirection != Direction.DIRECTION_DOWN) {
                            notifyDirection(currentDirection = Direction.DIRECTION_DOWN);
                        }
                    } else if (112.5 <= angle && 157.5 > angle) {
                        if (currentDirection != Direction.DIRECTION_DOWN_LEFT) {
                            notifyDirection(currentDirection = Direction.DIRECTION_DOWN_LEFT);
                        }
                    } else if (157.5 <= angle && 202.5 > angle) {
                        if (currentDirection != Direction.DIRECTION_LEFT) {
                            notifyDirection(currentDirection = Direction.DIRECTION_LEFT);
                        }
                    } else if (202.5 <= angle && 247.5 > angle) {
                        if (currentDirection != Direction.DIRECTION_UP_LEFT) {
                            notifyDirection(currentDirection = Direction.DIRECTION_UP_LEFT);
                        }
                    } else if (247.5 <= angle && 292.5 > angle) {
                        if (currentDirection != Direction.DIRECTION_UP) {
                            notifyDirection(currentDirection = Direction.DIRECTION_UP);
                        }
                    } else if (292.5 <= angle && 337.5 > angle) {
                        if (currentDirection != Direction.DIRECTION_UP_RIGHT) {
                            notifyDirection(currentDirection = Direction.DIRECTION_UP_RIGHT);
                        }
                    }
                    break;
                case DIRECTION_4_ROTATE_0:
                    if ((0 <= angle && 90 > angle)) {
                        if (currentDirection != Direction.DIRECTION_DOWN_RIGHT) {
                            notifyDirection(currentDirection = Direction.DIRECTION_DOWN_RIGHT);
                        }
                    } else if (90 <= angle && 180 > angle) {
                        if (currentDirection != Direction.DIRECTION_DOWN_LEFT) {
                            notifyDirection(currentDirection = Direction.DIRECTION_DOWN_LEFT);
                        }
                    } else if (180 <= angle && 270 > angle) {
                        if (currentDirection != Direction.DIRECTION_UP_LEFT) {
                            notifyDirection(currentDirection = Direction.DIRECTION_UP_LEFT);
                        }
                    } else if (270 <= angle && 360 > angle) {
                        if (currentDirection != Direction.DIRECTION_UP_RIGHT) {
                            notifyDirection(currentDirection = Direction.DIRECTION_UP_RIGHT);
                        }
                    }
                    break;
                case DIRECTION_4_ROTATE_45:
                    if ((0 <= angle && 45 > angle) || (315 <= angle && 360 > angle)) {
                        if (currentDirection != Direction.DIRECTION_RIGHT) {
                            notifyDirection(currentDirection = Direction.DIRECTION_RIGHT);
                        }
                    } else if (45 <= angle && 135 > angle) {
                        if (currentDirection != Direction.DIRECTION_DOWN) {
                            notifyDirection(currentDirection = Direction.DIRECTION_DOWN);
                        }
                    } else if (135 <= angle && 225 > angle) {
                        if (currentDirection != Direction.DIRECTION_LEFT) {
                            notifyDirection(currentDirection = Direction.DIRECTION_LEFT);
                        }
                    } else if (225 <= angle && 315 > angle) {
                        if (currentDirection != Direction.DIRECTION_UP) {
                            notifyDirection(currentDirection = Direction.DIRECTION_UP);
                        }
                    }
                    break;
                case DIRECTION_2_HORIZONTAL:
                    if ((0 <= angle && 90 > angle) || (270 <= angle && 360 > angle)) {
                        if (currentDirection != Direction.DIRECTION_RIGHT) {
                            notifyDirection(currentDirection = Direction.DIRECTION_RIGHT);
                        }
                    } else if (90 <= angle && 270 > angle) {
                        if (currentDirection != Direction.DIRECTION_LEFT) {
                            notifyDirection(currentDirection = Direction.DIRECTION_LEFT);
                        }
                    }
                    break;
                case DIRECTION_2_VERTICAL:
                    if ((0 <= angle && 180 > angle)) {
                        if (currentDirection != Direction.DIRECTION_DOWN) {
                            notifyDirection(currentDirection = Direction.DIRECTION_DOWN);
                        }
                    } else if (180 <= angle && 360 > angle) {
                        if (currentDirection != Direction.DIRECTION_UP) {
                            notifyDirection(currentDirection = Direction.DIRECTION_UP);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initState() {
        // Each bitmap is decoded once here and reused for every draw.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.rocker_classic_bg);
        buttonBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.rocker_classic_btn);
        buttonPressedBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.rocker_classic_btn_press);
        // Source rects cover the full decoded images, so drawBitmap scales each whole image into
        // its destination rect.
        backgroundSrcRect.set(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        buttonSrcRect.set(0, 0, buttonBitmap.getWidth(), buttonBitmap.getHeight());
    }

    /**
     * 获取当前状态最应显示的Bitmap
     */
    private Bitmap getCurrentStateBitmap() {
        // Chosen on each draw, so changing pressed and then invalidating is enough to swap the
        // knob image.
        return pressed ? buttonPressedBitmap : buttonBitmap;
    }

    @Override
    public void onTouchMove(int activeID, float touchX, float touchY) {
        // Subtracting getLeft and getTop turns the incoming coordinates, which are relative to the
        // parent, into this view's local space, where center and radius are measured.
        this.currentPoint = calculateRockerPoint(center, touchX - getLeft(), touchY - getTop(), radius, innerRockerRadius);
        // Stores the clamped point and invalidates so onDraw repaints the knob there.
        setPointPosition(currentPoint.x, currentPoint.y);
    }

    @Override
    public void updateVisibility() {
        super.updateVisibility();
        // With no bean set, the paint keeps its current alpha.
        if (buttonBean == null) {
            return;
        }
        // One paint draws both the background and the knob, so this alpha, from 0 to 255, applies
        // to both.
        paint.setAlpha(buttonBean.getAlpha255());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new Point is (0,0), so a zero coordinate counts as unset, and any knob position with x
        // or y exactly 0 is also pulled back to center. After a layout the center may have moved,
        // so the knob is recentered once and the flag is cleared.
        if (currentPoint.x == 0 || currentPoint.y == 0 || needsCenterReset) {
            currentPoint.set(center.x, center.y);
            needsCenterReset = false;
        }
        // The background is drawn first and the knob second, so the knob appears on top;
        // super.onDraw runs last and paints over both.
        canvas.drawBitmap(backgroundBitmap, backgroundSrcRect, backgroundDstRect, paint);
        // The knob destination is a square of side 2·innerRockerRadius centered on currentPoint; a
        // radius of 60 at (150,150) spans (90,90) to (210,210).
        buttonDstRect.set(currentPoint.x - innerRockerRadius, currentPoint.y - innerRockerRadius,
                currentPoint.x + innerRockerRadius, currentPoint.y + innerRockerRadius);
        canvas.drawBitmap(getCurrentStateBitmap(), buttonSrcRect, buttonDstRect, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Set on every layout, changed or not, so the next onDraw recenters the knob.
        needsCenterReset = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int btnBitmapWidthPX = buttonBean.getBtnBitmapWidthPX();
        final int btnBitmapHeightPX = buttonBean.getBtnBitmapHeightPX();
        // The background is inset by half the gap between the view size and the configured bitmap
        // size.
        final int dx = (w - btnBitmapWidthPX) / 2;
        final int dy = (h - btnBitmapHeightPX) / 2;
        // Example: w = h = 300, a configured bitmap of 240×240, radius 150 and center (150,150)
        // give dx = dy = 30 and a background rect of (30,30) to (270,270). Integer division drops
        // half a pixel when the gap is odd.
        backgroundDstRect.set(center.x - radius + dx, center.y - radius + dy,
                center.x + radius - dx, center.y + radius - dy);
        // Half the smaller configured side times the size ratio; a 240×200 bitmap with ratio 0.5
        // gives 200·0.5/2 = 50. The same value sizes the drawn knob and limits how far its center
        // may travel.
        innerRockerRadius = (int) (Math.min(btnBitmapWidthPX, btnBitmapHeightPX) * buttonBean.getInnerRockerSizeRatio() / 2.0f);
    }

    /**
     * Truncates to int, and invalidate schedules onDraw; no angle, move or direction notice is
     * sent from here.
     */
    private void setPointPosition(float x, float y) {
        this.currentPoint.set((int) x, (int) y);
        invalidate();
    }

    @Override
    public void onTouchDown(int activeID, float touchX, float touchY) {
        // Records the pointer that began the gesture; onTouchUp resets it to -1.
        pointerId = activeID;
        pressed = true;
        // Start is sent before the first move, so listeners see it ahead of any angle, move or
        // direction notice from this touch.
        notifyStart();
        // Reuses the move path, so a touch down already positions the knob and may report a
        // direction.
        onTouchMove(activeID, touchX, touchY);
    }

    @Override
    public void onTouchUp(int activeID, float touchX, float touchY) {
        pointerId = -1;
        pressed = false;
        notifyFinish();
        // After finish is sent, the knob snaps back to the background center and the view redraws
        // with the unpressed bitmap.
        setPointPosition(center.x, center.y);
    }
}
