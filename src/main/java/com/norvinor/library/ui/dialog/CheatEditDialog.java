/*
 * Shows a dialog that adds a custom cheat or edits an existing cheat group, using either a single
 * layout (one description and one code field) or a list layout of description/code rows that form
 * a group. The constructor chosen fixes add or edit mode, and onCreate inflates the layout, wires
 * the views in initViews, then fills them in updateViews. Single or list mode is not stored in a
 * flag: it is read from whether the row adapter is empty, and checkAndSwitchMode checks this on
 * every confirm. On confirm, entries pass through the cheat provider from OperateManager, the
 * result is written into the shared CheatDataBean and saved three ways, and the host dialog's list
 * is refreshed.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.ColorRes;
import com.norvinor.DimenRes;
import com.norvinor.DrawableIds;
import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.StyleRes;
import com.norvinor.ViewIds;
import com.norvinor.library.App;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.CheatAddResult;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatEditBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.ui.adapter.CheatEditAdapter;
import com.norvinor.library.util.ClipboardUtils;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.Logger;
import com.norvinor.library.util.ToastUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Cheat item edit/add dialog
 */
public class CheatEditDialog extends AlertDialog implements View.OnClickListener, CheatEditAdapter.OnEditDeleteListener {

    /**
     * Used to inflate the layout and to open the confirmation and multiple-add dialogs.
     */
    private final Context context;
    /** Parent host dialog (null in fill mode). */
    private final CheatListDialog host;
    /** When true this is an "add" dialog; when false it is an "edit" dialog. */
    private final boolean isAddMode;
    /** Whether the cheat group is custom (user-created). */
    private boolean isCustom;
    /** The cheat group being edited (null for single-add). */
    private CheatGroupBean group;
    /** Index of the edited group, passed to the cheat provider. */
    private int groupIndex;
    /** List position to scroll to when showing the group's items. */
    private int scrollPosition;
    /**
     * Set only by the add constructor and read only by updateViews in add mode, where it prefills
     * the code field from the clipboard.
     */
    private boolean fillFromClipboard;
    /** Adapter holding a variable-length list of cheat item rows. */
    private final CheatEditAdapter itemAdapter;

    /**
     * Inflated in setupDialog; every findViewById in initViews runs against it before it becomes
     * the dialog content.
     */
    private View contentView;
    /** Cheat or group description. */
    private EditText descEdit;
    /** Single-mode code input. */
    private EditText codeEdit;
    /** List of sub-item rows (grouped mode). */
    private ListView listView;
    /** Toggling between radio-select and checkbox-select mode for sub-items. */
    private CheckBox radioModeCheckBox;
    /**
     * In read-only edit mode this button is relabelled and becomes the only way to close from the
     * bottom bar.
     */
    private TextView cancelButton;
    private TextView confirmButton;
    /** Toggle single→grouped / add a new blank row. */
    private TextView insertItemButton;
    /**
     * Visible only in add mode, in single mode, and when the provider reports multiple-add
     * support; both updateViews and setListMode apply this rule.
     */
    private TextView insertMultipleButton;
    /** Tip icon that opens a web page. */
    private ImageView tipIcon;

    /** Opens the "add multiple items" dialog, asking first if anything was already entered. */
    private void onInsertMultipleItemsClick() {
        // Any description, any code, or any row in the adapter counts as entered content that
        // would be lost when this dialog is dismissed, so the user is asked first.
        if (!TextUtils.isEmpty(descEdit.getText()) || !TextUtils.isEmpty(codeEdit.getText()) || !itemAdapter.isEmpty()) {
            DialogUtils.showConfirmDialog(context, StringRes.add_cheat_multiple_items_tip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //新建多项添加对话框
                    new CheatMultipleAddDialog(context, host).show();
                    // The new dialog gets the same host, so its later refresh updates the same
                    // list this dialog would have refreshed.
                    dismiss();
                }
            }, null);
        } else {
            // Nothing was entered, so the switch happens without a prompt.
            new CheatMultipleAddDialog(context, host).show();
            dismiss();
        }
    }

    /** Switch to list mode, or add a new blank row to the sub-item list. */
    private void onInsertItemClick() {
        // An empty adapter means single mode, so the first click turns the dialog into list mode,
        // carrying any typed code into the first row; later clicks append blank rows.
        if (checkAndSwitchMode()) {
            //切换为列表模式
            setListMode(true);
        } else {
            // Rows are capped at 100; with 100 rows present the click only shows a toast.
            if (itemAdapter.getCount() >= 100) {
                ToastUtils.showToast(StringRes.add_cheat_item_full);
                return;
            }
            itemAdapter.addItem(new CheatEditBean());
            // After the add, getCount is one past the last index, which brings the new row into
            // view.
            listView.smoothScrollToPosition(itemAdapter.getCount());
        }
    }

    /** Called by the adapter when a row is deleted; asks for confirmation if the row has content. */
    @Override
    public void onDelete(int position) {
        // Rows holding a description or code need confirmation; blank rows, or a null row, go
        // straight to removal.
        CheatEditBean bean = itemAdapter.getItem(position);
        if (bean != null && (!TextUtils.isEmpty(bean.getDesc()) || !TextUtils.isEmpty(bean.getCode()))) {
            DialogUtils.showConfirmDialog(getContext(), StringRes.delete_cheat_item_tip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal happens only after the user confirms, using the position captured
                    // from the adapter's callback.
                    itemAdapter.removeItem(position);
                    // if no items left, switch back to single mode
                    if (itemAdapter.isEmpty()) {
                        //切换为单项模式
                        setListMode(false);
                    }
                }
            }, null);
        } else {
            // Emptying the adapter is what returns the dialog to single mode, because the mode is
            // read from adapter emptiness.
            itemAdapter.removeItem(position);
            // if no items left, switch back to single mode
            if (itemAdapter.isEmpty()) {
                //切换为单项模式
                setListMode(false);
            }
        }
    }

    /** Add-dialog confirm: adds the entered cheat or group at the top of the custom cheat list. */
    private void insertCheat() {
        // The description is read once and used by both the single-cheat and group branches.
        String desc = descEdit.getText().toString();
        // True means the adapter is empty, so the single code field holds the cheat.
        if (checkAndSwitchMode()) {
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(desc)) {
                ToastUtils.showToast(StringRes.insert_cheat_empty);
                return;
            }
            // Without a provider nothing is saved and the dialog stays open.
            if (OperateManager.getCheatProvider() != null) {
                // The provider checks the entry and returns the description and code that are
                // actually stored.
                CheatAddResult result = OperateManager.getCheatProvider().addCheat(desc, code, true);

                if (result.isSuccess()) {
                    // The dialog closes first; saving and the host refresh follow.
                    dismiss();
                    CheatDataBean data = OperateManager.getCheatData();
                    // With no loaded cheat data a fresh bean is created, and the new group goes
                    // into its custom list.
                    if (data == null) {
                        data = new CheatDataBean();
                    }
                    List<CheatGroupBean> groupList = data.getCustomCheatList();
                    String cheatDesc = result.getDesc();
                    String cheatCode = result.getCheatCode();
                    // Stored codes use commas between parts; for example, if the joiner were ";"
                    // then a returned code "A;B" would be stored as "A,B".
                    if (result.getCodeJoiner() != null) {
                        cheatCode = cheatCode.replace(result.getCodeJoiner(), ",");
                    }
                    // add new cheat to current list
                    groupList.add(0, new CheatGroupBean(cheatDesc, cheatCode));
                    // save local data
                    OperateManager.getCheatProvider().saveCheat(OperateManager.getCheatProvider().getCheatCode(data), data);
                    // The whole data bean is serialized with fastjson to the provider's cheat JSON
                    // path; the custom list alone is serialized next to its own path.
                    String value = JSON.toJSONString(data);
                    OperateManager.getCheatProvider().saveCheatJson(OperateManager.getCheatProvider().getCheatJsonPath(), value);
                    // save custom cheat data
                    String customJson = JSON.toJSONString(data.getCustomCheatList());
                    // Written after the full JSON so both files reflect the group just inserted at
                    // index 0.
                    OperateManager.getCheatProvider().saveCustomCheatJson(OperateManager.getCheatProvider().getCustomCheatPath(), customJson);
                    //刷新列表
                    host.refreshList(true);
                } else {
                    ToastUtils.showToast(StringRes.insert_cheat_error);
                }
            }
        } else {
            // In list mode only the group description is required here; the rows are checked
            // below.
            if (TextUtils.isEmpty(desc)) {
                ToastUtils.showToast(StringRes.insert_cheat_group_desc_empty);
                return;
            }
            List<CheatEditBean> items = itemAdapter.getCheatEdits();
            if (items != null && !items.isEmpty()) {
                List<CheatEditBean> groupItems = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    CheatEditBean item = items.get(i);
                    String itemDesc = item.getDesc();
                    String itemCode = item.getCode();
                    // A row with only one of description or code rejects the whole group,
                    // reporting its 1-based index; for example, a third row with a description but
                    // no code reports 3. Fully blank rows are skipped.
                    if ((!TextUtils.isEmpty(itemDesc) && TextUtils.isEmpty(itemCode)) ||
                            (TextUtils.isEmpty(itemDesc) && !TextUtils.isEmpty(itemCode))) {
                        ToastUtils.showToast(App.getAppContext().getString(StringRes.insert_cheat_item_empty, i + 1));
                        return;
                    } else {
                        if (TextUtils.isEmpty(itemDesc) && TextUtils.isEmpty(itemCode)) {
                            continue;
                        }
                        groupItems.add(item);
                    }
                }
                // A group needs at least two filled rows.
                if (groupItems.size() < 2) {
                    ToastUtils.showToast(StringRes.insert_cheat_group_item_no_2);
                    return;
                }
                // Each filled row goes through addCheat on its own; the first failure aborts the
                // whole group. The reported number counts filled rows only: with row 1 blank and
                // rows 2 and 3 filled, a failure on list row 3 reports 2.
                if (OperateManager.getCheatProvider() != null) {
                    List<CheatChildBean> children = new ArrayList<>();
                    for (int i = 0; i < groupItems.size(); i++) {
                        CheatEditBean item = groupItems.get(i);
                        String itemDesc = item.getDesc();
                        String itemCode = item.getCode();
                        CheatAddResult result = OperateManager.getCheatProvider().addCheat(itemDesc, itemCode, true);
                        if (result.isSuccess()) {
                            String cheatDesc = result.getDesc();
                            String cheatCode = result.getCheatCode();
                            if (result.getCodeJoiner() != null) {
                                cheatCode = cheatCode.replace(result.getCodeJoiner(), ",");
                            }
                            children.add(new CheatChildBean(cheatDesc, cheatCode));
                        } else {
                            ToastUtils.showToast(App.getAppContext().getString(StringRes.insert_cheat_group_error, i + 1));
                            return;
                        }
                    }

                    if (children.size() < 2) {
                        ToastUtils.showToast(StringRes.insert_cheat_group_item_no_2);
                        return;
                    }

                    CheatDataBean data = OperateManager.getCheatData();
                    if (data == null) {
                        data = new CheatDataBean();
                    }
                    // The stored checkbox flag is the inverse of the radio-mode box, so a checked
                    // box saves a group with isCheckbox false.
                    data.getCustomCheatList().add(0, new CheatGroupBean(desc, children, !radioModeCheckBox.isChecked()));
                    // Data is updated in memory before the dialog closes, then saved below.
                    dismiss();
                    // save data
                    OperateManager.getCheatProvider().saveCheat(OperateManager.getCheatProvider().getCheatCode(data), data);
                    String value = JSON.toJSONString(data);
                    OperateManager.getCheatProvider().saveCheatJson(OperateManager.getCheatProvider().getCheatJsonPath(), value);
                    // save custom cheat data
                    String customJson = JSON.toJSONString(data.getCustomCheatList());
                    OperateManager.getCheatProvider().saveCustomCheatJson(OperateManager.getCheatProvider().getCustomCheatPath(), customJson);
                    //刷新列表
                    host.refreshList(true);
                }
            }
        }
    }

    /** Edit-dialog confirm: updates the edited cheat or group and saves the cheat data. */
    private void modifyCheat() {
        // Editing needs loaded data, since group is an object inside it; the setters below change
        // data in place before it is saved.
        CheatDataBean data = OperateManager.getCheatData();
        if (data == null) {
            return;
        }
        String desc = descEdit.getText().toString();
        if (checkAndSwitchMode()) {
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(desc)) {
                ToastUtils.showToast(StringRes.insert_cheat_empty);
                return;
            }
            // Unlike adding, modifying passes the group's index and the group itself to the
            // provider.
            CheatAddResult result = OperateManager.getCheatProvider().modifyCheat(desc, code, groupIndex, group);
            if (result.isSuccess()) {
                dismiss();
                String cheatDesc = result.getDesc();
                String cheatCode = result.getCheatCode();
                if (result.getCodeJoiner() != null) {
                    cheatCode = cheatCode.replace(result.getCodeJoiner(), ",");
                }
                // update cheat
                group.setDesc(cheatDesc);
                group.setCheatCode(cheatCode);
                // Clearing the children makes an edited group a single cheat when its last rows
                // were removed.
                group.setChildren(null);
                // cheats changed
                if (group.isEnable()) {
                    OperateManager.getCheatProvider().applyCheats(true);
                }
                // save data
                OperateManager.getCheatProvider().saveCheat(OperateManager.getCheatProvider().getCheatCode(data), data);
                String value = JSON.toJSONString(data);
                OperateManager.getCheatProvider().saveCheatJson(OperateManager.getCheatProvider().getCheatJsonPath(), value);
                // save custom cheat data
                String customJson = JSON.toJSONString(data.getCustomCheatList());
                OperateManager.getCheatProvider().saveCustomCheatJson(OperateManager.getCheatProvider().getCustomCheatPath(), customJson);
                // update adapter
                BaseExpandableListAdapter adapter = host.cheatAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showToast(StringRes.modify_cheat_error);
            }
        } else {
            // Group edits follow the same row checks as group inserts.
            if (TextUtils.isEmpty(desc)) {
                ToastUtils.showToast(StringRes.insert_cheat_group_desc_empty);
                return;
            }
            List<CheatEditBean> items = itemAdapter.getCheatEdits();
            if (items != null && !items.isEmpty()) {
                List<CheatEditBean> groupItems = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    CheatEditBean item = items.get(i);
                    String itemDesc = item.getDesc();
                    String itemCode = item.getCode();
                    if ((!TextUtils.isEmpty(itemDesc) && TextUtils.isEmpty(itemCode)) ||
                            (TextUtils.isEmpty(itemDesc) && !TextUtils.isEmpty(itemCode))) {
                        ToastUtils.showToast(App.getAppContext().getString(StringRes.insert_cheat_item_empty, i + 1));
                        return;
                    } else {
                        if (TextUtils.isEmpty(itemDesc) && TextUtils.isEmpty(itemCode)) {
                            continue;
                        }
                        groupItems.add(item);
                    }
                }
                if (groupItems.size() < 2) {
                    ToastUtils.showToast(StringRes.insert_cheat_group_item_no_2);
                    return;
                }
                if (OperateManager.getCheatProvider() != null) {
                    List<CheatChildBean> children = new ArrayList<>();
                    for (int i = 0; i < groupItems.size(); i++) {
                        CheatEditBean item = groupItems.get(i);
                        String itemDesc = item.getDesc();
                        String itemCode = item.getCode();
                        // Every row is checked with the same group index and group object.
                        CheatAddResult result = OperateManager.getCheatProvider().modifyCheat(itemDesc, itemCode, groupIndex, group);
                        if (result.isSuccess()) {
                            String cheatDesc = result.getDesc();
                            String cheatCode = result.getCheatCode();
                            if (result.getCodeJoiner() != null) {
                                cheatCode = cheatCode.replace(result.getCodeJoiner(), ",");
                            }
                            children.add(new CheatChildBean(cheatDesc, cheatCode));
                        } else {
                            // As when adding, the index counts filled rows, not list rows.
                            ToastUtils.showToast(App.getAppContext().getString(StringRes.modify_cheat_group_error, i + 1));
                            return;
                        }
                    }
                    if (children.size() < 2) {
                        ToastUtils.showToast(StringRes.insert_cheat_group_item_no_2);
                        return;
                    }
                    // update cheat
                    group.setDesc(desc);
                    // A group keeps its codes in its children, so its own code is emptied.
                    group.setCheatCode("");
                    group.setChildren(children);
                    // Inverse of the radio-mode box, as in the insert path.
                    group.setCheckbox(!radioModeCheckBox.isChecked());
                    // Unlike a single-cheat edit, a group edit re-applies cheats whether or not
                    // the group is enabled.
                    dismiss();
                    // cheats changed
                    OperateManager.getCheatProvider().applyCheats(true);
                    // save data
                    OperateManager.getCheatProvider().saveCheat(OperateManager.getCheatProvider().getCheatCode(data), data);
                    String value = JSON.toJSONString(data);
                    OperateManager.getCheatProvider().saveCheatJson(OperateManager.getCheatProvider().getCheatJsonPath(), value);
                    // save custom cheat data
                    String customJson = JSON.toJSONString(data.getCustomCheatList());
                    OperateManager.getCheatProvider().saveCustomCheatJson(OperateManager.getCheatProvider().getCustomCheatPath(), customJson);
                    // update adapter
                    BaseExpandableListAdapter adapter = host.cheatAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Build a {@link StateListDrawable} for the CheckBox (checked / unchecked icon).
     */
    private void setupCheckBoxDrawable() {
        Context appContext = App.getAppContext();
        // The icon size comes from a dimension resource in pixels and is used for both width and
        // height.
        final int drawableSize = appContext.getResources().getDimensionPixelOffset(DimenRes.qb_px_25);
        StateListDrawable drawable = new StateListDrawable();
        Drawable unchecked = App.getAppContext().getResources().getDrawable(DrawableIds.bg_cb_rec_unchecked);
        // Only the unchecked icon is tinted with the stroke color; the checked icon keeps its own
        // colors.
        DrawableCompat.setTint(unchecked, ContextCompat.getColor(App.getAppContext(), ColorRes.stroke));
        // A negative state attribute matches when the box is not checked.
        drawable.addState(new int[]{-android.R.attr.state_checked}, unchecked);

        Drawable checked = App.getAppContext().getResources().getDrawable(DrawableIds.bg_cb_rec_checked);
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first.
        drawable.setBounds(0, 0, drawableSize, drawableSize);
        // The icon is placed on the start side; the other three sides get none.
        radioModeCheckBox.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Every click listener set in initViews points here, and the view id chooses the action.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_cancel) {
            dismiss();
        } else if (v.getId() == ViewIds.btn_confirm) {
            // Add or edit is fixed at construction, so the same confirm button runs a different
            // save path.
            if (isAddMode) { //插入自定义码
                insertCheat();
            } else {
                modifyCheat();
            }
        } else if (v.getId() == ViewIds.btn_insert_item) {
            onInsertItemClick();
        } else if (v.getId() == ViewIds.btn_insert_multiple_items) {
            onInsertMultipleItemsClick();
        } else if (v.getId() == ViewIds.iv_tip) {
            try {
                // Opening the page from the application context needs the new-task flag, because
                // that context is not an activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.site.example"));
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
        // Views are built here, so they exist only after the dialog is first shown.
        setupDialog();
    }

    @Override
    public void show() {
        super.show();
        // Sizing runs after super.show(), when the dialog window has been created.
        DialogUtils.setDialogSize(this, 0.65F,
                0.85F,
                0.85F,
                0.6F);
    }

    /**
     * Returns true for single mode, meaning the adapter has no rows. It also repairs mismatched
     * views: a visible list with no rows is switched back to single mode, and leftover text in the
     * code field during list mode is cleared, so that text is never saved alongside the group
     * rows.
     */
    private boolean checkAndSwitchMode() {
        boolean singleMode = itemAdapter.isEmpty();
        if (singleMode) {
            if (listView.getVisibility() == View.VISIBLE) {
                //切换为单项模式
                setListMode(false);
                Logger.error("列表显示不对");
            }
        } else {
            if (!TextUtils.isEmpty(codeEdit.getText())){
                codeEdit.setText("");
                Logger.error("数据不对");
            }
        }
        return singleMode;
    }

    private void initViews() {
        codeEdit = contentView.findViewById(ViewIds.et_code);
        // The hint is the provider's cheat header, or blank when there is no provider.
        codeEdit.setHint(OperateManager.getCheatProvider() == null ? "" : OperateManager.getCheatProvider().getCheatHeader());
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // A full-width colon is replaced with an ASCII colon. setText triggers this
                // watcher again, but the second pass finds none, so it does not loop; the caret is
                // then moved to the end.
                if (text.contains("：")) {
                    text = text.replace("：", ":");
                    codeEdit.setText(text);
                    codeEdit.setSelection(text.length());
                }
            }
        });
        descEdit = contentView.findViewById(ViewIds.et_desc);

        listView = contentView.findViewById(ViewIds.listView);
        listView.setAdapter(itemAdapter);
        // The adapter reports row deletions back to onDelete.
        itemAdapter.setOnEditDeleteListener(this);

        insertItemButton = contentView.findViewById(ViewIds.btn_insert_item);
        insertItemButton.setOnClickListener(this);

        insertMultipleButton = contentView.findViewById(ViewIds.btn_insert_multiple_items);
        insertMultipleButton.setOnClickListener(this);

        confirmButton = contentView.findViewById(ViewIds.btn_confirm);
        confirmButton.setOnClickListener(this);

        cancelButton = contentView.findViewById(ViewIds.btn_cancel);
        cancelButton.setOnClickListener(this);

        // The box has no listener; its state is read only when the entries are saved.
        radioModeCheckBox = contentView.findViewById(ViewIds.cb_radio_mode);

        tipIcon = contentView.findViewById(ViewIds.iv_tip);
        tipIcon.setOnClickListener(this);

        // Must run after radioModeCheckBox is found, since the drawable is attached to it.
        setupCheckBoxDrawable();
    }

    private void updateViews() {
        // Add mode shows the tip icon and labels confirm as add.
        if (isAddMode) { //--------------- 添加
            tipIcon.setVisibility(View.VISIBLE);
            insertMultipleButton.setVisibility(OperateManager.getCheatProvider() != null && OperateManager.getCheatProvider().isMultipleAddSupported() ? View.VISIBLE : View.GONE);
            confirmButton.setText(StringRes.add);
            if (fillFromClipboard) {
                // The clipboard text is pasted with the caret at the end.
                codeEdit.setText(ClipboardUtils.getText());
                codeEdit.setSelection(codeEdit.getText().length());
            }
        } else {
            tipIcon.setVisibility(View.GONE);
            insertMultipleButton.setVisibility(View.GONE);
            // A group with children opens in list mode; otherwise the single fields are filled.
            if (group.haveChildren()) {
                fillGroupItems(group);
            } else {
                // The provider formats the stored code for display before it goes into the
                // editable field.
                codeEdit.setText(OperateManager.getCheatProvider().formatCheatCode(group.getCheatCode()));
                codeEdit.setSelection(codeEdit.getText().length());
                descEdit.setText(group.getDesc());
            }
            // Only custom groups can be edited; others open read-only, with confirm hidden, cancel
            // relabelled, and the bottom start area hidden.
            if (isCustom) {
                cancelButton.setText(StringRes.cancel);
                confirmButton.setText(StringRes.modify);
                confirmButton.setVisibility(View.VISIBLE);
                insertItemButton.setVisibility(View.VISIBLE);
            } else {
                confirmButton.setVisibility(View.GONE);
                cancelButton.setText(StringRes.confirm);
                // The dialog's findViewById works here because setupDialog sets the content view
                // before calling updateViews.
                findViewById(ViewIds.layout_bottom_start).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The order matters: views are found on the inflated layout, then set as content, and only
     * then filled, since updateViews also looks up views through the dialog.
     */
    private void setupDialog() {
        setCancelable(true);
        // Back still closes the dialog, but touches outside it do not, so typed entries are not
        // lost by a stray tap.
        setCanceledOnTouchOutside(false);
        //设置内容视图
        contentView = View.inflate(context, LayoutRes.pop_edit_cheat, null);

        initViews();

        setContentView(contentView);

        updateViews();
    }

    /**
     * Fill sub-item rows from an existing group.
     */
    private void fillGroupItems(CheatGroupBean group) {
        // Uses the same visibility as setListMode(true), but rows come from the group instead of
        // the code field.
        listView.setVisibility(View.VISIBLE);
        radioModeCheckBox.setVisibility(View.VISIBLE);
        codeEdit.setVisibility(View.GONE);
        codeEdit.setText("");
        descEdit.setText(group.getDesc());
        // The box shows radio mode, the inverse of the group's checkbox flag.
        radioModeCheckBox.setChecked(!group.isCheckbox());
        ArrayList<CheatEditBean> groupItems = new ArrayList<>();
        // Every child's code is formatted by the provider for display.
        for (CheatChildBean child : group.getChildren()) {
            groupItems.add(new CheatEditBean(child.getDesc(), OperateManager.getCheatProvider().formatCheatCode(child.getCheatCode())));
        }
        itemAdapter.setCheatEdits(groupItems);
        // A position of 0 leaves the list at its top without scrolling.
        if (scrollPosition > 0) {
            listView.smoothScrollToPosition(scrollPosition);
        }
    }

    /** Toggle between single-code mode and grouped mode; manages visibility of code/list/checkbox. */
    private void setListMode(boolean listMode) {
        // Entering list mode moves any typed code into the first row with a blank description, for
        // example code "X" becomes row ("", "X"), and clears the code field so checkAndSwitchMode
        // finds no leftover code.
        if (listMode) {
            listView.setVisibility(View.VISIBLE);
            radioModeCheckBox.setVisibility(View.VISIBLE);
            codeEdit.setVisibility(View.GONE);
            ArrayList<CheatEditBean> items = new ArrayList<>();
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                items.add(new CheatEditBean());
            } else {
                items.add(new CheatEditBean("", code));
                codeEdit.setText("");
            }
            itemAdapter.setCheatEdits(items);
        } else {
            listView.setVisibility(View.GONE);
            radioModeCheckBox.setVisibility(View.GONE);
            codeEdit.setVisibility(View.VISIBLE);
            // Clearing the adapter is what makes checkAndSwitchMode report single mode.
            itemAdapter.clearItems();
        }
        // The multiple-add button appears only in add mode, in single mode, and with provider
        // support.
        insertMultipleButton.setVisibility(isAddMode && !listMode && OperateManager.getCheatProvider() != null && OperateManager.getCheatProvider().isMultipleAddSupported()
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Single-add mode (from clipboard fill or new entry).
     *
     * @param ctx      context
     * @param host     parent dialog whose list will be refreshed after adding
     * @param fillFromClipboard whether to fill the code field from clipboard
     */
    public CheatEditDialog(Context ctx, CheatListDialog host, boolean fillFromClipboard) {
        // Add mode: group stays null and isCustom stays false, while the row adapter is created
        // with true.
        super(ctx, StyleRes.AiWuDialog);
        this.context = ctx;
        this.host = host;
        this.fillFromClipboard = fillFromClipboard;
        isAddMode = true;
        itemAdapter = new CheatEditAdapter(true);
    }

    /**
     * Edit-existing-group mode (supports grouped and single edits).
     *
     * @param ctx       context
     * @param host      parent dialog
     * @param group     the group being edited
     * @param index     index of the group, passed to the cheat provider
     * @param position  list position to scroll to
     */
    public CheatEditDialog(Context ctx, CheatListDialog host, CheatGroupBean group, int index, int position) {
        // The row adapter gets the group's custom flag, and isCustom also decides in updateViews
        // whether confirm is shown.
        super(ctx, StyleRes.AiWuDialog);
        this.context = ctx;
        this.host = host;
        isAddMode = false;
        isCustom = group.isCustom();
        this.group = group;
        this.groupIndex = index;
        this.scrollPosition = position;
        itemAdapter = new CheatEditAdapter(isCustom);
    }

    /**
     * Read-only/fill mode (no parent host dialog, used when viewing a group).
     */
    public CheatEditDialog(Context ctx, CheatGroupBean group, int index, int position) {
        // With no host and isCustom false, updateViews hides confirm, so this dialog only displays
        // the group.
        super(ctx, StyleRes.AiWuDialog);
        this.host = null;
        this.context = ctx;
        isAddMode = false;
        isCustom = false;
        this.group = group;
        this.groupIndex = index;
        this.scrollPosition = position;
        itemAdapter = new CheatEditAdapter(false);
    }
}
