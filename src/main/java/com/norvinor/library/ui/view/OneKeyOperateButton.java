/*
 * A square image view that shows the button image OperateManager2 returns for an action id. Its
 * height always equals the width given by the parent's spec. setImage swaps the picture whenever
 * the cell is given another action.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

import com.norvinor.library.OperateManager2;

/**
 * One cell of the one-key action grid. It shows the image of an action id: "SEND", a Direction
 * name or the id of a click button.
 */
@SuppressLint("ViewConstructor")
public class OneKeyOperateButton extends AppCompatImageView {

    public OneKeyOperateButton(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square like CheckOperateButton: the side is taken from the width spec.
        int side = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(side, side);
    }

    /**
     * 显示动作对应的按钮图片
     */
    public void setImage(String actionId) {
        setImageResource(OperateManager2.getInstance().getButtonResId(actionId));
    }
}
