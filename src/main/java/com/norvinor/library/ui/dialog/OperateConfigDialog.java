/*
 * Lists the stored button-layout configs for the current screen orientation and lets the user
 * rename, copy, edit or delete them. Each show() rebuilds the list from SimulatorConfigStore,
 * whose slots are keyed by id. The adapter then mirrors that list and is changed directly on copy
 * and delete. Copying takes JSON from a default layout or a stored slot and writes it to the first
 * slot id the list does not show. Deleting drops the row at once and clears the stored data on a
 * background thread.
 */
package com.norvinor.library.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.StyleRes;
import com.norvinor.ViewIds;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.OperateConfigItemBean;
import com.norvinor.library.ui.adapter.OperateConfigAdapter;
import com.norvinor.library.util.BackgroundExecutor;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.Logger;
import com.norvinor.library.util.ScreenUtils;
import com.norvinor.library.util.SimulatorConfigStore;
import com.norvinor.library.util.ToastUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 模拟器按钮配置列表
 */
public class OperateConfigDialog extends AlertDialog implements View.OnClickListener {
    private ImageView closeButton;
    private ListView configListView;
    private OperateConfigAdapter configAdapter;

    public OperateConfigDialog(Context context) {
        super(context, StyleRes.AiWuDialog);
    }

    // 初始化视图
    private void initViews() {
        closeButton = findViewById(ViewIds.btn_close);
        closeButton.setOnClickListener(this);
        configListView = findViewById(ViewIds.listView);
        configAdapter = new OperateConfigAdapter();
        configListView.setAdapter(configAdapter);
        // Each callback receives the config id and the row position; rename and delete use the
        // position to reach the adapter row.
        configAdapter.setListener(new OperateConfigAdapter.Listener() {
            @Override
            public void onItemClick(int configId, int position) {
                // 重命名
                showRenameDialog(configId, position);
            }

            // A plain copy: the new slot is not made the edit config, and the dialog stays open.
            @Override
            public void onCopy(int configId, int position) {
                // 复制配置
                saveConfigToSlot(configId, false);
            }

            @Override
            public void onEdit(int configId, int position) {
                // Defaults 0 (landscape) and 21 (portrait) are not stored slots. Selecting one
                // copies that orientation's default buttons into a free slot and makes that slot the edited config.
                // The dialog stays open if the copy fails, and any other slot only closes the
                // dialog here.
                if (configId == 0 || configId == 21) {
                    // 复制默认配置并记录，成功后关闭界面
                    if (saveConfigToSlot(configId, true)) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }

            @Override
            public void onUse(int configId, int position) {
                // do nothing
            }

            @Override
            public void onDelete(int configId, int position) {
                // 删除
                confirmDelete(configId, position);
            }
        });
    }

    /**
     * Replaces every adapter row with a freshly built list.
     */
    private void refreshList() {
        // 重新加载配置列表
        configAdapter.setConfigs(buildConfigItems());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView();

        initViews();
    }

    @Override
    public void show() {
        super.show();

        // super.show() runs onCreate on the first call, so the adapter exists before refreshList
        // fills it. Refreshing on every show picks up slots saved or cleared since the last
        // opening.
        DialogUtils.setDialogSize(this, 0.8f, 0.8f,0.8f, 0.5f);

        // 刷新列表
        refreshList();
    }

    private void initContentView() {
        setContentView(LayoutRes.pop_config_list);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    // 创建配置数据
    private List<OperateConfigItemBean> buildConfigItems() {
        List<OperateConfigItemBean> list = new ArrayList<>();
        // Landscape uses slots 1 to 10 with default 0, and portrait uses 11 to 20 with default 21.
        // The default entry is always first. Slots with empty data are left out.
        int lastConfig = SimulatorConfigStore.getInstance().getLastConfigPosition();
        int min, max;
        int defaultConfig;
        if (ScreenUtils.isLandscape(getContext())) {
            min = 1;
            max = 10;
            defaultConfig = 0;
        } else {
            min = 11;
            max = 20;
            defaultConfig = 21;
        }
        // Each item's flag is true only for the last used config. In landscape, with last config 3
        // and data in slots 2 and 3, the list is 0, 2, 3 and only 3 is flagged.
        list.add(new OperateConfigItemBean(lastConfig == defaultConfig, defaultConfig));
        for (int i = min; i <= max; i++) {
            String configData = SimulatorConfigStore.getInstance().getConfigData(i);
            // Slots whose stored text is null or empty are treated as unused and left out.
            if (!TextUtils.isEmpty(configData)) {
                list.add(new OperateConfigItemBean(lastConfig == i, i));
            }
        }

        return list;
    }

    //********************************************************************** ↓↓↓↓↓↓ 重命名 ↓↓↓↓↓↓ ********************************************************************** //

    private void showRenameDialog(int configId, int position) {
        // A position that yields no item ends the rename without showing a dialog.
        OperateConfigItemBean item = configAdapter.getItem(position);
        if (item == null) {
            return;
        }

        // Inside this anonymous BaseDialog, dismiss() resolves to the rename dialog's own method,
        // so it closes only that dialog and not the list.
        BaseDialog renameDialog = new BaseDialog(getContext()) {
            @Override
            protected void initContent() {
                EditText editText = findViewById(ViewIds.et);
                editText.setText(item.getName());
                // Puts the cursor after the current name.
                editText.setSelection(item.getName().length());
                Button cancelBtn = findViewById(ViewIds.btn_cancel);
                Button okBtn = findViewById(ViewIds.btn_confirm);

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newName = editText.getText().toString();
                        // An empty name keeps the rename dialog open and shows a toast.
                        if (TextUtils.isEmpty(newName)) {
                            ToastUtils.showToast(StringRes.config_name_empty);
                            return;
                        }
                        dismiss();
                        // The name is stored under the config id, and the adapter is then told to
                        // redraw.
                        SimulatorConfigStore.getInstance().setConfigName(configId, newName);
                        configAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        renameDialog.show();
    }

    //********************************************************************** ↓↓↓↓↓↓ 备份配置 ↓↓↓↓↓↓ ********************************************************************** //
    @SuppressLint("Range")
    private boolean saveConfigToSlot(int fromId, boolean editCopy) {
        String toSaveJson;

        // The source JSON comes from the landscape default buttons for 0, the portrait defaults
        // for 21, or a stored slot's text for any other id. A missing source shows the copy error
        // and returns false.
        if (fromId == 0) {
            // 获取当前按钮数据，转为json
            HashSet<BaseOperateButtonBean> operateButtons = OperateManager2.getInstance().getButtonsForOrientation(true);
            if (operateButtons == null) {
                ToastUtils.showToast(StringRes.copy_config_error);
                return false;
            }
            toSaveJson = JSON.toJSONString(operateButtons);
        } else if (fromId == 21) {
            // 获取当前按钮数据，转为json
            HashSet<BaseOperateButtonBean> operateButtons = OperateManager2.getInstance().getButtonsForOrientation(false);
            if (operateButtons == null) {
                ToastUtils.showToast(StringRes.copy_config_error);
                return false;
            }
            toSaveJson = JSON.toJSONString(operateButtons);
        } else {
            toSaveJson = SimulatorConfigStore.getInstance().getConfigData(fromId);

            if (TextUtils.isEmpty(toSaveJson)) {
                ToastUtils.showToast(StringRes.copy_config_error);
                return false;
            }
        }

        // The target range follows the current orientation, not the source id.
        int min, max;
        if (ScreenUtils.isLandscape(getContext())) {
            min = 1;
            max = 10;
        } else {
            min = 11;
            max = 20;
        }
        // The first slot in range that the list does not show is taken. -1 means all ten slots
        // are in use.
        int freeCopyToId = -1;
        // Free slots are judged from the adapter's rows, not from the store. In portrait with rows
        // 21, 11, 12 and 14, slot 13 is chosen.
        for (int i = min; i <= max; i++) {
            boolean exist = false;
            for (OperateConfigItemBean configItemBean : configAdapter.getConfigs()) {
                if (configItemBean.getId() == i) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                freeCopyToId = i;
                break;
            }
        }
        if (freeCopyToId == -1) {
            ToastUtils.showToast(StringRes.copy_config_error_full);
            return false;
        }
        // 插入数据
        OperateConfigItemBean newItem = new OperateConfigItemBean(false, freeCopyToId);
        configAdapter.addConfig(newItem);
        SimulatorConfigStore.getInstance().setConfigData(freeCopyToId, toSaveJson);
        Logger.info("ConfigListPop", "保存配置:" + freeCopyToId);
        // For an edit copy, the new slot becomes the manager's edit config, and onEdit closes the
        // dialog only on this true result.
        if (editCopy) {
            // 记录配置
            OperateManager2.getInstance().setEditConfigIndex(freeCopyToId);
        }

        return true;
    }

    //********************************************************************** ↓↓↓↓↓↓ 删除配置 ↓↓↓↓↓↓ ********************************************************************** //
    private void confirmDelete(int configId, int position) {
        // 展示确认框
        DialogUtils.showConfirmDialog(getContext(), StringRes.delete_config_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed first, on the main thread; only the clearing of stored data
                // runs in the background.
                configAdapter.removeConfig(position);
                // 删除配置数据
                deleteConfig(configId);
            }
        }, null);
    }

    // 在后台删除配置
    private void deleteConfig(int configId) {
        // Clearing runs off the main thread. The list already shows the row as gone, so nothing
        // waits for it.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SimulatorConfigStore.getInstance().clearConfig(configId);
                Logger.info("ConfigListPop", "删除配置:" + configId);
            }
        });
    }
}
