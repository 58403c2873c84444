/*
 * A ListView whose height can be capped: onMeasure replaces the parent's height spec with an
 * AT_MOST spec of fixedHeight when that cap fits within the offered size.
 */
package com.norvinor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 考虑最大Height的ListView
 */
public class ConstraintHeightListView extends ListView {
    private int fixedHeight = -1;   //默认为-1，表示没限制

    public ConstraintHeightListView(Context context, int fixedHeight) {
        this(context, null);
        this.fixedHeight = fixedHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: an offered size of 1000 with fixedHeight 600 becomes AT_MOST 600; a fixedHeight
        // of 1200, or any value of -1 or below, leaves the parent's spec, mode included,
        // unchanged.
        if(fixedHeight > height || fixedHeight <= -1){
            //断言：当控件约束最大高度小于设置的约束值fixedHeight时，以较小值自适应高度
            //或当fixedHeight未设置时默认自适应高度
        }else{
            //断言：当控件约束最大高度大于约束值fixedHeight时，以fixedHeight自适应高度
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
