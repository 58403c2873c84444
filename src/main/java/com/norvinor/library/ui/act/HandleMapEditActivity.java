/*
 * Edits how controller inputs map to key slots for one stored handle configuration, whose id
 * arrives through start(). onCreate runs loadConfig to fill keyMap (key code → input info, one
 * entry per slot in HandleMapManager.keyCodes) and then initViews, which builds the checkboxes and
 * a RecyclerView. In that list KeyAdapter renders the slots and GroupHeaderDecoration draws
 * per-player headers. Tapping a row opens KeyInputDialog with a keyCodes index, and setKeyMapping
 * writes an info string back for that index and rebinds the list. Both exits go through
 * checkAndExit, which can save the inverted map and the screen-button flag, then reapply the
 * current mapping.
 */
package com.norvinor.library.ui.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvinor.ColorRes;
import com.norvinor.DimenRes;
import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.ViewIds;
import com.norvinor.library.App;
import com.norvinor.library.HandleMapManager;
import com.norvinor.library.bean.HandleConfig;
import com.norvinor.library.ui.dialog.KeyInputDialog;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.HandleConfigStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 手柄映射页
 */
public class HandleMapEditActivity extends AppCompatActivity {

    /**
     * Display names for key codes, which getKeyLabel prefers over the character a key types. It is
     * separate from HandleMapManager.keyNames, which holds the row titles, and is filled once by
     * the static block below.
     */
    private static SparseArray<String> keyNames;

    static {
        keyNames = new SparseArray<>();
        initKeyNames();
    }

    /**
     * Stored config for configId, or null when nothing is stored for that slot yet; it is read
     * only by loadConfig and for the title.
     */
    private HandleConfig config;
    private int configId;

    /**
     * Current multi-handle setting, seeded from the config, flipped only after the user confirms
     * the tip dialog, and passed to each KeyInputDialog.
     */
    private boolean multiHandleEnabled;

    /**
     * Working mapping keyed by key code, with the input info string as value; an empty string
     * marks an unassigned slot. It is the inverse of the store's layout, and checkAndExit inverts
     * it back on save.
     */
    private HashMap<Integer, String> keyMap = new HashMap<>();

    private CheckBox multiHandleBox;
    private KeyAdapter adapter;
    private CheckBox screenButtonsBox;

    /**
     * Routed through checkAndExit so the system back key and the toolbar icon share the same save
     * prompt.
     */
    @Override
    public void onBackPressed() {
        checkAndExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_handle_map_edit);
        // The id comes from start(); -1 means the extra is missing, so the screen closes before
        // any config or view is set up.
        configId = getIntent().getIntExtra("extra_id", -1);
        if (configId == -1) {
            finish();
            return;
        }
        // loadConfig must run first, because initViews reads multiHandleEnabled and builds an
        // adapter that reads keyMap.
        loadConfig();
        initViews();
    }

    private static void initKeyNames() {
        keyNames.put(KeyEvent.KEYCODE_ENTER, "Enter");
        keyNames.put(KeyEvent.KEYCODE_SPACE, "Space");
        keyNames.put(KeyEvent.KEYCODE_DPAD_LEFT, "Left");
        keyNames.put(KeyEvent.KEYCODE_DPAD_RIGHT, "Right");
        keyNames.put(KeyEvent.KEYCODE_DPAD_UP, "Up");
        keyNames.put(KeyEvent.KEYCODE_DPAD_DOWN, "Down");

        keyNames.put(KeyEvent.KEYCODE_BUTTON_A, "A");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_B, "B");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_C, "C");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_X, "X");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_Y, "Y");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_Z, "Z");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_SELECT, "Select");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_START, "Start");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_MODE, "MODE");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_THUMBL, "THUMBL");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_THUMBR, "THUMBR");

        keyNames.put(KeyEvent.KEYCODE_BUTTON_1, "1");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_2, "2");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_3, "3");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_4, "4");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_5, "5");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_6, "6");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_7, "7");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_8, "8");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_9, "9");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_10, "10");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_11, "11");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_12, "12");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_13, "13");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_14, "14");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_15, "15");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_16, "16");

        keyNames.put(KeyEvent.KEYCODE_BUTTON_R1, "R1");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_R2, "R2");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_L1, "L1");
        keyNames.put(KeyEvent.KEYCODE_BUTTON_L2, "L2");
    }

    private void initViews() {
        findViewById(ViewIds.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndExit();
            }
        });
        // A slot with no stored config still has a name, which depends only on its id.
        ((TextView) findViewById(ViewIds.tv_title)).setText((config != null ? config : new HandleConfig(false, configId)).getName());
        multiHandleBox = findViewById(ViewIds.cb_multi_handle);
        screenButtonsBox = findViewById(ViewIds.cb_screen_buttons);
        // The multi-handle option appears only when more than one player is supported; otherwise
        // it stays hidden and multiHandleEnabled keeps its loaded value.
        if (HandleMapManager.getInstance().getSupportPlayerNum() > 1) {
            multiHandleBox.setVisibility(View.VISIBLE);
            multiHandleBox.setChecked(multiHandleEnabled);
            multiHandleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // 只响应用户点击，忽略代码调用setChecked引起的回调
                    if (compoundButton.isPressed()) {
                        showMultiHandleTip();
                    }
                }
            });
        } else {
            multiHandleBox.setVisibility(View.GONE);
        }

        // The box is checked before its listener is attached, so restoring the stored state
        // neither rebinds the list nor shows the tip.
        boolean isScreenButtonShown = HandleConfigStore.getInstance().isScreenButtonShown(configId);
        screenButtonsBox.setChecked(isScreenButtonShown);
        screenButtonsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Item count, row shifting and group labels all depend on this box through
                // isScreenButtonMode, so the whole list is rebound.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (isChecked) {
                    showScreenButtonsTip();
                }
            }
        });
        RecyclerView recyclerView = findViewById(ViewIds.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new GroupHeaderDecoration());
        // The adapter is assigned after the listeners are attached, which is why they null-check
        // it.
        adapter = new KeyAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * 是否是屏幕按键模式
     */
    private boolean isScreenButtonMode() {
        // Null-checked because it can run before initViews assigns the box. The mode also needs
        // more than one player, since it hides the first player's block of rows.
        return screenButtonsBox == null ? false : screenButtonsBox.isChecked() && HandleMapManager.getInstance().getSupportPlayerNum() > 1;
    }

    private void showMultiHandleTip() {
        DialogUtils.showConfirmDialog(HandleMapEditActivity.this, StringRes.multi_handle_tip, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On confirm the setting flips and every slot is blanked, not removed, so each row
                // still finds an entry.
                multiHandleEnabled = !multiHandleEnabled;
                for (Integer keyCode : keyMap.keySet()) {
                    keyMap.put(keyCode, "");
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On cancel the box goes back to the unchanged setting; the pressed-state check in
                // its listener keeps this call from reopening the tip.
                multiHandleBox.setChecked(multiHandleEnabled);
            }
        }, false);
    }

    private void checkAndExit() {
        // Looks for at least one assigned slot; a map with nothing assigned is never saved.
        boolean isAllEmpty = true;
        for (String value : keyMap.values()) {
            if (!TextUtils.isEmpty(value)) {
                isAllEmpty = false;
                break;
            }
        }
        if (!isAllEmpty) {
            DialogUtils.showConfirmDialog(HandleMapEditActivity.this, StringRes.save_config_tip, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Inverts keyMap into info → keyCode for the store. Slots sharing the same
                    // info, such as several empty ones, collapse into one entry that holds
                    // whichever key code the iteration reaches last.
                    HashMap<String, Integer> config = new HashMap<>();
                    for (Map.Entry<Integer, String> entry : keyMap.entrySet()) {
                        config.put(entry.getValue(), entry.getKey());
                    }
                    HandleConfigStore.getInstance().saveConfig(configId, config);
                    // Stores the raw checkbox state, then reapplies the current mapping before the
                    // screen closes.
                    HandleConfigStore.getInstance().setScreenButtonShown(configId, screenButtonsBox.isChecked());
                    HandleMapManager.getInstance().applyCurrentHandleMap();
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining closes the screen and drops the edits.
                    finish();
                }
            });
        } else {
            // With nothing assigned nothing is saved, and confirming the dialog only closes the
            // screen.
            DialogUtils.showConfirmDialog(HandleMapEditActivity.this, StringRes.handle_map_can_not_save_tip, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, null);
        }
    }

    private void showScreenButtonsTip() {
        DialogUtils.showTipDialog(HandleMapEditActivity.this, StringRes.screen_buttons_tip);
    }

    private void loadConfig() {
        // Every slot is first seeded with an empty string so rows without a stored assignment
        // still have an entry. Stored info → keyCode pairs are then inverted over those blanks.
        config = HandleConfigStore.getInstance().getConfig(configId);
        keyMap.clear();
        for (int keyCode : HandleMapManager.keyCodes) {
            keyMap.put(keyCode, "");
        }
        if (config != null) {
            // Without a stored config, multiHandleEnabled keeps its default of false.
            multiHandleEnabled = config.multiHandle();
            for (Map.Entry<String, Integer> entry : config.keyMap.entrySet()) {
                String key = entry.getKey();
                int value = entry.getValue();
                keyMap.put(value, key);
            }
        }
    }

    private void showKeyDialog(View view, final int position) {
        // position indexes HandleMapManager.keyCodes, already shifted by the caller in
        // screen-button mode, and is the same index setKeyMapping takes; the slot's current info
        // goes to the dialog.
        final String info = keyMap.get(HandleMapManager.keyCodes[position]);
        KeyInputDialog dialog = new KeyInputDialog(HandleMapEditActivity.this, multiHandleEnabled, info, position);
        dialog.show();
    }

    /**
     * Renders one row per mapping slot, titled from HandleMapManager.keyNames and showing
     * getKeyLabel of the slot's info; in screen-button mode it hides the first player's block.
     */
    private class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.KeyViewHolder> {

        @Override
        public KeyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_handle_map, parent, false);
            final KeyViewHolder holder = new KeyViewHolder(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time from the holder, because a holder is
                    // reused for different rows.
                    int position = holder.getAdapterPosition();
                    // In screen-button mode the list skips the first player's block, so the
                    // adapter position is shifted by one block to index keyNames and keyCodes.
                    position = isScreenButtonMode() ? position + HandleMapManager.keyNames.length / HandleMapManager.getInstance().getSupportPlayerNum() : position;
                    showKeyDialog(v, position);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(KeyViewHolder holder, int position) {
            // Same shift as the click handler. With 24 titles and 2 players a block is 12 rows, so
            // in screen-button mode row 0 binds index 12, the second player's first slot.
            position = isScreenButtonMode() ? position + HandleMapManager.keyNames.length / HandleMapManager.getInstance().getSupportPlayerNum() : position;
            holder.titleView.setText(HandleMapManager.keyNames[position]);
            String info = keyMap.get(HandleMapManager.keyCodes[position]);
            // A missing entry shows blank, and an empty string also yields blank through
            // getKeyLabel.
            holder.valueView.setText(info == null ? "" : getKeyLabel(info));
        }

        @Override
        public int getItemCount() {
            // Drops one player's block in screen-button mode: 24 titles and 2 players leave 12
            // rows, otherwise all 24 are shown.
            return isScreenButtonMode() ?
                    HandleMapManager.keyNames.length - HandleMapManager.keyNames.length / HandleMapManager.getInstance().getSupportPlayerNum()
                    : HandleMapManager.keyNames.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class KeyViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView valueView;

            KeyViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(ViewIds.tv_name);
                valueView = itemView.findViewById(ViewIds.tv_value);
            }
        }
    }

    public void setKeyMapping(String info, int position) {
        // A non-empty input may belong to only one slot, so any other slot holding it is blanked
        // first. Clearing with an empty string skips this, since many slots may be empty at once.
        if (!info.equals("") && keyMap.containsValue(info)) {
            keyMap.put(findKeyCode(info), "");
        }
        // The chosen slot then takes the info, and the list is rebound to show both changes.
        keyMap.put(HandleMapManager.keyCodes[position], info);
        adapter.notifyDataSetChanged();
    }

    private int parseKeyCode(String keyInfo, boolean isAxis) {
        if (TextUtils.isEmpty(keyInfo)) {
            return 0;
        }
        // The info is split on colons, and the part used depends on the field count and on whether
        // it is an axis. With two fields an axis takes the first and a key the second, so "0:96"
        // gives 96. An axis with three fields takes the middle one; any other shape is parsed
        // whole.
        String[] parts = keyInfo.split(":");
        int length = parts.length;
        if (length == 2) {
            if (isAxis) {
                keyInfo = parts[0];
            } else {
                keyInfo = parts[1];
            }
        } else if (length == 3 && isAxis) {
            keyInfo = parts[1];
        }
        int code = 0;
        // A part that is not a number logs its stack trace and falls back to 0.
        try {
            code = Integer.parseInt(keyInfo);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static void start(Context context, int id) {
        // Puts the id under the extra name that onCreate reads.
        Intent intent = new Intent(context, HandleMapEditActivity.class);
        intent.putExtra("extra_id", id);
        context.startActivity(intent);
    }

    public String getKeyLabel(String keyInfo) {
        if (TextUtils.isEmpty(keyInfo)) {
            return "";
        }
        // 轴的方向：1为正，-1为负，0表示不是轴
        int direction = 0;
        // Direction depends only on whether "+" or "-" appears anywhere in the info, with "+"
        // winning if both do; info with neither is treated as a plain key.
        if (keyInfo.contains("+")) {
            direction = 1;
        } else if (keyInfo.contains("-")) {
            direction = -1;
        }
        boolean isAxis = direction != 0;
        int keyCode = parseKeyCode(keyInfo, isAxis);
        // 使用自定义的名称
        String name = isAxis ? null : keyNames.get(keyCode);
        if (name != null) {
            return name;
        }
        // Axes are never looked up in keyNames and always show as code plus direction.
        if (isAxis) {
            return "轴:"
                    + keyCode
                    + ",方向:"
                    + (direction == 1 ? "+" : "-");
        }
        // A plain key with no custom name shows the character a down event would type; keys that
        // give no character (0) show "键:" followed by the code.
        char key = (char) new KeyEvent(KeyEvent.ACTION_DOWN, keyCode).getUnicodeChar();
        return key == 0 ? "键:" + keyCode : key + "";
    }

    /**
     * 根据按键信息获取按键的值
     */
    private int findKeyCode(String keyInfo) {
        // Linear scan for the first slot holding exactly this info, returning -1 when none does.
        // setKeyMapping only calls it after containsValue has found a match.
        for (Map.Entry<Integer, String> entry : keyMap.entrySet()) {
            if (entry.getValue().equals(keyInfo)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * 按玩家分组的悬停头部
     */
    private class GroupHeaderDecoration extends RecyclerView.ItemDecoration {
        // header高度
        private int headerHeight;
        // 左侧文本的padding
        private int textPadding;
        // 分割线高度
        private int dividerHeight;

        // 绘制文本的范围
        private Rect textBounds;
        // 绘制header的画笔
        private Paint headerPaint;
        // 绘制文本的画笔
        private Paint textPaint;
        // 绘制分割线的画笔
        private Paint dividerPaint;

        // 组起始位置
        private SparseIntArray groupStarts;

        /**
         * Sizes and paints are resolved once from the application context.
         */
        GroupHeaderDecoration() {
            this.headerHeight = App.getAppContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_60);
            this.textPadding = App.getAppContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_15);
            this.dividerHeight = App.getAppContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_1);
            this.textBounds = new Rect();
            headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            headerPaint.setColor(ContextCompat.getColor(App.getAppContext(), ColorRes.bg_dialog_title));
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextSize(App.getAppContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_25));
            textPaint.setColor(Color.WHITE);
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(ContextCompat.getColor(App.getAppContext(), ColorRes.stroke_2));

            // Maps each player index to the position where that player's block starts. Integer
            // division leaves any extra titles in the last block; 24 titles and 2 players give
            // starts 0 and 12.
            groupStarts = new SparseIntArray();
            int itemPerGroup = HandleMapManager.keyNames.length
                    / HandleMapManager.getInstance().getSupportPlayerNum();
            for (int i = 0; i < HandleMapManager.getInstance().getSupportPlayerNum(); i++) {
                groupStarts.put(i, i * itemPerGroup);
            }
        }

        /**
         * 根据item的位置，获取对应的组位置
         */
        private String getGroupLabel(int position) {
            // Shifts by one block in screen-button mode, as the adapter does, then finds the block
            // holding the index. Below the last start the loop picks i with start(i) ≤ index <
            // start(i+1); from the last start on, the last player is used. With starts 0 and 12,
            // screen-mode row 3 maps to 15 and is labelled "P2".
            int finalPosition = isScreenButtonMode() ? position + HandleMapManager.keyNames.length / HandleMapManager.getInstance().getSupportPlayerNum() : position;
            int group = 0;
            if (finalPosition < groupStarts.valueAt(groupStarts.size() - 1)) {
                for (int i = 0; i < this.groupStarts.size(); i++) {
                    if (finalPosition >= groupStarts.valueAt(i) && finalPosition < groupStarts.valueAt(i + 1)) {
                        group = i;
                        break;
                    }
                }
            } else {
                group = groupStarts.keyAt(groupStarts.size() - 1);
            }
            return "P" + (group + 1);
        }

        /**
         * 是否是组开始的地方
         */
        private boolean isGroupStart(int pos) {
            // True when pos equals any block start, such as 0 or 12 in the two-player example.
            return this.groupStarts.indexOfValue(pos) != -1;
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
            // Draws a sticky header for the first visible row's group on top of the list.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                RecyclerView.ViewHolder firstChild = recyclerView.findViewHolderForAdapterPosition(firstVisibleItem);
                // Nothing is drawn when no holder is bound at that position.
                if (firstChild == null) return;
                View firstView = firstChild.itemView;
                // If the next row starts a new group, the current header is pushed up by the
                // incoming one instead of staying pinned.
                boolean isGroupStart = isGroupStart(firstVisibleItem + 1);
                int offsetY = recyclerView.getPaddingTop();
                int paddingLeft = recyclerView.getPaddingLeft();
                int width = recyclerView.getWidth() - recyclerView.getPaddingRight();
                String groupLabel = getGroupLabel(firstVisibleItem);
                if (isGroupStart) {
                    // top is the visible height of the outgoing header, capped at headerHeight by
                    // the first row's bottom edge, and the text rises by headerHeight - top. With
                    // headerHeight 60 and a bottom at 40, 40 px show and the text moves up 20.
                    int top = Math.min(this.headerHeight, firstView.getBottom());
                    canvas.drawRect(paddingLeft, firstView.getTop() + offsetY - this.headerHeight, width, offsetY + top, this.headerPaint);
                    this.textPaint.getTextBounds(groupLabel, 0, groupLabel.length(), this.textBounds);
                    canvas.drawText(groupLabel, paddingLeft + this.textPadding, offsetY + (this.headerHeight / 2) + (this.textBounds.height() / 2) - (this.headerHeight - top), this.textPaint);
                } else {
                    // Otherwise the full header is pinned at the top padding.
                    canvas.drawRect(paddingLeft, offsetY, width, offsetY + this.headerHeight, this.headerPaint);
                    this.textPaint.getTextBounds(groupLabel, 0, groupLabel.length(), this.textBounds);
                    canvas.drawText(groupLabel, paddingLeft + this.textPadding, offsetY + (this.headerHeight / 2) + (this.textBounds.height() / 2), this.textPaint);
                }
                canvas.save();
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
            // Paints into the space getItemOffsets reserves above each child: a labelled header
            // above a group's first row, and a 1 px line above every other row.
            int count = recyclerView.getChildCount();
            int paddingLeft = recyclerView.getPaddingLeft();
            int width = recyclerView.getWidth() - recyclerView.getPaddingRight();
            for (int i = 0; i < count; i++) {
                View view = recyclerView.getChildAt(i);
                int position = recyclerView.getChildAdapterPosition(view);
                boolean isGroupStart = isGroupStart(position);
                if (isGroupStart) {
                    canvas.drawRect(paddingLeft, view.getTop() - this.headerHeight, width, view.getTop(), this.headerPaint);
                    String groupLabel = getGroupLabel(position);
                    this.textPaint.getTextBounds(groupLabel, 0, groupLabel.length(), this.textBounds);
                    canvas.drawText(groupLabel, paddingLeft + this.textPadding, (view.getTop() - this.headerHeight) + (this.headerHeight / 2) + (this.textBounds.height() / 2), this.textPaint);
                } else {
                    canvas.drawRect(paddingLeft, view.getTop() - 1, width, view.getTop(), this.dividerPaint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            // Reserves headerHeight above a group's first row and dividerHeight above each other
            // row. onDraw fills this space, so both rely on isGroupStart to pick the same
            // positions.
            if (isGroupStart(recyclerView.getChildAdapterPosition(view))) {
                outRect.top = this.headerHeight;
            } else {
                outRect.top = this.dividerHeight;
            }
        }
    }
}
