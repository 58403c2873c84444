/*
 * Shows a game's cheats in a dialog with an expandable list, and lets the user filter, add, edit,
 * delete, share and rate them. Data comes from OperateManager as three lists (custom, share,
 * aiWuCheats), which refreshList combines or picks by showType, filters by keyword and status, and
 * hands to CheatExpandableAdapter. A mode field (use, delete, share) decides what the footer
 * buttons do; only custom cheats can be selected, deleted or shared. The cheat provider from
 * OperateManager gets the first chance to handle clicks and is told about deletions, then saves
 * the data. The game is paused while the dialog is shown and resumed when it is dismissed.
 */
package com.norvinor.library.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvinor.ToShareCheatBean;
import com.norvinor.StringRes;
import com.norvinor.StyleRes;
import com.norvinor.ColorRes;
import com.norvinor.DrawableIds;
import com.norvinor.ViewIds;
import com.norvinor.LayoutRes;
import com.norvinor.library.App;
import com.norvinor.library.CheatShareHelper;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.CheatBaseBean;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.db.DBHelper;
import com.norvinor.library.netWork.EmptyResponseCallback;
import com.norvinor.library.netWork.NetworkClient;
import com.norvinor.library.ui.adapter.CheatExpandableAdapter;
import com.norvinor.library.ui.widget.popup.PopupWindowBase;
import com.norvinor.library.util.ActivityResultHelper;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.FileUtils;
import com.norvinor.library.util.Logger;
import com.norvinor.library.util.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as its own click, adapter action, activity result, show and dismiss listener, so every
 * callback works on the same fields.
 */
public class CheatListDialog extends AlertDialog implements View.OnClickListener,
        CheatExpandableAdapter.OnCheatActionListener, ActivityResultHelper.OnResultListener, DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener {
    /**
     * The "custom" type radio; onShareClick checks it to switch the list to custom cheats before
     * entering share mode.
     */
    private RadioButton customRadio;
    //上下文
    private Context context;
    /**
     * Built in bindViews, so it is null until onCreate has run; several methods check for that.
     */
    protected CheatExpandableAdapter cheatAdapter;
    //金手指列表
    private ExpandableListView listView;
    //内容视图
    private View contentView;
    //当前模式：使用、删除或分享
    private int mode = MODE_USE;
    /**
     * The three source lists; refreshList(true) replaces them, and a missing data object gives
     * empty lists rather than null.
     */
    private List<CheatGroupBean> customCheats;
    private List<CheatGroupBean> shareCheats;
    private List<CheatGroupBean> aiWuCheats;
    //搜索关键字输入框
    private EditText keywordEdit;
    //显示金手指类型
    private int showType = 0;
    //金手指状态
    private TextView statusText;
    //金手指过滤状态
    private int filterStatus = -1;
    /**
     * The content background and the footer are switched by updateButtons depending on showType.
     */
    private ViewGroup contentLayout;
    private ViewGroup footerLayout;
    // 视图
    private TextView selectAllButton;
    private TextView insertButton;
    private TextView deleteButton;
    private TextView shareButton;
    private TextView cancelButton;

    /**
     * Private; instances come from create().
     */
    private CheatListDialog(Context context) {
        super(context, StyleRes.AiWuDialog);
        this.context = context;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Routes every registered button by view id; ids with no branch here are ignored.
        if (v.getId() == ViewIds.btn_close) {
            dismiss();
        } else if (v.getId() == ViewIds.btn_insert) {
            insertCheat(false);
        } else if (v.getId() == ViewIds.btn_delete) {
            deleteSelected();
        } else if (v.getId() == ViewIds.btn_share) {
            shareSelected();
        } else if (v.getId() == ViewIds.btn_cancel) {
            resetSelection();
        } else if (v.getId() == ViewIds.btn_select_all) {
            selectAll();
        } else if (v.getId() == ViewIds.tv_filter_status) {
            showStatusPopup(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupWindow must run before bindViews, because bindViews finds its views in the content
        // view that setupWindow installs.
        super.onCreate(savedInstanceState);
        setupWindow();
        bindViews();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The game is resumed only when a provider exists, supports cheats and a menu listener is
        // set, the same test onShow uses for pausing.
        if (OperateManager.getCheatProvider() != null&&OperateManager.getCheatProvider().hasCheatSupport() && OperateManager.getGameMenuListener() != null) {
            OperateManager.getGameMenuListener().resume();
        }
        // Cancels any status report from onStatusChoice that is still pending, since those
        // requests carry this tag.
        OkGo.getInstance().cancelTag("CheatListPop");
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (OperateManager.getCheatProvider() != null&&OperateManager.getCheatProvider().hasCheatSupport() && OperateManager.getGameMenuListener() != null) {
            OperateManager.getGameMenuListener().pause();
        }
    }

    /**
     * On the first show, onCreate runs inside super.show(), so the adapter exists by the time
     * refreshList(true) reloads the lists.
     */
    public void show() {
        super.show();
        DialogUtils.setDialogSize(this, 0.8f, 0.9f, 0.9f, 0.65f);
        // Reloads the lists from OperateManager each time the dialog is shown, so changes made
        // elsewhere appear.
        refreshList(true);
    }

    private void setupWindow() {
        contentView = View.inflate(context, LayoutRes.pop_cheat_list, null);
        setContentView(contentView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The dialog registers itself, so onShow and onDismiss pause and resume the game.
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    private void bindViews() {
        findViewById(ViewIds.btn_close).setOnClickListener(this);
        insertButton = findViewById(ViewIds.btn_insert);
        insertButton.setOnClickListener(this);
        customRadio = findViewById(ViewIds.rb_custom);
        ((RadioGroup) findViewById(ViewIds.rg_show_type))
                .setOnCheckedChangeListener(
                        new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Before the adapter exists a type change is ignored. Rules used
                                // here: share radio gives type 1, custom radio gives type 2, any
                                // other id gives type 0 (all).
                                if (cheatAdapter != null) {
                                    if (checkedId == ViewIds.rb_share) {
                                        // 在线金手指
                                        setShowType(1);
                                    } else if (checkedId == ViewIds.rb_custom) {
                                        // 自定义金手指
                                        setShowType(2);
                                    } else {
                                        // 全部金手指
                                        setShowType(0);
                                    }
                                }
                            }
                        });
        keywordEdit = findViewById(ViewIds.et_filter_keyword);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters the lists already in memory again; no data is reloaded.
                refreshList(false);
            }
        });
        keywordEdit.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // The search key only hides the keyboard and consumes the action;
                        // filtering has already happened in afterTextChanged. Other actions return
                        // false for default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            FileUtils.hideKeyboard(v);
                            return true;
                        }
                        return false;
                    }
                });
        statusText = findViewById(ViewIds.tv_filter_status);
        statusText.setOnClickListener(this);
        contentLayout = findViewById(ViewIds.layout_content);
        footerLayout = findViewById(ViewIds.layout_footer);
        selectAllButton = findViewById(ViewIds.btn_select_all);
        selectAllButton.setOnClickListener(this);
        deleteButton = findViewById(ViewIds.btn_delete);
        deleteButton.setOnClickListener(this);
        shareButton = findViewById(ViewIds.btn_share);
        shareButton.setOnClickListener(this);
        cancelButton = findViewById(ViewIds.btn_cancel);
        cancelButton.setOnClickListener(this);

        //设置数据
        listView = findViewById(ViewIds.listView);
        listView.setEmptyView(findViewById(ViewIds.emptyView));
        cheatAdapter = new CheatExpandableAdapter();
        cheatAdapter.setOnCheatActionListener(this);
        listView.setAdapter(cheatAdapter);
        //自定义的展示处理
        if (OperateManager.getCheatProvider() != null) {
            // The click handlers are installed only when the provider marks cheats as clickable;
            // otherwise taps only expand and collapse groups.
            if (OperateManager.getCheatProvider().isCheatClickable()) {
                listView.setOnGroupClickListener(
                        new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(
                                    ExpandableListView parent, View v, int groupPosition, long id) {
                                CheatGroupBean cheatGroup = cheatAdapter.getGroup(groupPosition);
                                // Only a group without children counts as a cheat click and is
                                // consumed. A group with children returns false so the list
                                // expands or collapses it.
                                if (cheatGroup != null && !cheatGroup.haveChildren()) {
                                    onCheatClick(cheatGroup, groupPosition, -1);
                                    return true;
                                }
                                return false;
                            }
                        });
                listView.setOnChildClickListener(
                        new ExpandableListView.OnChildClickListener() {
                            @Override
                            public boolean onChildClick(
                                    ExpandableListView parent,
                                    View v,
                                    int groupPosition,
                                    int childPosition,
                                    long id) {
                                CheatGroupBean cheatGroup = cheatAdapter.getGroup(groupPosition);
                                // Passes the real child position, while group clicks pass -1.
                                // Returning false keeps the default child handling.
                                onCheatClick(cheatGroup, groupPosition, childPosition);
                                return false;
                            }
                        });
            }
            // When the provider locks cheats, adding, type switching and filtering are all hidden.
            // INVISIBLE keeps the insert button's space in the layout.
            if (OperateManager.getCheatProvider().isCheatLocked()) {
                insertButton.setVisibility(View.INVISIBLE);
                findViewById(ViewIds.rg_show_type).setVisibility(View.GONE);
                findViewById(ViewIds.layout_filter).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The only way to build the dialog, as the constructor is private.
     */
    public static CheatListDialog create(Context context) {
        return new CheatListDialog(context);
    }

    //<editor-fold desc="数据的获取显示">
    protected void refreshList(boolean requestData) {
        //获取并处理数据
        if (requestData) {
            // With requestData false the lists from the last reload are reused, so filter changes
            // cost no data access.
            CheatDataBean cheatData = OperateManager.getCheatData();
            if (cheatData == null) {
                customCheats = new ArrayList<>();
                shareCheats = new ArrayList<>();
                aiWuCheats = new ArrayList<>();
            } else {
                customCheats = cheatData.getCustomCheatList();
                shareCheats = cheatData.getShareCheatList();
                aiWuCheats = cheatData.getAiWuCheatList();
            }
        }
        if (cheatAdapter != null) {
            List<CheatGroupBean> cheats;
            // Types 1 and 2 pass the stored list itself to the adapter. Type 0 builds a new list
            // in the order custom, share, then aiWuCheats.
            if (showType == 1) {
                cheats = shareCheats;
            } else if (showType == 2) {
                cheats = customCheats;
            } else {
                cheats = new ArrayList<>();
                cheats.addAll(customCheats);
                cheats.addAll(shareCheats);
                cheats.addAll(aiWuCheats);
            }
            // 搜索关键字
            String keyword = keywordEdit.getText().toString();
            // Filtering runs only when a keyword is set or a status filter is chosen (anything but
            // -1); otherwise the chosen list is shown unchanged.
            if (!TextUtils.isEmpty(keyword) || filterStatus != -1) {
                List<CheatGroupBean> destList = new ArrayList<>();
                for (CheatGroupBean cheatGroup : cheats) {
                    if (!TextUtils.isEmpty(keyword)) {
                        if (cheatGroup.haveChildren()) {
                            // A group with children passes the keyword test when its own
                            // description or any child's description contains the keyword; the
                            // match is a case-sensitive substring. Example: keyword "HP", group
                            // "Player" with children "Max HP" and "Fly": the group desc fails, one
                            // child matches, count is 1, so the group stays.
                            if (!cheatGroup.getDesc().contains(keyword)) {
                                int count = 0;
                                for (CheatChildBean cheatChild : cheatGroup.getChildren()) {
                                    if (cheatChild.getDesc().contains(keyword)) {
                                        count++;
                                    }
                                }
                                if (count == 0) {
                                    continue;
                                }
                            }
                        } else if (!cheatGroup.getDesc().contains(keyword)) {
                            continue;
                        }
                    }
                    // Passing groups are kept whole; non-matching children are not removed from a
                    // kept group.
                    if (filterStatus == -1) {
                        destList.add(cheatGroup);
                    } else {
                        // For a group with children, one child whose filter status equals
                        // filterStatus is enough to keep the group; the break stops it from being
                        // added twice.
                        if (cheatGroup.haveChildren()) {
                            for (CheatChildBean cheatChild : cheatGroup.getChildren()) {
                                if (cheatChild.getFilterStatus() == filterStatus) {
                                    destList.add(cheatGroup);
                                    break;
                                }
                            }
                        } else {
                            if (cheatGroup.getFilterStatus() == filterStatus) {
                                destList.add(cheatGroup);
                            }
                        }
                    }
                }
                cheats = destList;
            }
            cheatAdapter.setCheatGroups(cheats);
        }
    }

    /**
     * Stores the type and refreshes. Button layout is updated in place when switching to custom
     * cheats or when already in use mode. Leaving the custom list while deleting or sharing goes
     * back to use mode and clears all marks.
     */
    private void setShowType(int showType) {
        this.showType = showType;
        refreshList(false);
        if (showType == 2 || mode == MODE_USE) {
            updateButtons();
        } else {
            resetSelection();
        }
    }

    /**
     * Only custom cheats are cleared, since only they can be marked. setMode(MODE_USE) also
     * updates the buttons and shows a toast if the mode changed.
     */
    private void resetSelection() {
        setMode(MODE_USE);
        for (CheatGroupBean cheatGroup : customCheats) {
            cheatGroup.setDeleteSelected(false);
            cheatGroup.setShareSelected(false);
            if (cheatGroup.haveChildren()) {
                for (CheatChildBean cheatChild : cheatGroup.getChildren()) {
                    cheatChild.setDeleteSelected(false);
                    cheatChild.setShareSelected(false);
                }
            }
        }
    }

    private void selectAll() {
        // Works only in delete or share mode; in use mode the button does nothing. Only the flag
        // of the current mode is set; the other flag keeps its value.
        if (mode == MODE_DELETE || mode == MODE_SHARE) {
            for (CheatGroupBean cheatGroup : customCheats) {
                if (mode == MODE_DELETE) {
                    cheatGroup.setDeleteSelected(true);
                } else {
                    cheatGroup.setShareSelected(true);
                }
                if (cheatGroup.haveChildren()) {
                    for (CheatChildBean cheatChild : cheatGroup.getChildren()) {
                        if (mode == MODE_DELETE) {
                            cheatChild.setDeleteSelected(true);
                        } else {
                            cheatChild.setShareSelected(true);
                        }
                    }
                }
            }
            cheatAdapter.notifyDataSetChanged();
        }
    }
    //</editor-fold>

    // <editor-fold desc=" 导入金手指"/>
    public void insertCheat(boolean fromClipboard) {
        // Does nothing before onCreate has made the content view, or when no provider is set.
        if (contentView == null || OperateManager.getCheatProvider() == null) {
            return;
        }
        // The provider may handle the insert itself and return true; only when it returns false
        // does the default edit dialog open.
        if (OperateManager.getCheatProvider().onInsertCheatClick(this, contentView, cheatAdapter,
                fromClipboard)) {
            return;
        }
        new CheatEditDialog(context, this, fromClipboard).show();
    }

    private void showStatusPopup(View parent) {
        // The popup offers three choices: all (-1), working (1) and unknown (0).
        PopupWindowBase popupWindow = new PopupWindowBase(parent, LayoutRes.pop_cheat_status) {
            @Override
            protected void onContentCreated(View contentView) {
                TextView allText = contentView.findViewById(ViewIds.tv_all);
                TextView okText = contentView.findViewById(ViewIds.tv_ok);
                TextView unknownText = contentView.findViewById(ViewIds.tv_unknown);
                allText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyStatusFilter(-1);
                    }
                });
                okText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyStatusFilter(1);
                    }
                });
                unknownText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyStatusFilter(0);
                    }
                });
            }

            private void applyStatusFilter(int status) {
                dismiss();
                // Choosing the current status again closes the popup without refreshing.
                if (filterStatus != status) {
                    filterStatus = status;
                    updateFilterText();
                    refreshList(false);
                }
            }
        };
        popupWindow.setHeight(144);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        // The popup is at least as wide as the status view it opens from.
        popupWindow.setMinWidth(parent.getWidth());
        popupWindow.show();
    }

    private void updateFilterText() {
        if (statusText != null) {
            // Values 0, 1 and 2 get their own label; any other value, including -1 for no filter,
            // shows the generic filter label.
            switch (filterStatus) {
                case 0:
                    statusText.setText(StringRes.cheat_unknown);
                    break;
                case 1:
                    statusText.setText(StringRes.cheat_ok);
                    break;
                case 2:
                    statusText.setText(StringRes.cheat_no);
                    break;
                default:
                    statusText.setText(StringRes.emu_lib_filter);
                    break;
            }
        }
    }
    // </editor-fold>

    //<editor-fold desc="使用删除分享模式">
    private static final int MODE_USE = 0;
    private static final int MODE_DELETE = 1;
    private static final int MODE_SHARE = 2;

    /**
     * The insert button is hidden for online cheats (type 1) and while the provider locks
     * editing. The footer and flat background apply only to custom cheats (type 2).
     */
    private void updateButtons() {
        // Visible only for types 0 and 2 when no provider locks cheats; hidden for online cheats.
        insertButton.setVisibility(showType != 1 && (OperateManager.getCheatProvider() == null
                || !OperateManager.getCheatProvider().isCheatLocked()) ? View.VISIBLE : View.INVISIBLE);
        if (showType == 2) {
            // Share and delete mode show one commit button plus cancel and select-all. Use mode
            // shows the delete and share entry buttons only.
            if (mode == MODE_SHARE) {
                deleteButton.setVisibility(View.GONE);
                shareButton.setText(StringRes.share_cheat_commit);
                shareButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);
            } else if (mode == MODE_DELETE) {
                shareButton.setVisibility(View.GONE);
                deleteButton.setText(StringRes.delete_cheat);
                deleteButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setText(StringRes.delete);
                deleteButton.setVisibility(View.VISIBLE);
                shareButton.setText(StringRes.share_cheat);
                shareButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);
            }
            footerLayout.setVisibility(View.VISIBLE);
            contentLayout.setBackgroundResource(ColorRes.bg_dialog);
        } else {
            contentLayout.setBackgroundResource(DrawableIds.bg_dialog_content);
            footerLayout.setVisibility(View.GONE);
        }
    }

    private void setMode(int mode) {
        // The toast appears only on a real change. Assignment, adapter update and button update
        // run every time, so a call with the current mode still brings the view in line.
        if (this.mode != mode) {
            String modeStr;
            switch (mode) {
                case MODE_DELETE:
                    modeStr = "删除";
                    break;
                case MODE_SHARE:
                    modeStr = "分享";
                    break;
                case MODE_USE:
                default:
                    modeStr = "使用";
                    break;
            }
            ToastUtils.showToast(
                    App.getAppContext().getString(StringRes.changed_cheat_mode_tip, modeStr));
        }
        this.mode = mode;
        if (cheatAdapter != null) {
            cheatAdapter.setMode(mode);
        }
        updateButtons();
    }

    private void onCheatClick(CheatGroupBean cheatGroup, int groupPosition, int childPosition) {
        // Returns without action when the view is not built, no provider is set or the group is
        // missing.
        if (contentView == null || OperateManager.getCheatProvider() == null || cheatGroup == null) {
            return;
        }
        // The provider gets the first chance, with the group and its position only; it returns
        // true when it handled the click.
        if (OperateManager.getCheatProvider().onCheatGroupClick(this, contentView, cheatAdapter,
                cheatGroup,
                groupPosition)) {
            return;
        }
        // childPosition is -1 for a group click, so the edit dialog receives which child, if any,
        // was tapped, plus the cheat's index from the adapter.
        new CheatEditDialog(context, this, cheatGroup, cheatAdapter.getCheatIndex(cheatGroup), childPosition).show();
    }

    private void deleteSelected() {
        // The button works in two steps. Outside delete mode it enters delete mode when custom
        // cheats exist. In delete mode it asks for confirmation as soon as one marked item is
        // found.
        if (mode == MODE_DELETE) {
            for (CheatGroupBean cheatGroup : customCheats) {
                // For a group with children only the children's marks are checked; the group's own
                // flag is not.
                if (cheatGroup.haveChildren()) {
                    for (CheatChildBean child : cheatGroup.getChildren()) {
                        if (child.isDeleteSelected()) {
                            confirmDelete();
                            return;
                        }
                    }
                } else if (cheatGroup.isDeleteSelected()) {
                    confirmDelete();
                    return;
                }
            }
            // Reached only when the loops find no marked item.
            ToastUtils.showToast(StringRes.delete_cheat_empty);
        } else {
            if (customCheats == null || customCheats.isEmpty()) {
                ToastUtils.showToast(StringRes.delete_cheat_no_item);
            } else {
                setMode(MODE_DELETE);
            }
        }
    }

    private void shareSelected() {
        if (mode == MODE_SHARE) {
            List<CheatGroupBean> cheatGroups = new ArrayList<>();
            // Collects whole groups: a group is added once if any child is marked, and a single
            // cheat is added if it is marked itself.
            for (CheatGroupBean cheatGroup : customCheats) {
                if (cheatGroup.haveChildren()) {
                    for (CheatChildBean cheatChild : cheatGroup.getChildren()) {
                        if (cheatChild.isShareSelected()) {
                            cheatGroups.add(cheatGroup);
                            break;
                        }
                    }
                } else if (cheatGroup.isShareSelected()) {
                    cheatGroups.add(cheatGroup);
                }
            }
            if (cheatGroups.isEmpty()) {
                ToastUtils.showToast(StringRes.share_cheat_empty);
                return;
            }
            // Passes this dialog, which implements OnResultListener, together with the chosen
            // groups.
            CheatShareHelper.shareCheats(cheatGroups, this);
        } else {
            // Outside share mode, the first press enters share mode, unless there are no custom
            // cheats.
            if (customCheats == null || customCheats.isEmpty()) {
                ToastUtils.showToast(StringRes.share_cheat_no_item);
            } else {
                setMode(MODE_SHARE);
            }
        }
    }

    private void confirmDelete() {
        DialogUtils.showConfirmDialog(
                getContext(),
                StringRes.delete_cheat_tip,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deleteSelectedCheats calls the provider without checks, so deletion and
                        // the return to use mode run only when a provider is set.
                        if (OperateManager.getCheatProvider() != null) {
                            deleteSelectedCheats();
                            setMode(MODE_USE);
                        }
                    }
                },
                null);
    }

    /**
     * Removes every delete-selected custom cheat and reports the removals to the provider. Map
     * keys are group positions counted before any removal, and child lists hold positions in the
     * original child order, because both counters advance whether or not an item is removed. A
     * null value means a single cheat was removed. A child list means that many children left that
     * group, even if the group itself was then dropped.
     */
    private synchronized void deleteSelectedCheats() {
        // Guards against use before any reload has set the list.
        if (customCheats == null) {
            return;
        }
        // Iterator.remove is used on both levels so items can be removed while looping without a
        // ConcurrentModificationException. Example: groups A (single, marked), B (children b0
        // marked, b1, b2 marked), C: the map becomes {0=null, 1=[0, 2]}, and B is left with b1 and
        // becomes a single cheat.
        Iterator<CheatGroupBean> iterator = customCheats.iterator();
        boolean enabledDeleted = false;
        LinkedHashMap<Integer, List<Integer>> map = new LinkedHashMap<>();
        int cheatGroupIndex = 0;
        while (iterator.hasNext()) {
            CheatGroupBean cheatGroup = iterator.next();
            if (cheatGroup.haveChildren()) {
                Iterator<CheatChildBean> iteratorChild = cheatGroup.getChildren().iterator();
                List<Integer> cheatChildList = new ArrayList<>();
                int cheatChildIndex = 0;
                while (iteratorChild.hasNext()) {
                    CheatChildBean cheatChild = iteratorChild.next();
                    if (cheatChild.isDeleteSelected()) {
                        // Records whether any enabled cheat is removed, so active cheats are
                        // applied again afterwards.
                        if (cheatChild.isEnable()) {
                            enabledDeleted = true;
                        }
                        iteratorChild.remove();
                        cheatChildList.add(cheatChildIndex);
                    }
                    cheatChildIndex++;
                }
                if (!cheatChildList.isEmpty()) {
                    map.put(cheatGroupIndex, cheatChildList);
                    // The size is read after the removals; 0 removes the group and 1 turns the
                    // group into a single cheat using the last child's desc, code and enable
                    // state.
                    int size = cheatGroup.getChildren().size();
                    if (size == 0) {
                        //全部移除了，直接移除group
                        iterator.remove();
                    } else if (size == 1) {
                        //只剩下一个的话就提升子标签转成普通的金手指
                        CheatChildBean cheatChild = cheatGroup.getChildren().get(0);
                        cheatGroup.change2SingleCheat(
                                cheatChild.getDesc(),
                                cheatChild.getCheatCode(),
                                cheatChild.isEnable());
                    }
                }
            } else if (cheatGroup.isDeleteSelected()) {
                if (cheatGroup.isEnable()) {
                    enabledDeleted = true;
                }
                iterator.remove();
                map.put(cheatGroupIndex, null);
            }
            // Counts every group, removed or not, so keys stay positions from before the removal.
            cheatGroupIndex++;
        }
        Logger.debug("删除金手指", map.toString());
        // The provider hears about removals before the cheats are applied again and saved.
        OperateManager.getCheatProvider().onCheatsDeleted(map);
        if (enabledDeleted) {
            OperateManager.getCheatProvider().applyCheats(true);
        }
        // Shows the list without the removed items; customCheats was taken from getCustomCheatList
        // at the last reload, so removals through it act on that list.
        refreshList(false);
        //保存数据
        CheatDataBean cheatDataBean = OperateManager.getCheatData();
        // The data is saved three ways: as provider cheat code, as JSON of the full data, and as
        // JSON of the custom list alone.
        OperateManager.getCheatProvider().saveCheat(OperateManager.getCheatProvider().getCheatCode(cheatDataBean), cheatDataBean);
        String json = JSON.toJSONString(cheatDataBean);
        OperateManager.getCheatProvider().saveCheatJson(OperateManager.getCheatProvider().getCheatJsonPath(), json);
        json = JSON.toJSONString(cheatDataBean.getCustomCheatList());
        OperateManager.getCheatProvider().saveCustomCheatJson(OperateManager.getCheatProvider().getCustomCheatPath(), json);
    }
    //</editor-fold>

    // <editor-fold desc="金手指操作监听"/>
    //转换状态
    @Override
    public void onStatusChoice(CheatBaseBean cheatBaseBean, boolean isValid) {
        // The choice is stored locally first. The item is then set to 1 when isValid is true and
        // 2 otherwise, before the report is sent.
        DBHelper.getInstance().insertCheatStatus(cheatBaseBean.getCheatId(), isValid);
        cheatBaseBean.setStatus(isValid ? 1 : 2);
        // The adapter is refreshed at once so the new status shows before the server answers.
        if (cheatAdapter != null) {
            cheatAdapter.notifyDataSetChanged();
        }
        // 将状态发送到服务器进行处理
        NetworkClient
                .createRequestWithTag("https://cheat-api.example", "CheatListPop")
                .params("Act", "Eval_EmuCheat")
                .params("Id", cheatBaseBean.getCheatId())
                .params("isValid", isValid)
                .execute(new EmptyResponseCallback());
    }

    //分享
    @Override
    public void onShareClick(CheatBaseBean cheatBean, int groupPosition) {
        // A group is marked together with all its children; a child is marked alone.
        if (cheatBean instanceof CheatGroupBean) {
            cheatBean.setShareSelected(true);
            CheatGroupBean group = (CheatGroupBean) cheatBean;
            if (group.haveChildren()) {
                for (CheatChildBean child : group.getChildren()) {
                    child.setShareSelected(true);
                }
            }
        } else if (cheatBean instanceof CheatChildBean) {
            cheatBean.setShareSelected(true);
        }
        // Checking the radio fires the type listener, which calls setShowType(2) before share mode
        // is set below. If the radio is already checked, no listener runs.
        if (!customRadio.isChecked()) {
            customRadio.setChecked(true);
        }
        setMode(MODE_SHARE);
        // Opens the group so the marked children can be seen.
        listView.expandGroup(groupPosition);
    }
    // </editor-fold>

    //分享结果
    @Override
    public void onResult(int resultCode, Intent data) {
        // A result arriving after the dialog closed is dropped.
        if (!isShowing()) {
            return;
        }
        // Only a confirmed share result whose cheat list is not empty leads to deletion.
        if (resultCode == Activity.RESULT_OK) {
            // The extra is cast without a check; a null or empty list ends the method.
            ArrayList<ToShareCheatBean> selectedCheats = (ArrayList<ToShareCheatBean>) data.getSerializableExtra("cheat_codes");
            if (selectedCheats == null || selectedCheats.isEmpty()) {
                return;
            }

            // The message includes the number of shared cheats. Confirming removes the shared
            // cheats from the custom list.
            DialogUtils.showConfirmDialog(getContext(),
                    context.getString(StringRes.share_cheat_success_tip, selectedCheats.size()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                for (ToShareCheatBean selectedCheat : selectedCheats) {
                                    List<ToShareCheatBean> childList = selectedCheat.getChildList();
                                    // A shared item with children is matched in two steps: groups
                                    // whose desc equals the item's title, then children whose code
                                    // and desc both equal the child entry's code and title.
                                    if (childList != null && !childList.isEmpty()) {
                                        for (ToShareCheatBean childCheat : childList) {
                                            for (CheatGroupBean cheatGroup : customCheats) {
                                                if (cheatGroup.getDesc().equals(selectedCheat.getTitle())) {
                                                    if (cheatGroup.haveChildren()) {
                                                        for (Iterator<CheatChildBean> iterator = cheatGroup.getChildren().iterator();
                                                             iterator.hasNext(); ) {
                                                            CheatChildBean cheatChild =
                                                                    iterator.next();
                                                            if (cheatChild
                                                                    .getCheatCode()
                                                                    .equals(childCheat.getCode())
                                                                    && cheatChild.getDesc().equals(childCheat.getTitle())) {
                                                                cheatChild.setDeleteSelected(true);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // A shared item without children marks each custom group
                                        // whose code and desc both equal its code and title.
                                        for (Iterator<CheatGroupBean> iterator =
                                             customCheats.iterator();
                                             iterator.hasNext(); ) {
                                            CheatGroupBean cheatGroup = iterator.next();
                                            if (selectedCheat
                                                    .getCode()
                                                    .equals(cheatGroup.getCheatCode())
                                                    && selectedCheat
                                                    .getTitle()
                                                    .equals(cheatGroup.getDesc())) {
                                                cheatGroup.setDeleteSelected(true);
                                            }
                                        }
                                    }
                                }
                                // Uses the same removal path as manual deletion, so the provider
                                // is told and the data is saved.
                                deleteSelectedCheats();
                                setMode(MODE_USE);
                                ToastUtils.showToast(
                                        StringRes.share_cheat_delete_success_tip);
                            } catch (Exception e) {
                                // If an exception is thrown, the remaining steps stop, no success
                                // toast is shown, and marks already set stay.
                                e.printStackTrace();
                            }
                        }
                    },
                    null);
        }
    }
}
