/*
 * Shows the stored handle mappings and lets the user rename, copy, edit or delete them. Each show
 * rebuilds the adapter from HandleConfigStore, and from then on the adapter's list is the record
 * of which slots are taken. Copying picks the first id from 1 to 10 that is missing from that
 * list, adds it to the list and writes the key map to the store. Deleting drops the row at once
 * and clears the store slot later on the background executor. The first show runs onCreate, so the
 * views and the adapter exist before refreshList is reached.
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
import android.widget.TextView;

import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.StyleRes;
import com.norvinor.ViewIds;
import com.norvinor.library.HandleMapManager;
import com.norvinor.library.bean.HandleConfig;
import com.norvinor.library.ui.adapter.HandleConfigAdapter;
import com.norvinor.library.util.BackgroundExecutor;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.HandleConfigStore;
import com.norvinor.library.util.Logger;
import com.norvinor.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HandleConfigListDialog extends AlertDialog implements View.OnClickListener {


    private static final String TAG = HandleConfigListDialog.class.getName();
    private ImageView closeButton;
    /**
     * Kept for HandleMapManager.editHandleMap, which opens the editor for a new copy.
     */
    private Context context;
    private ListView configListView;
    private TextView titleView;
    private HandleConfigAdapter adapter;

    public HandleConfigListDialog(Context context) {
        super(context, StyleRes.AiWuDialog);
        this.context = context;
    }


    private void initContentView() {
        setContentView(LayoutRes.pop_config_list);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }


    private void initViews() {
        closeButton = findViewById(ViewIds.btn_close);
        closeButton.setOnClickListener(this);
        titleView = findViewById(ViewIds.tv_title);
        titleView.setText(StringRes.handle_map);
        configListView = findViewById(ViewIds.listView);
        adapter = new HandleConfigAdapter();
        configListView.setAdapter(adapter);
        // Each callback receives the row's config id and its position in the adapter.
        adapter.setListener(new HandleConfigAdapter.Listener() {
            @Override
            public void onItemClick(int configId, int position) {
                showRenameDialog(configId, position);
            }

            @Override
            public void onCopy(int configId, int position) {
                saveConfig(configId, false);
            }

            @Override
            public void onEdit(int configId, int position) {
                // Slot 0 is not edited in place: it is copied to a free slot, that copy is opened
                // in the editor, and the dialog closes only if the copy was saved. Any other id
                // just closes the dialog.
                if (configId == 0) {
                    if (saveConfig(configId, true)) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }

            @Override
            public void onDelete(int configId, int position) {
                showDeleteConfirm(configId, position);
            }

            @Override
            public void onUse(int configId, int position) {
            }
        });
    }


    private void refreshList() {
        // Replaces the adapter's list with a fresh read of the store.
        adapter.setConfigs(buildConfigList());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.btn_close) {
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
        DialogUtils.setDialogSize(this, 0.8f, 0.8f, 0.8f, 0.5f);
        // Runs after super.show(), because on the first show that call runs onCreate, which
        // creates the adapter.
        refreshList();
    }


    /**
     * Slot 0 is always listed, and slots 1 to 10 only when not empty, in id order. Example: last
     * id 3 with slots 2 and 3 filled gives ids 0, 2, 3, with only 3 flagged.
     */
    private List<HandleConfig> buildConfigList() {
        List<HandleConfig> handleConfigs = new ArrayList<>();
        int lastConfigId = HandleConfigStore.getInstance().getLastConfigId();
        handleConfigs.add(new HandleConfig(lastConfigId == 0, 0));
        for (int i = 1; i <= 10; i++) {
            if (!HandleConfigStore.getInstance().isConfigEmpty(i)) {
                handleConfigs.add(new HandleConfig(lastConfigId == i, i));
            }
        }
        return handleConfigs;
    }

    @SuppressLint("Range")
    private boolean saveConfig(int fromId, boolean editCopy) {
        // Returns false after a toast when the source has no key map or no slot is free; returns
        // true once the copy is added and saved.
        HandleConfig item = HandleConfigStore.getInstance().getConfig(fromId);
        HashMap<String, Integer> keyMap;
        if (item != null) {
            keyMap = item.keyMap;
        } else {
            keyMap = null;
        }
        if (keyMap == null) {
            ToastUtils.showToast(StringRes.copy_config_error);
            return false;
        }
        // find the first free slot between 1 and 10
        int saveId = -1;
        for (int i = 1; i <= 10; i++) {
            boolean exist = false;
            // Taken slots are judged from the adapter's list, not the store, so a slot removed
            // from the list counts as free at once. Example: ids 0, 1, 2, 4 give saveId 3.
            Iterator<HandleConfig> iterator = adapter.getConfigs().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId() == i) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                saveId = i;
                break;
            }
        }
        if (saveId == -1) {
            ToastUtils.showToast(StringRes.copy_config_error_full);
            return false;
        }
        // The new row is added to the list before the store write, and unlike deletion the write
        // runs on the calling thread.
        adapter.addConfig(new HandleConfig(false, saveId));
        HandleConfigStore.getInstance().saveConfig(saveId, keyMap);
        Logger.info(TAG, "保存手柄映射:" + saveId);
        if (editCopy) {
            // Only the edit path opens the editor, and it opens the new slot, not the source.
            HandleMapManager.getInstance().editHandleMap(saveId, context);
        }
        return true;
    }

    private void showRenameDialog(final int configId, int position) {
        // The row is found by position, but the store is renamed by configId. Nothing happens if
        // getItem gives null.
        final HandleConfig config = adapter.getItem(position);
        if (config == null) {
            return;
        }
        // BaseDialog calls initContent from onCreate after setting its layout, so the views below
        // are found on first show.
        BaseDialog baseDialog = new BaseDialog(getContext()) {
            @Override
            protected void initContent() {
                EditText editText = findViewById(ViewIds.et);
                editText.setText(config.getName());
                // Places the cursor after the current name.
                editText.setSelection(config.getName().length());
                Button cancelButton = findViewById(ViewIds.btn_cancel);
                Button confirmButton = findViewById(ViewIds.btn_confirm);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = editText.getText().toString();
                        // An empty name shows a toast and keeps the dialog open; a name made only
                        // of spaces is accepted.
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.showToast(StringRes.config_name_empty);
                            return;
                        }
                        dismiss();
                        HandleConfigStore.getInstance().setConfigName(configId, name);
                        // Redraws the rows without rebuilding the list from the store.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        baseDialog.show();
    }


    private void showDeleteConfirm(int configId, int position) {
        // Only confirmation is handled; no listener is passed for the other choice.
        DialogUtils.showConfirmDialog(getContext(), StringRes.delete_config_tip, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row goes first so the list updates at once; the stored slot is cleared
                // afterwards on the background executor.
                adapter.removeConfig(position);
                deleteConfig(configId);
            }
        }, null);
    }


    private void deleteConfig(final int configId) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HandleConfigStore.getInstance().clearConfig(configId);
                Logger.info(TAG, "删除手柄映射:" + configId);
            }
        });
    }


}
