/*
 * Draws a square image button whose background comes from a CheckOperateButtonBean, with a tick
 * over its bottom-right quarter while the bean is checked. setOperateButtonBean must be called
 * before the first draw, because onDraw reads the bean.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;

import com.norvinor.DrawableIds;
import com.norvinor.library.bean.CheckOperateButtonBean;

@SuppressLint("ViewConstructor")
public class CheckOperateButton extends AppCompatImageView {
    private CheckOperateButtonBean bean;

    private Bitmap tickBitmap;
    private Rect dstRect = new Rect();
    private Rect srcRect = new Rect();

    public CheckOperateButton(Context context) {
        super(context);
        loadTick();
    }

    private void loadTick() {
        // Decoded once per view in the constructor; the source rect covers the whole bitmap.
        tickBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.tick);
        srcRect.set(0, 0, tickBitmap.getWidth(), tickBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bean.isChecked()) {
            // For a 100x100 view the tick fills (50,50) to (100,100).
            dstRect.set(getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
            canvas.drawBitmap(tickBitmap, srcRect, dstRect, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to equal the width spec size, whatever height was requested.
        int side = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(side, side);
    }

    public void setOperateButtonBean(CheckOperateButtonBean operateButtonBean) {
        bean = operateButtonBean;
        setImageResource(bean.getNormalBgResId());
    }
}
