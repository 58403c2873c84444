/*
 * Collects several cheat entries typed as text, turns them into cheat groups through the current
 * cheat provider, and puts them at the front of the custom cheat list. onCreate builds the view
 * once. The user either edits raw text or ticks the preview box, which parses the text into the
 * expandable list; tapping a group or child there opens an edit dialog. Confirm parses the text
 * again and checks that every group with children has at least two. It then stores the cheat data
 * three ways and asks the host list to refresh.
 */
package com.norvinor.library.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.norvinor.ColorRes;
import com.norvinor.DimenRes;
import com.norvinor.DrawableIds;
import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.StyleRes;
import com.norvinor.ViewIds;
import com.norvinor.library.App;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.ui.adapter.CheatExpandableAdapter;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.ToastUtils;
import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 批量添加作弊项目弹窗
 */
public class CheatMultipleAddDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Holds the preview list; it is visible only while preview mode is on, and contentEdit is
     * hidden then.
     */
    private ViewGroup listContainer;
    private ExpandableListView cheatListView;
    private CheckBox previewCheckBox;
    private EditText contentEdit;
    private CheatExpandableAdapter cheatAdapter;
    private View rootView;
    private final Context context;
    private final CheatListDialog host;

    /**
     * The host has its list refreshed after a successful submit. The context is kept to
     * inflate the layout and to open edit dialogs.
     */
    public CheatMultipleAddDialog(Context context, CheatListDialog host) {
        super(context, StyleRes.AiWuDialog);
        this.context = context;
        this.host = host;
    }

    // 初始化View
    private void initContentView() {
        // Back closes the dialog, while a tap outside it is ignored, so typed text survives a
        // stray tap.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        rootView = View.inflate(context, LayoutRes.pop_multiple_add_cheat, null);

        initViews();

        // 设置显示
        setContentView(rootView);
    }

    // 初始化Views
    private void initViews() {
        contentEdit = rootView.findViewById(ViewIds.et_content);
        contentEdit.setHint(OperateManager.getCheatProvider() == null ? "" : OperateManager.getCheatProvider().getCheatFooter());

        listContainer = rootView.findViewById(ViewIds.layout_lv);
        cheatListView = rootView.findViewById(ViewIds.listView);
        // The empty view appears whenever the adapter has no groups, such as when the preview
        // parse yields nothing.
        cheatListView.setEmptyView(rootView.findViewById(ViewIds.emptyView));
        cheatAdapter = new CheatExpandableAdapter();
        cheatAdapter.setMode(3);
        cheatListView.setAdapter(cheatAdapter);
        // A childless group opens the edit dialog with child -1 and returns true, which consumes
        // the tap so the list does not try to expand it; a group with children returns false and
        // expands or collapses as usual.
        cheatListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            CheatGroupBean cheatGroupBean = cheatAdapter.getGroup(groupPosition);
            if (cheatGroupBean != null && !cheatGroupBean.haveChildren()) {
                // 无子时，才走这里。有子时，不走这里
                showGroupDialog(cheatGroupBean, groupPosition, -1);
                return true;
            }
            return false;
        });
        // A child tap passes both positions so the edit dialog can address the child inside its
        // group; returning false leaves default handling in place.
        cheatListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            CheatGroupBean cheatGroupBean = cheatAdapter.getGroup(groupPosition);
            showGroupDialog(cheatGroupBean, groupPosition, childPosition);
            return false;
        });
        rootView.findViewById(ViewIds.btn_confirm).setOnClickListener(this);
        rootView.findViewById(ViewIds.btn_cancel).setOnClickListener(this);

        previewCheckBox = rootView.findViewById(ViewIds.cb_preview_mode);
        initPreviewCheckBox();
        previewCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed filters out programmatic setChecked calls, so only a real tap swaps
            // between the text field and the preview list.
            if (buttonView.isPressed()) {
                // 仅说明这是用户手动点击导致的状态更改
                switchPreviewMode(isChecked);
            }
        });
        rootView.findViewById(ViewIds.iv_tip).setOnClickListener(this);
    }

    // 设置预览的选择框
    private void initPreviewCheckBox() {
        // Both states share one square size taken from this dimension; it becomes the drawable
        // bounds below.
        int checkSize = App.getAppContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_25);

        StateListDrawable selectorDrawable = new StateListDrawable();
        //未选中状态
        Drawable unCheckDrawable = App.getAppContext().getResources().getDrawable(DrawableIds.bg_cb_rec_unchecked);
        // Only the unchecked image is tinted, with the stroke color; the checked image keeps its
        // own colors.
        DrawableCompat.setTint(unCheckDrawable, ContextCompat.getColor(App.getAppContext(), ColorRes.stroke));
        // The negative attribute matches the unchecked state.
        selectorDrawable.addState(new int[]{-android.R.attr.state_checked}, unCheckDrawable);
        //选中状态
        Drawable checkedDrawable = App.getAppContext().getResources().getDrawable(DrawableIds.bg_cb_rec_checked);
        selectorDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);

        // setCompoundDrawables draws with the drawable's existing bounds, unlike the
        // intrinsic-bounds variant, so without this the box would be drawn at zero size.
        selectorDrawable.setBounds(0, 0, checkSize, checkSize);

        previewCheckBox.setCompoundDrawables(selectorDrawable, null, null, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_cancel) {
            dismiss();
        } else if (v.getId() == ViewIds.btn_confirm) {
            submitMultipleCheats();
        } else if (v.getId() == ViewIds.iv_tip) {
            // 跳转到Web
            try {
                // The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK
                // is needed. Any failure, such as no app able to open the link, is printed and
                // ignored.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tips.example"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getAppContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built when the dialog is first created, so every field is set before any
        // click can arrive.
        initContentView();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, so the window and views exist before
        // setDialogSize adjusts them.
        super.show();

        DialogUtils.setDialogSize(this, 0.65f, 0.88f, 0.85f, 0.6f);
    }

    private void showGroupDialog(CheatGroupBean cheatGroupBean, int groupPosition, int childPosition) {
        // A null group is ignored; childPosition -1 tells the edit dialog that the group itself is
        // being edited.
        if (cheatGroupBean != null) {
            new CheatEditDialog(context, cheatGroupBean, groupPosition, childPosition).show();
        }
    }

    // 提交批量添加内容
    private void submitMultipleCheats() {
        String content = contentEdit.getText().toString();
        List<CheatGroupBean> cheatGroups = OperateManager.getCheatProvider() == null ? null : OperateManager.getCheatProvider().parseCheatGroups(content);
        // An empty or missing parse result (no provider, or the default provider, which parses
        // nothing and gives null) leaves the dialog open with a tip.
        if (cheatGroups == null || cheatGroups.isEmpty()) {
            ToastUtils.showToast(StringRes.add_cheat_multiple_items_empty_tip);
            return;
        }

        // 检测有子作弊项目中，是否有分组少于两个
        for (int i = 0; i < cheatGroups.size(); i++) {
            CheatGroupBean groupBean = cheatGroups.get(i);
            // A group with null children passes. One whose child list holds 0 or 1 items stops the
            // submit, and the toast gives its 1-based position, so a third group with a single
            // child reports 3.
            if (groupBean.getChildren() != null && groupBean.getChildren().size() < 2) {
                ToastUtils.showToast(context.getString(StringRes.add_cheat_multiple_items_group_item_no_2_tip, i + 1));
                return;
            }
        }
        CheatDataBean cheatData = OperateManager.getCheatData();
        // With no stored data a fresh bean is filled and written out, so the first batch is still
        // saved.
        if (cheatData == null) cheatData = new CheatDataBean();
        // Inserting at index 0 puts the new groups ahead of the existing ones, in parsed order;
        // parsed A and B added before an existing C give A, B, C.
        cheatData.getCustomCheatList().addAll(0, cheatGroups);
        // The dialog closes before the writes run. Reaching this point means the parse above went
        // through a non-null provider, because a null provider gives a null result and returns
        // early.
        dismiss();

        // 保存列表
        OperateManager.getCheatProvider().saveCheat(OperateManager.getCheatProvider().getCheatCode(cheatData), cheatData);
        // 保存整体数据
        String cheatDataJson = JSON.toJSONString(cheatData);
        OperateManager.getCheatProvider().saveCheatJson(OperateManager.getCheatProvider().getCheatJsonPath(), cheatDataJson);
        // 写入备份数据
        String customCheatListJson = JSON.toJSONString(cheatData.getCustomCheatList());
        OperateManager.getCheatProvider().saveCustomCheatJson(OperateManager.getCheatProvider().getCustomCheatPath(), customCheatListJson);

        // The host list is refreshed only after all three writes are done.
        host.refreshList(true);
    }

    // 切换预览和编辑模式
    private void switchPreviewMode(boolean previewMode) {
        if (previewMode) {
            // 预览模式
            cheatAdapter.setCheatGroups(OperateManager.getCheatProvider() == null ? null : OperateManager.getCheatProvider().parseCheatGroups(contentEdit.getText().toString()));
            listContainer.setVisibility(View.VISIBLE);
            contentEdit.setVisibility(View.GONE);
        } else {
            // 切换到输入模式
            contentEdit.setVisibility(View.VISIBLE);
            // Back in text mode only visibility swaps; the typed text stays as it was.
            listContainer.setVisibility(View.GONE);
        }
    }
}
