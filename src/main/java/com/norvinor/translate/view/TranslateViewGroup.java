/*
 * Lays out three layers: a full-size container for per-region results, then the capture box
 * holding its full-text panel, tip and corner handle, all positioned by margins taken from
 * boxRect. boxRect is the single source of the box position: touch handling edits it, applyBoxRect
 * copies it into layout params, and getCropRect and showResults derive coordinates from it. It is
 * loaded from preferences on every size change and written back only when a drag ends.
 */
package com.norvinor.translate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvinor.library.util.ScreenUtils;
import com.norvinor.screentranslate.util.PrefsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Full-screen translate layer. It holds a movable, resizable capture box: a tap on the box goes to
 * the click listener, a drag moves it (or resizes it from the corner handle), and touches outside
 * the box pass through to the views below. Tips and results are drawn over the game.
 * The box position is kept under "translate_view_location" until ScreenTranslator removes it.
 */
public class TranslateViewGroup extends FrameLayout {
    /**
     * Stored as "left,top,right,bottom" in this view's pixels, written by saveBoxRect and parsed
     * by loadBoxRect.
     */
    private static final String KEY_LOCATION = "translate_view_location";
    private static final int BOX_COLOR = 0xFF2D8CF0;
    private static final int PANEL_COLOR = 0xB3000000;

    /**
     * Outer edge of the box, border included, in this view's coordinates; touch dispatch, cropping
     * and result placement all read it.
     */
    private final Rect boxRect = new Rect();
    private final FrameLayout resultsLayout;
    private final FrameLayout boxView;
    private final TextView tipView;
    private final TextView resultView;
    private final View resizeHandle;
    private final int borderWidth;
    private final int handleSize;
    private final int minBoxSize;
    private final int touchSlop;

    /**
     * Touch point and box at ACTION_DOWN; moves are measured from these, so rounding never
     * accumulates across MOVE events.
     */
    private float downX, downY;
    private final Rect downRect = new Rect();
    /**
     * resizing is decided once per gesture at ACTION_DOWN; dragging turns true only after the
     * finger passes touchSlop.
     */
    private boolean resizing;
    private boolean dragging;

    public TranslateViewGroup(Context context) {
        super(context);
        borderWidth = ScreenUtils.dp2px(2);
        handleSize = ScreenUtils.dp2px(18);
        minBoxSize = ScreenUtils.dp2px(48);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Added first so it is drawn under the box and its handle.
        resultsLayout = new FrameLayout(context);
        addView(resultsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        boxView = new FrameLayout(context);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setStroke(borderWidth, BOX_COLOR);
        boxView.setBackground(border);
        addView(boxView, new LayoutParams(0, 0));

        resultView = new TextView(context);
        resultView.setTextColor(Color.WHITE);
        resultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        resultView.setBackgroundColor(PANEL_COLOR);
        resultView.setPadding(ScreenUtils.dp2px(6), ScreenUtils.dp2px(4), ScreenUtils.dp2px(6), ScreenUtils.dp2px(4));
        resultView.setVisibility(GONE);
        LayoutParams resultParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The margins keep the full-text panel inside the stroke so the border stays visible.
        resultParams.setMargins(borderWidth, borderWidth, borderWidth, borderWidth);
        boxView.addView(resultView, resultParams);

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tipView.setBackgroundColor(PANEL_COLOR);
        tipView.setPadding(ScreenUtils.dp2px(6), ScreenUtils.dp2px(2), ScreenUtils.dp2px(6), ScreenUtils.dp2px(2));
        tipView.setVisibility(GONE);
        boxView.addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        // Added last to the box, so it draws above the result panel.
        resizeHandle = new View(context);
        resizeHandle.setBackgroundColor(BOX_COLOR);
        boxView.addView(resizeHandle, new LayoutParams(handleSize, handleSize, Gravity.BOTTOM | Gravity.END));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-read on every size change, so after a rotation a saved box that no longer fits is
        // replaced by the default.
        loadBoxRect(w, h);
        // Layout params are not changed inside a layout pass.
        post(this::applyBoxRect);
    }

    /**
     * Reads the saved box, or places a default one in the upper middle when nothing usable is
     * saved.
     */
    private void loadBoxRect(int width, int height) {
        if (width <= 0 || height <= 0) return;
        String location = PrefsUtils.getString(getContext(), KEY_LOCATION);
        // An empty stored value splits into one part and goes straight to the default.
        String[] parts = location.split(",");
        if (parts.length == 4) {
            try {
                boxRect.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
                // A saved box is kept only if it lies wholly inside the view and is at least
                // minBoxSize each way.
                if (boxRect.left >= 0 && boxRect.top >= 0 && boxRect.right <= width
                        && boxRect.bottom <= height && boxRect.width() >= minBoxSize
                        && boxRect.height() >= minBoxSize) {
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Example for a 1080×1920 view: width 648, height 576, left 216, top 288, giving (216,
        // 288, 864, 864).
        int boxWidth = Math.max(minBoxSize, width * 3 / 5);
        int boxHeight = Math.max(minBoxSize, height * 3 / 10);
        int left = (width - boxWidth) / 2;
        int top = height * 3 / 20;
        boxRect.set(left, top, left + boxWidth, top + boxHeight);
    }

    private void applyBoxRect() {
        LayoutParams params = (LayoutParams) boxView.getLayoutParams();
        params.width = boxRect.width();
        params.height = boxRect.height();
        params.leftMargin = boxRect.left;
        params.topMargin = boxRect.top;
        // Top-start gravity makes the margins act as absolute offsets from the view's top-left
        // corner.
        params.gravity = Gravity.TOP | Gravity.START;
        boxView.setLayoutParams(params);
    }

    private void saveBoxRect() {
        PrefsUtils.putString(getContext(), KEY_LOCATION,
                boxRect.left + "," + boxRect.top + "," + boxRect.right + "," + boxRect.bottom);
    }

    /**
     * 清除上次的翻译结果和提示
     */
    public void reset() {
        resultsLayout.removeAllViews();
        resultView.setText("");
        resultView.setVisibility(GONE);
        setTipText("");
    }

    /**
     * 截图区域（不含边框）
     *
     * @param screenshotMode true：屏幕绝对坐标，用于录屏截图；false：本控件内的坐标
     */
    public Rect getCropRect(boolean screenshotMode) {
        // Example: box (216, 288, 864, 864) with a 4 px border gives (220, 292, 860, 860);
        // screenshot mode then adds this view's position on screen.
        Rect rect = new Rect(boxRect);
        rect.inset(borderWidth, borderWidth);
        if (screenshotMode) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            rect.offset(location[0], location[1]);
        }
        return rect;
    }

    /**
     * 显示提示，空字符串隐藏提示
     */
    public void setTipText(String text) {
        tipView.setText(text);
        tipView.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * 在截图框内显示全部译文
     */
    public void setResultText(String text) {
        resultsLayout.removeAllViews();
        setTipText("");
        resultView.setText(text);
        resultView.setVisibility(VISIBLE);
    }

    /**
     * 分区域显示译文
     *
     * @param content 每项含dst和rect（"左 上 宽 高"，截图内坐标），可含lineCount
     * @param offsetX 截图左边相对截图框内区域的偏移
     * @param offsetY 截图上边相对截图框内区域的偏移
     */
    public void showResults(JSONArray content, int offsetX, int offsetY) {
        resultsLayout.removeAllViews();
        resultView.setVisibility(GONE);
        setTipText("");
        // Local crop rect, since resultsLayout fills this view and shares its origin.
        Rect crop = getCropRect(false);
        for (int i = 0; i < content.length(); i++) {
            JSONObject item = content.optJSONObject(i);
            if (item == null) continue;
            String[] rect = item.optString("rect").trim().split("\\s+");
            // Items whose rect lacks four integers are skipped rather than failing the whole list.
            if (rect.length != 4) continue;
            int left, top, width, height;
            try {
                left = Integer.parseInt(rect[0]);
                top = Integer.parseInt(rect[1]);
                width = Integer.parseInt(rect[2]);
                height = Integer.parseInt(rect[3]);
            } catch (NumberFormatException e) {
                continue;
            }
            int lineCount = Math.max(1, item.optInt("lineCount", 1));
            TextView textView = new TextView(getContext());
            textView.setText(item.optString("dst"));
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(PANEL_COLOR);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // One line of the source text gives the size of a line of the translation.
            float textSize = Math.max(ScreenUtils.dp2px(9), height * 0.7f / lineCount);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setMinHeight(height);
            textView.setIncludeFontPadding(false);
            // Width follows the source region, at least 16 dp; height grows with the text but
            // starts at the region's height.
            LayoutParams params = new LayoutParams(Math.max(width, ScreenUtils.dp2px(16)), LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.START;
            // Region coordinates are relative to the screenshot, so they are shifted by the crop
            // origin and the given offsets.
            params.leftMargin = crop.left + offsetX + left;
            params.topMargin = crop.top + offsetY + top;
            resultsLayout.addView(textView, params);
        }
    }

    /**
     * Touches that start outside the capture box are not taken, so they reach the views below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false for the DOWN means the rest of that gesture is never sent here either.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && !boxRect.contains((int) ev.getX(), (int) ev.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch inside the box goes to onTouchEvent; the handle and result views never
        // receive it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downRect.set(boxRect);
                // The resize zone is a square of twice the handle's side at the box's bottom-right
                // corner, larger than the drawn handle.
                resizing = downX >= boxRect.right - handleSize * 2 && downY >= boxRect.bottom - handleSize * 2;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Below touchSlop the gesture is still a tap and the box does not move.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    if (resizing) {
                        resizeBox((int) dx, (int) dy);
                    } else {
                        moveBox((int) dx, (int) dy);
                    }
                    applyBoxRect();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    saveBoxRect();
                } else {
                    // A gesture that never passed touchSlop counts as a click, delivered to the
                    // listener set with setOnClickListener.
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag keeps its last position but never triggers a click.
                if (dragging) {
                    saveBoxRect();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void moveBox(int dx, int dy) {
        // Keeps the box size and clamps its position, e.g. a 648 px box in a 1080 px view can have
        // left 0 to 432.
        int left = Math.max(0, Math.min(getWidth() - downRect.width(), downRect.left + dx));
        int top = Math.max(0, Math.min(getHeight() - downRect.height(), downRect.top + dy));
        boxRect.set(left, top, left + downRect.width(), top + downRect.height());
    }

    private void resizeBox(int dx, int dy) {
        // The top-left corner stays at its DOWN position; right and bottom stay within the view
        // and at least minBoxSize from the fixed edges.
        int right = Math.max(downRect.left + minBoxSize, Math.min(getWidth(), downRect.right + dx));
        int bottom = Math.max(downRect.top + minBoxSize, Math.min(getHeight(), downRect.bottom + dy));
        boxRect.set(downRect.left, downRect.top, right, bottom);
    }
}
