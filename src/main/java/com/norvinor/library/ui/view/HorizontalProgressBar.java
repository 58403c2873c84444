/*
 * Draws a rounded horizontal bar whose filled share follows a progress value from 0 to 100, with
 * the whole percent written in its centre. setProgress clamps the value and then either stores it
 * at once or runs a short ValueAnimator that writes each frame into the shared progress field.
 * onDraw reads only that field. Any running animator is cancelled before a new value, a reset or
 * detachment, so only one source updates progress at a time.
 */
package com.norvinor.library.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * 水平进度条，进度为0到100，中间显示百分比
 */
public class HorizontalProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Current drawn value, kept in 0..100 by the clamp in setProgress; during an animation it
     * holds the animator's latest frame.
     */
    private float progress;
    /**
     * The only running animator, or null; cancelAnimation clears it.
     */
    private ValueAnimator animator;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(0xFF4A5060);
        progressPaint.setColor(0xFFFFB300);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 进度归零
     */
    public void reset() {
        cancelAnimation();
        progress = 0;
        invalidate();
    }

    /**
     * @param progress 进度，0到100
     * @param animate  true：从当前进度平滑过渡（下载时）；false：直接显示（解压时）
     */
    public void setProgress(float progress, boolean animate) {
        // Clamps to 0..100, so 130 becomes 100 and -5 becomes 0.
        float target = Math.max(0, Math.min(100, progress));
        cancelAnimation();
        // Only increases animate; a lower or equal target is shown at once.
        if (animate && target > this.progress) {
            animator = ValueAnimator.ofFloat(this.progress, target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    HorizontalProgressBar.this.progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            this.progress = target;
            invalidate();
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) return;
        float radius = height / 2;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (progress > 0) {
            // The fill is never narrower than it is tall, so a small value still draws a whole
            // round cap. With width 300, height 20 and progress 5, the computed 15 is raised to
            // 20.
            rect.right = left + Math.max(height, width * progress / 100);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
        textPaint.setTextSize(height * 0.7f);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting the mean of ascent and descent puts the middle of the
        // glyphs on the bar's centre line.
        float baseline = top + height / 2 - (metrics.ascent + metrics.descent) / 2;
        // The cast truncates, so 99.9 shows as 99% and only a full 100 shows 100%.
        canvas.drawText(String.format(Locale.CHINA, "%d%%", (int) progress), left + width / 2, baseline, textPaint);
    }
}
