/*
 * Quick-settings dialog shown over the running game, toggling fullscreen and vsync and picking a
 * video filter. The engine's native thread is paused while the dialog is visible and resumed when
 * it is dismissed. On creation the controls are filled from GameActivity's current values. The
 * controls write back to GameActivity only on user action. The filter is chosen from a popup list
 * capped in height by ConstraintHeightListView. Its entries come from the filters string array,
 * and the current filter is shown in white.
 */
package com.norvinor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.library.ui.widget.popup.PopupWindowBase;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.openbor.R;

import org.openbor.engine.GameActivity;

/**
 * <p/><b>设置</b><br/>
 */
public class FastSettingDialog extends AlertDialog implements View.OnClickListener ,
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener{

    private GameActivity activity;
    private ViewGroup filterLayout;
    private TextView filterLabel;
    private String[] filterNames;
    private CheckBox fullscreenBox;
    private CheckBox vsyncBox;
    /**
     * Index into filterNames of the active filter. The popup scrolls to it and the adapter
     * highlights it.
     */
    private int filterIndex;

    public FastSettingDialog(GameActivity activity) {
        super(activity, R.style.AiWuDialog);
        this.activity = activity;
    }

    private void bindListeners() {
        fullscreenBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The isPressed check ignores the programmatic setChecked in syncState, so opening the
            // dialog does not push values back to the engine.
            if(buttonView.isPressed()) {
                GameActivity.setVideoFullscreen(isChecked);
            }
        });

        vsyncBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(buttonView.isPressed()) {
                GameActivity.setVideoVsync(isChecked);
            }
        });
    }

    private void findViews() {
        fullscreenBox = findViewById(R.id.cb_fullscreen);
        vsyncBox = findViewById(R.id.cb_vsync);
        filterLabel = findViewById(R.id.tv_current_filter);
        filterLayout = findViewById(R.id.layout_filter);
        filterLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the filter row is registered with this listener.
            case R.id.layout_filter:
                showFilterPopup(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Paired with onShow: the native thread stays paused for exactly the time the dialog is on
        // screen.
        activity.resumeNativeThread();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        activity.pauseNativeThread();
    }

    @Override
    public void show() {
        super.show();
        // The size is applied after super.show(), once the dialog's window has been set up.
        DialogUtils.setDialogSize(this, 0.5F, 0, 0.7F, 0);
    }

    private void initDialog(){
        setContentView(R.layout.dialog_fast_setting);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Views must be found before the listeners are bound and the state is synced, since both
        // use these fields.
        findViews();
        bindListeners();
        syncState();
        // The show and dismiss listeners are set last, after the views are ready.
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    private void syncState() {
        fullscreenBox.setChecked(GameActivity.isVideoFullscreen());
        vsyncBox.setChecked(GameActivity.isVideoVsync());
        filterNames = this.getContext().getResources().getStringArray(R.array.filters);
        // The flag true keeps the current engine filter from being set again while the dialog is
        // only being filled.
        setFilter(GameActivity.getVideoFilter(), true);
    }

    /**
     * The index must lie within filterNames, or the array access throws. With noChange false the
     * choice is also sent to the engine.
     */
    private void setFilter(int index, boolean noChange) {
        this.filterIndex = index;
        filterLabel.setText(filterNames[index]);
        if (!noChange) {
            GameActivity.setVideoFilter(index);
        }
    }

    private void showFilterPopup(View anchorView) {
        // The list's height is capped at this dimension; shorter lists shrink to fit.
        int popupHeight = this.getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_200);
        ConstraintHeightListView listView = new ConstraintHeightListView(this.getContext(), popupHeight);
        listView.setDivider(new ColorDrawable(this.getContext().getResources().getColor(R.color.stroke_2)));
        listView.setDividerHeight(1);
        // An empty ColorDrawable removes the visible press highlight on rows.
        listView.setSelector(new ColorDrawable());

        PopupWindowBase popup = new PopupWindowBase(anchorView, listView) {
            @Override
            protected void onContentCreated(View contentView) {
                // The content is the ConstraintHeightListView passed in above, so this check
                // selects the list setup.
                if (contentView instanceof ListView) {
                    FilterAdapter filterAdapter = new FilterAdapter();
                    ListView contentList = (ListView) contentView;
                    contentList.setAdapter(filterAdapter);
                    contentList.setSelection(filterIndex);
                    listView.setOnItemClickListener((parent, view, position, id) -> {
                        // A tap applies that position as the new filter, sending it to the engine,
                        // then calls dismiss().
                        setFilter(position, false);
                        dismiss();
                    });
                }
            }
        };
        popup.setWidth(144);
        popup.setBackgroundRes(R.color.bg_dialog_title);
        popup.setAnimationStyle(0);
        popup.setFocusable(false);
        popup.setOutsideTouchable(true);
        // The popup is at least as wide as the filter row it drops from.
        popup.setMinWidth(anchorView.getWidth());
        popup.show();
    }

    private class FilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filterNames.length;
        }

        @Override
        public String getItem(int position) {
            return filterNames[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // Each row is inflated only once, and its TextView is cached in a ViewHolder tag for
            // recycled rows.
            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_filter, null);
                viewHolder.label = convertView.findViewById(R.id.tv);
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            String filterName = getItem(position);
            viewHolder.label.setText(filterName);
            // The colour is chosen on every bind, because a recycled row may have shown the
            // selected filter before.
            viewHolder.label.setTextColor(context.getResources().getColor(position == filterIndex ? R.color.color_white : R.color.text_title_normal));
            return convertView;
        }

        class ViewHolder {
            TextView label;
        }
    }
}
