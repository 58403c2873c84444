/*
 * Shows the recorded key actions of one one-key button as a grid of cells over stacked row
 * backgrounds. The add, remove, clear and mode methods change the bean's list through getOperates
 * and then call refresh. refresh measures again, because the row count depends on the number of
 * actions, and then redraws. onMeasure and onDraw both take the columns from the width and the
 * rows from the list size, so cells line up with the backgrounds drawn before them. Key images
 * come from OperateManager2 by key id, with the id text as fallback.
 */
package com.norvinor.library.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.norvinor.DrawableIds;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.bean.Action;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.util.ScreenUtils;

import java.util.List;

/**
 * 一键操作输入框：按顺序显示当前一键操作按钮录入的动作。
 * <p>
 * It edits the operates list and the advanced-mode flag of the bean it holds in place, so the
 * dialog only has to put the bean back into the button set on save. Actions flow left to right in
 * rows; there is always one row more than the actions need, at least MIN_ROWS, so the next input
 * has room. In advanced mode each down or up step carries an arrow in its lower right corner.
 */
public class OneKeyInputView extends View {
    /**
     * 最少显示的行数
     */
    private static final int MIN_ROWS = 2;

    /**
     * The bean being edited; while it is null every edit method returns without effect.
     */
    private OneKeyOperateButtonBean oneKeyOperateButtonBean;

    /**
     * Cell side length in pixels; both the column count and the cell positions step by it.
     */
    private final int cellSize;
    private final int cellPadding;
    private final int rowPadding;
    private final int dividerHeight;
    /**
     * Side of the arrow square placed in a cell's lower right corner in advanced mode.
     */
    private final int markSize;

    private final Paint textPaint;
    /**
     * Drawables by resource id, loaded once. Each one is re-bounded before it is drawn.
     */
    private final SparseArray<Drawable> drawables = new SparseArray<>();

    public OneKeyInputView(Context context) {
        this(context, null);
    }

    public OneKeyInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneKeyInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cellSize = ScreenUtils.dp2px(36);
        cellPadding = ScreenUtils.dp2px(3);
        rowPadding = ScreenUtils.dp2px(6);
        dividerHeight = ScreenUtils.dp2px(1);
        markSize = ScreenUtils.dp2px(14);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtils.sp2px(12));
    }

    public OneKeyOperateButtonBean getOneKeyOperateButtonBean() {
        return oneKeyOperateButtonBean;
    }

    /**
     * 切换正在编辑的一键操作按钮
     */
    public void setOperateButtonBean(OneKeyOperateButtonBean operateButtonBean) {
        // The bean is kept as given, so later edits go straight into its list.
        this.oneKeyOperateButtonBean = operateButtonBean;
        refresh();
    }

    /**
     * 在末尾添加一个动作
     */
    public void addOperate(OneKeyOperate operate) {
        List<OneKeyOperate> operates = getOperates();
        // With no bean, or a bean whose list is null, the call does nothing.
        if (operates == null) {
            return;
        }
        operates.add(operate);
        refresh();
    }

    /**
     * 删除最后一个动作
     */
    public void removeOperate() {
        List<OneKeyOperate> operates = getOperates();
        // Returns on an empty list before size() - 1 could become -1.
        if (operates == null || operates.isEmpty()) {
            return;
        }
        operates.remove(operates.size() - 1);
        refresh();
    }

    /**
     * 清空所有动作
     */
    public void clearOperates() {
        List<OneKeyOperate> operates = getOperates();
        if (operates == null) {
            return;
        }
        operates.clear();
        refresh();
    }

    /**
     * 切换高级模式。A sequence recorded in one mode does not play in the other (plain mode only
     * taps the down steps, advanced mode would hold plain keys forever), so changing the mode
     * clears the recorded actions.
     */
    public void setAdvancedMode(boolean advancedMode) {
        if (oneKeyOperateButtonBean == null) {
            return;
        }
        // Setting the same mode again keeps the recorded actions; refresh still runs either way.
        if (oneKeyOperateButtonBean.isAdvancedMode() != advancedMode) {
            oneKeyOperateButtonBean.setAdvancedMode(advancedMode);
            if (oneKeyOperateButtonBean.getOperates() != null) {
                oneKeyOperateButtonBean.getOperates().clear();
            }
        }
        refresh();
    }

    private List<OneKeyOperate> getOperates() {
        return oneKeyOperateButtonBean == null ? null : oneKeyOperateButtonBean.getOperates();
    }

    private void refresh() {
        // Layout is requested as well as a redraw because an added or removed action can change
        // the row count and so the height.
        requestLayout();
        invalidate();
    }

    private int getColumns(int width) {
        int content = width - getPaddingLeft() - getPaddingRight() - rowPadding * 2;
        // Rounds down to whole cells and never returns zero, which keeps the divisions in getRows
        // and onDraw valid on a narrow or unmeasured view.
        return Math.max(1, content / cellSize);
    }

    private int getRows(int columns) {
        List<OneKeyOperate> operates = getOperates();
        int count = operates == null ? 0 : operates.size();
        // Example with 8 columns: 7 actions give 0 + 1 = 1 row, raised to 2; 8 actions give 2
        // rows; 16 give 3. A full last row therefore always has an empty row after it.
        return Math.max(MIN_ROWS, count / columns + 1);
    }

    private int getRowHeight() {
        return cellSize + rowPadding * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rows = getRows(getColumns(width));
        // Height is every row's cell and padding plus one divider between each pair of rows. The
        // width is taken from the spec size whatever the spec mode.
        int height = getPaddingTop() + getPaddingBottom() + rows * getRowHeight() + (rows - 1) * dividerHeight;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int columns = getColumns(getWidth());
        int rows = getRows(columns);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int rowHeight = getRowHeight();

        // Row backgrounds: rounded top for the first row, rounded bottom for the last row and a
        // divider line between two rows.
        int top = getPaddingTop();
        // With two rows only the first and last backgrounds are drawn; middle backgrounds appear
        // from three rows on.
        for (int row = 0; row < rows; row++) {
            int bgRes;
            if (row == 0) {
                bgRes = DrawableIds.one_key_input_first_row_bg;
            } else if (row == rows - 1) {
                bgRes = DrawableIds.one_key_input_last_row_bg;
            } else {
                bgRes = DrawableIds.one_key_input_middle_row_bg;
            }
            drawDrawable(canvas, bgRes, left, top, right, top + rowHeight);
            top += rowHeight;
            if (row != rows - 1) {
                drawDrawable(canvas, DrawableIds.one_key_input_divider_line, left, top, right, top + dividerHeight);
                top += dividerHeight;
            }
        }

        List<OneKeyOperate> operates = getOperates();
        if (operates == null) {
            return;
        }
        boolean advancedMode = oneKeyOperateButtonBean.isAdvancedMode();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so this offset moves the baseline down until the middle of the text
        // lies on the cell centre.
        float textOffset = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < operates.size(); i++) {
            OneKeyOperate operate = operates.get(i);
            int row = i / columns;
            int column = i % columns;
            int cellLeft = left + rowPadding + column * cellSize;
            // Matches the background loop: each earlier row adds its height and one divider, and
            // rowPadding then insets the cell.
            int cellTop = getPaddingTop() + row * (rowHeight + dividerHeight) + rowPadding;
            int resId = OperateManager2.getInstance().getButtonResId(operate.getKeyId());
            // -1 means there is no image for this key id, so the id itself is written in the cell.
            if (resId != -1) {
                drawDrawable(canvas, resId, cellLeft + cellPadding, cellTop + cellPadding,
                        cellLeft + cellSize - cellPadding, cellTop + cellSize - cellPadding);
            } else {
                canvas.drawText(operate.getKeyId(), cellLeft + cellSize / 2f, cellTop + cellSize / 2f + textOffset, textPaint);
            }
            // 高级模式下标记按下(向下箭头)或抬起(向上箭头)
            if (advancedMode && operate.getAction() != Action.SEND) {
                int markLeft = cellLeft + cellSize - markSize;
                int markTop = cellTop + cellSize - markSize;
                canvas.save();
                // One arrow image serves both steps: a DOWN step turns it half a turn about the
                // mark's centre, and save/restore keeps that rotation off later cells.
                if (operate.getAction() == Action.DOWN) {
                    canvas.rotate(180, markLeft + markSize / 2f, markTop + markSize / 2f);
                }
                drawDrawable(canvas, DrawableIds.ic_arrow_top, markLeft, markTop, markLeft + markSize, markTop + markSize);
                canvas.restore();
            }
        }
    }

    private void drawDrawable(Canvas canvas, int resId, int left, int top, int right, int bottom) {
        // Drawables are cached by resource id; a failed load is not cached, so it is tried again
        // on the next draw.
        Drawable drawable = drawables.get(resId);
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(getContext(), resId);
            if (drawable == null) {
                return;
            }
            drawables.put(resId, drawable);
        }
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }
}
