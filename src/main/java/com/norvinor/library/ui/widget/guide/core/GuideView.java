/*
 * Full-screen overlay that dims everything beneath it, clears one hole per target of the current
 * page, and places each target's caption layout next to its hole. setPage inflates one child per
 * target and tags it with its GuideTarget. onLayout reads that tag to position the child from the
 * target's current bounds, and onDraw reads the same bounds to cut the holes, so captions and
 * holes stay aligned. Touches never pass through the overlay; each finished tap goes to the
 * controller, which either calls setPage again or removes the view.
 */
package com.norvinor.library.ui.widget.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norvinor.library.ui.widget.guidekit.model.GuideBuilder;
import com.norvinor.library.ui.widget.guidekit.model.GuideShapes;
import com.norvinor.library.ui.widget.guidekit.model.GuideTarget;
import com.norvinor.library.util.ScreenUtils;

/**
 * 引导浮层：半透明背景上挖出高亮区域，并在其旁边显示说明布局。点击任意位置进入下一页。
 */
@SuppressLint("ViewConstructor")
public class GuideView extends FrameLayout {
    /**
     * Color filled over the whole saved layer before the holes are cleared.
     */
    private static final int BACKGROUND_COLOR = 0xB3000000;

    private final GuideController controller;
    private GuideBuilder page;
    /**
     * Paint in CLEAR mode: whatever it draws becomes fully transparent in the layer, which exposes
     * the views underneath.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 圆形高亮在目标外多出的距离
     */
    private final int circlePadding = ScreenUtils.dp2px(4);

    GuideView(Context context, GuideController controller) {
        super(context);
        this.controller = controller;
        // A ViewGroup skips onDraw by default; without this the dimming and the holes would never
        // be drawn.
        setWillNotDraw(false);
        setClickable(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * 显示一页引导，替换上一页的说明
     */
    void setPage(GuideBuilder page) {
        this.page = page;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (GuideTarget target : page.getTargets()) {
            View itemView = inflater.inflate(target.getItem().getLayoutRes(), this, false);
            itemView.setTag(target);
            addView(itemView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each caption sits on the side of its target that the gravity names, then is shifted by
        // the item's offsets.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children without a GuideTarget tag keep the position that super.onLayout gave them
            // under FrameLayout rules.
            if (!(child.getTag() instanceof GuideTarget)) {
                continue;
            }
            GuideTarget target = (GuideTarget) child.getTag();
            RectF bounds = target.getBounds(this);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int gravity = target.getItem().getGravity();

            float x;
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    // LEFT puts the caption's right edge on the target's left edge: a target left
                    // of 300 and a caption width of 120 give x 180.
                    x = bounds.left - w;
                    break;
                case Gravity.RIGHT:
                    x = bounds.right;
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    x = bounds.centerX() - w / 2f;
                    break;
                default:
                    x = bounds.left;
                    break;
            }
            float y;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    y = bounds.top - h;
                    break;
                case Gravity.BOTTOM:
                    y = bounds.bottom;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = bounds.centerY() - h / 2f;
                    break;
                default:
                    y = bounds.top;
                    break;
            }
            // The float position is truncated first and the pixel offsets are added afterwards: x
            // 180.6 with offsetX -10 gives childLeft 170.
            int childLeft = (int) x + target.getItem().getOffsetX();
            int childTop = (int) y + target.getItem().getOffsetY();
            child.layout(childLeft, childTop, childLeft + w, childTop + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing into an offscreen layer makes CLEAR erase only the dim color, not pixels already
        // in the window. Child captions are drawn after onDraw, so they sit on top of the dimming.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(BACKGROUND_COLOR);
        if (page != null) {
            for (GuideTarget target : page.getTargets()) {
                RectF bounds = target.getBounds(this);
                if (target.getShape() == GuideShapes.Shape.CIRCLE) {
                    // The circle covers the target's longer side: a 100x40 target gets radius 50
                    // plus circlePadding.
                    float radius = Math.max(bounds.width(), bounds.height()) / 2f + circlePadding;
                    canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, clearPaint);
                } else {
                    canvas.drawOval(bounds, clearPaint);
                }
            }
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is kept from the game; a finished tap moves to the next page.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            controller.next();
        }
        // Returning true for every action, including DOWN, keeps the rest of the gesture coming to
        // the overlay and stops views beneath it from getting any of it.
        return true;
    }
}
