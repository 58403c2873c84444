/*
 * Draws one dot per adapter item of a horizontally paged RecyclerView and highlights the dot of
 * the page in view. setupWithRecyclerView keeps the list and redraws the dots on every scroll and
 * layout change. onDraw asks the list for its item count and scroll offset each time, so the view
 * holds no page state of its own. onMeasure sizes the view to fit one row of dots plus padding.
 */
package com.norvinor.library.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.norvinor.library.util.ScreenUtils;

/**
 * 分页指示器，为横向分页的RecyclerView绘制页码圆点
 */
public class IndicatorView extends View {

    /**
     * Null until setupWithRecyclerView is called; until then getPageCount returns 0 and nothing is
     * drawn.
     */
    private RecyclerView recyclerView;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 圆点直径与间距
     */
    private final int dotSize = ScreenUtils.dp2px(6);
    private final int dotSpacing = ScreenUtils.dp2px(6);

    private final int selectedColor = Color.WHITE;
    private final int normalColor = Color.argb(102, 255, 255, 255);

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定RecyclerView，滚动时刷新当前页
     */
    public void setupWithRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                invalidate();
            }
        });
        // The adapter is read at every draw, so a replaced adapter is followed as well.
        recyclerView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                invalidate();
            }
        });
        invalidate();
    }

    private int getPageCount() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return 0;
        }
        return recyclerView.getAdapter().getItemCount();
    }

    private int getCurrentPage() {
        int width = recyclerView.getWidth();
        if (width <= 0) {
            return 0;
        }
        // Pages are full width, so the scrolled distance rounded to whole pages is the page shown.
        int offset = recyclerView.computeHorizontalScrollOffset();
        // With a width of 1080 and an offset of 1700, 1.57 rounds to page 2, so the highlight
        // moves once a page is more than half scrolled in.
        return Math.round(offset * 1.0f / width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for at least one dot is kept even with no adapter, so the spacing term below is
        // never negative.
        int count = Math.max(getPageCount(), 1);
        // Example: with three pages and dot and spacing both 18 px, the row needs 3*18 + 2*18 = 90
        // px before padding.
        int wantedW = count * dotSize + (count - 1) * dotSpacing + getPaddingLeft() + getPaddingRight();
        int wantedH = dotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedW, widthMeasureSpec), resolveSize(wantedH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // A single page needs no indicator.
        if (count <= 1) {
            return;
        }
        // Clamped so that a rounded offset past the last index still selects the last dot instead
        // of none.
        int current = Math.min(getCurrentPage(), count - 1);
        int totalW = count * dotSize + (count - 1) * dotSpacing;
        // Starts at the centre of the first dot, so the whole row sits centred in the view
        // whatever width it was given.
        float startX = (getWidth() - totalW) / 2f + dotSize / 2f;
        float cy = getHeight() / 2f;
        float r = dotSize / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : normalColor);
            canvas.drawCircle(startX + i * (dotSize + dotSpacing), cy, r, paint);
        }
    }
}
