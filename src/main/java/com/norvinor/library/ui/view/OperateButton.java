/*
 * Turns touch and gamepad presses on one on-screen button into key events for
 * OperateEventListener. dispatchClick sorts the bean into held and burst keys with splitBeans and
 * sends the held keys once. It then starts burstRunnable on the main looper, which toggles the
 * burst keys every period. dispatchRelease stops the runnable and releases whatever is still down.
 * The pressed flag links these calls, so a second press before a release, or a release with no
 * press, does nothing. onDraw shows the pressed or normal image, a burst mark and, in edit mode,
 * the marker and hide icons.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.norvinor.DrawableIds;
import com.norvinor.library.OperateManager;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.CombOperateButtonBean;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.callback.OperateEventListener;
import com.norvinor.library.callback.OperateTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕虚拟按键
 * 普通按键按下时一直按住，连发按键按住期间按连发间隔反复按下松开，
 * 组合键控制其内部的连发键，一键操作按键按下时执行其操作序列。
 * 回调OperateEventListener时，按住的按键isBurst为false，连发的按键isBurst为true。
 */
@SuppressLint("ViewConstructor")
public class OperateButton extends View implements OperateTouchListener {

    private final ClickOperateButtonBean buttonBean;

    /**
     * -1 表示当前没有手指按住该按键
     */
    private int pointerId = -1;

    /**
     * 是否处于按下状态（触屏或手柄）
     */
    private boolean pressed = false;

    /**
     * 按下时的操作值（触屏为0，手柄为手柄号），松开时原样传回
     */
    private int operateValue;

    /**
     * 按住期间一直按下的按键
     */
    private ClickOperateButtonBean[] holdBeans;

    /**
     * 按住期间连发的按键
     */
    private ClickOperateButtonBean[] burstBeans;

    /**
     * 连发按键当前是否处于按下的半周期
     */
    private boolean burstDown;

    /**
     * Bound to the main looper, so burst ticks run on the UI thread alongside touch and draw
     * calls.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable burstRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick flips the burst keys, so one press and one release take two periods.
            // Burst keys are sent with isBurst true, held keys with false.
            burstDown = !burstDown;
            OperateEventListener listener = OperateManager2.getInstance().getOperateStateListener();
            if (listener != null) {
                if (burstDown) {
                    listener.onButtonClick(OperateButton.this, operateValue, true, burstBeans);
                } else {
                    listener.onButtonRelease(OperateButton.this, operateValue, true, burstBeans);
                }
            }
            // Re-posts itself, so it keeps running until dispatchRelease or detachment removes it;
            // the period is read again on every tick.
            handler.postDelayed(this, OperateManager2.getInstance().getBurstPeriod());
        }
    };

    private Bitmap normalBitmap;
    private Bitmap pressBitmap;
    private Bitmap locBitmap;
    private Bitmap hideBitmap;
    private Bitmap burstBitmap;

    private final Paint paint = new Paint();
    private final Paint markPaint = new Paint();
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private final Rect markRect = new Rect();

    /**
     * Each filter reads its color once, when the view is built, as in BaseOperateRocker.
     */
    private final PorterDuffColorFilter normalFilter = new PorterDuffColorFilter(OperateManager2.getInstance().getNormalLocColor(), PorterDuff.Mode.SRC_IN);
    private final PorterDuffColorFilter pressedFilter = new PorterDuffColorFilter(OperateManager2.getInstance().getSelectedLocColor(), PorterDuff.Mode.SRC_IN);

    /**
     * Bitmaps are decoded and visibility is set here, so the bean must already carry its image
     * ids, show flag and alpha.
     */
    public OperateButton(Context context, ClickOperateButtonBean bean) {
        super(context);
        buttonBean = bean;
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        markPaint.setAntiAlias(true);
        loadBackgrounds();
        updateVisibility();
    }

    private void loadBackgrounds() {
        normalBitmap = decode(buttonBean.getNormalBgResId());
        pressBitmap = decode(buttonBean.getPressBgResId());
        // A bean without a pressed image shows its normal image while pressed.
        if (pressBitmap == null) {
            pressBitmap = normalBitmap;
        }
    }

    private Bitmap decode(int resId) {
        // Both 0 and -1 mean no image; the bitmap then stays null and onDraw skips it.
        if (resId == 0 || resId == -1) {
            return null;
        }
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    public void updateVisibility() {
        if (OperateManager2.getInstance().isEditMode()) {
            //编辑模式下不受游戏控件显影隐藏影响
            setVisibility(VISIBLE);
        } else {
            // Outside edit mode the button is gone when its bean is not shown or when the operate
            // model is TOUCH.
            setVisibility(buttonBean.isShow() && OperateManager.getOperateModel() != OperateModel.TOUCH ?
                    VISIBLE : GONE);
        }
        // Alpha is applied again on every call, so a changed bean alpha shows after the next
        // updateVisibility.
        paint.setAlpha(buttonBean.getAlpha255());
    }

    @Override
    public BaseOperateButtonBean getOperateButtonBean() {
        return buttonBean;
    }

    public int getPointerId() {
        return pointerId;
    }

    @Override
    public void onTouchReset() {
        // Anything still held is released, so no key stays down after a mode or layout change.
        dispatchRelease(operateValue);
        pointerId = -1;
        updateVisibility();
        invalidate();
    }

    @Override
    public void onTouchDown(int pointId, float x, float y) {
        // Kept so that getPointerId can report which finger owns this button; onTouchUp and
        // onTouchReset set it back to -1.
        pointerId = pointId;
        // Touches always play as player 0.
        dispatchClick(true, 0);
    }

    @Override
    public void onTouchMove(int pointId, float x, float y) {
        // A button stays pressed while its finger moves; InputViewGroup releases it when the finger leaves.
    }

    @Override
    public void onTouchUp(int pointId, float x, float y) {
        pointerId = -1;
        // The value stored at press time is passed back, so the release goes to the same player as
        // the press.
        dispatchRelease(operateValue);
    }

    /**
     * 按下按键
     *
     * @param allowBurst   是否允许连发，屏幕触摸为true；手柄映射的按键为false，连发键只按住不连发
     * @param operateValue 操作值，触屏为0，手柄为手柄号
     */
    public void dispatchClick(boolean allowBurst, int operateValue) {
        // Ignores a second press, from touch or gamepad, until a release, so keys are never sent
        // down twice.
        if (pressed) {
            return;
        }
        pressed = true;
        this.operateValue = operateValue;
        invalidate();

        OperateEventListener listener = OperateManager2.getInstance().getOperateStateListener();
        // One-key beans are checked before splitBeans, so they are never held or burst.
        if (buttonBean instanceof OneKeyOperateButtonBean) {
            // A one-key button runs its whole sequence on press; release sends nothing.
            OneKeyOperateButtonBean oneKeyBean = (OneKeyOperateButtonBean) buttonBean;
            // Cleared so that the later dispatchRelease finds no held or burst keys to send.
            holdBeans = null;
            burstBeans = null;
            if (listener != null) {
                listener.onOneKeyClick(this, operateValue, oneKeyBean, oneKeyBean.getOperates());
            }
            return;
        }

        splitBeans(allowBurst);
        // Example: a plain button gives one held key and no burst key, so only this onButtonClick
        // fires.
        if (listener != null && holdBeans.length > 0) {
            listener.onButtonClick(this, operateValue, false, holdBeans);
        }
        // Nothing is scheduled when no key bursts, so the runnable runs only for burst keys.
        if (burstBeans.length > 0) {
            // The first burst press goes out at once; the runnable flips it every period.
            burstDown = true;
            if (listener != null) {
                listener.onButtonClick(this, operateValue, true, burstBeans);
            }
            // The runnable's first tick then flips burstDown to false and sends the release, one
            // period after this press.
            handler.postDelayed(burstRunnable, OperateManager2.getInstance().getBurstPeriod());
        }
    }

    /**
     * 松开按键
     *
     * @param operateValue 操作值，触屏为0，手柄为手柄号
     */
    public void dispatchRelease(int operateValue) {
        if (!pressed) {
            return;
        }
        pressed = false;
        invalidate();
        // Removed before any release is sent, so no pending tick can press the burst keys again
        // after the release.
        handler.removeCallbacks(burstRunnable);

        OperateEventListener listener = OperateManager2.getInstance().getOperateStateListener();
        if (listener == null) {
            return;
        }
        if (holdBeans != null && holdBeans.length > 0) {
            listener.onButtonRelease(this, operateValue, false, holdBeans);
        }
        // Burst keys are released only in their down half; in the up half the runnable has already
        // released them.
        if (burstBeans != null && burstBeans.length > 0 && burstDown) {
            listener.onButtonRelease(this, operateValue, true, burstBeans);
        }
        burstDown = false;
    }

    /**
     * 将当前按键拆分为按住的按键与连发的按键。
     * 组合键发送其内部的连发键：组合键本身开启连发时全部连发，否则只有开启了连发的内部按键连发。
     * 不允许连发时全部按住。
     */
    private void splitBeans(boolean allowBurst) {
        List<ClickOperateButtonBean> hold = new ArrayList<>();
        List<ClickOperateButtonBean> burst = new ArrayList<>();
        if (buttonBean instanceof CombOperateButtonBean) {
            CombOperateButtonBean combBean = (CombOperateButtonBean) buttonBean;
            if (combBean.getBurstOperateButtonBeans() != null) {
                for (BurstOperateButtonBean item : combBean.getBurstOperateButtonBeans()) {
                    // Example: a combination with burst off holding A (burst on) and B (burst off)
                    // bursts A and holds B on a touch press; a gamepad press, with allowBurst
                    // false, holds both.
                    if (allowBurst && (combBean.isBurst() || item.isBurst())) {
                        burst.add(item);
                    } else {
                        hold.add(item);
                    }
                }
            }
        } else if (allowBurst && buttonBean instanceof BurstOperateButtonBean && ((BurstOperateButtonBean) buttonBean).isBurst()) {
            burst.add(buttonBean);
        } else {
            hold.add(buttonBean);
        }
        // The arrays are rebuilt on every press, so a bean changed between presses is split again.
        holdBeans = hold.toArray(new ClickOperateButtonBean[0]);
        burstBeans = burst.toArray(new ClickOperateButtonBean[0]);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size always comes from the bean, as for the rockers.
        setMeasuredDimension(buttonBean.getWidthPx(), buttonBean.getHeightPx());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The image keeps the bean's bitmap size and is centred in the (possibly larger) touch
        // area.
        int bitmapW = buttonBean.getBtnBitmapWidthPX();
        int bitmapH = buttonBean.getBtnBitmapHeightPX();
        // Example: a 100 px wide view with an 80 px image gives left 10, leaving 10 px of touch
        // area on each side.
        int left = (getWidth() - bitmapW) / 2;
        int top = (getHeight() - bitmapH) / 2;
        dstRect.set(left, top, left + bitmapW, top + bitmapH);

        Bitmap bitmap = pressed ? pressBitmap : normalBitmap;
        if (bitmap != null) {
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }

        // The mark depends only on the bean's burst flag, not on how the current press is sent.
        if (buttonBean instanceof BurstOperateButtonBean && ((BurstOperateButtonBean) buttonBean).isBurst()) {
            // Decoded the first time it is needed and kept for the life of the view.
            if (burstBitmap == null) {
                burstBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.operate_burst);
            }
            // The burst mark fills the top-right quarter of the image.
            markRect.set(dstRect.centerX(), dstRect.top, dstRect.right, dstRect.centerY());
            srcRect.set(0, 0, burstBitmap.getWidth(), burstBitmap.getHeight());
            canvas.drawBitmap(burstBitmap, srcRect, markRect, paint);
        }

        // The marker and hide icons are drawn only in edit mode, over the whole touch area.
        if (OperateManager2.getInstance().isEditMode()) {
            // Both edit icons are decoded together on first use, so hideBitmap is ready whenever
            // locBitmap is.
            if (locBitmap == null) {
                locBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.operate_loc);
                hideBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.operate_hide);
            }
            markRect.set(0, 0, getWidth(), getHeight());
            // The hide icon is drawn first, so the marker lies over it.
            if (!buttonBean.isShow()) {
                srcRect.set(0, 0, hideBitmap.getWidth(), hideBitmap.getHeight());
                markPaint.setColorFilter(null);
                canvas.drawBitmap(hideBitmap, srcRect, markRect, markPaint);
            }
            srcRect.set(0, 0, locBitmap.getWidth(), locBitmap.getHeight());
            // A selected bean's marker takes the selected color, any other the normal color;
            // SRC_IN keeps only the icon's shape in that color.
            markPaint.setColorFilter(buttonBean.isSelected() ? pressedFilter : normalFilter);
            canvas.drawBitmap(locBitmap, srcRect, markRect, markPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops any pending burst tick, so the runnable does not fire for a view that has left its
        // window.
        handler.removeCallbacks(burstRunnable);
        super.onDetachedFromWindow();
    }
}
