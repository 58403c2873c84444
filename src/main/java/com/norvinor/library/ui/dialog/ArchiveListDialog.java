/*
 * Shows the archive list in a dialog and passes share, read, overwrite and delete actions to the
 * archive manager held by OperateManager. The first show() runs onCreate, which sets the content
 * view and listeners and then binds views and creates the adapter. show() then sizes the window
 * and loads archives. onShow registers the dialog as ArchiveListMarker and may pause the game menu
 * listener; onDismiss clears the marker and may resume it. Read, overwrite and delete each ask for
 * confirmation through DialogUtils, and the action runs only in the confirm button's click
 * handler.
 */
package com.norvinor.library.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.StyleRes;
import com.norvinor.ViewIds;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.ArchiveBean;
import com.norvinor.library.callback.ArchiveListMarker;
import com.norvinor.library.ui.adapter.ArchiveAdapter;
import com.norvinor.library.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Archive list dialog. While it is showing and a game is running, the rocker view is paused and
 * this dialog is the registered archive list marker. Both are undone on dismiss.
 */
public class ArchiveListDialog extends AlertDialog implements View.OnClickListener, ArchiveListMarker,
        DialogInterface.OnShowListener,
        DialogInterface.OnDismissListener {

    private ImageView closeButton;
    private ImageView loadingView;
    private ListView listView;
    /**
     * Created in bindViews, so it stays null until the first show has run onCreate.
     */
    private ArchiveAdapter adapter;
    private Animation loadingAnimation;

    public ArchiveListDialog(Context context) {
        super(context, StyleRes.AiWuDialog);
    }

    /**
     * This does nothing without an archive manager or before the adapter exists. A null archive
     * list is replaced by an empty one so the empty view appears.
     */
    private void loadArchives() {
        if (OperateManager.getArchiveManager() != null) {
            List<ArchiveBean> archives = OperateManager.getArchiveManager().getArchives();
            if (adapter != null) {
                adapter.setArchives(archives == null? new ArrayList<>() : archives);
            }
        }
    }

    /**
     * Each field is checked for null, so this can run on dismiss whether or not views or an
     * animation exist.
     */
    private void stopLoading(){
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        if (loadingView != null) {
            loadingView.clearAnimation();
        }
    }

    @Override
    public void onClick(View view) {
        // The two checks are separate ifs, and since the ids differ at most one matches a tap;
        // insert is ignored without an archive manager.
        if (view.getId() == ViewIds.btn_close) {//关闭
            dismiss();
        }
        if (view.getId() == ViewIds.btn_insert && OperateManager.getArchiveManager() != null) {//插入记录
            OperateManager.getArchiveManager().createArchive();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupWindow must run before bindViews, because the views are looked up in the layout
        // that setupWindow sets as content.
        super.onCreate(savedInstanceState);
        //初始化Window属性
        setupWindow();
        //绑定视图
        bindViews();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // These are the same three checks as in onShow, evaluated again at dismiss time, so resume
        // runs only if they all hold now.
        if (OperateManager.getArchiveManager() != null
                && OperateManager.getArchiveManager().isEmpty()
                && OperateManager.getGameMenuListener() != null) {
            OperateManager.getGameMenuListener().resume();
        }
        // This drops the reference set in onShow, so OperateManager keeps no closed dialog.
        OperateManager.setArchiveListMarker(null);
        stopLoading();
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Pausing requires an archive manager whose isEmpty returns true and a game menu listener;
        // the marker is registered in every case.
        if (OperateManager.getArchiveManager() != null
                && OperateManager.getArchiveManager().isEmpty()
                && OperateManager.getGameMenuListener() != null) {
            OperateManager.getGameMenuListener().pause();
        }
        OperateManager.setArchiveListMarker(this);
    }

    @Override
    public void show() {
        // loadArchives must follow super.show, because the first show is what creates the adapter,
        // and before that loadArchives does nothing. Each later show reloads the list.
        super.show();
        DialogUtils.setDialogSize(this, 0.8f, 0.8f, 0.8f, 0.6f);
        loadArchives();
    }

    private void bindViews() {
        closeButton = findViewById(ViewIds.btn_close);
        closeButton.setOnClickListener(this);
        findViewById(ViewIds.btn_insert).setOnClickListener(this);
        loadingView = findViewById(ViewIds.ivLoading);
        FrameLayout layoutLoading = findViewById(ViewIds.layoutLoading);
        listView = findViewById(ViewIds.listView);
        // Set before the adapter is attached, so an empty list shows the empty view instead of a
        // blank area.
        listView.setEmptyView(findViewById(ViewIds.emptyView));
        adapter = new ArchiveAdapter();
        listView.setAdapter(adapter);
        // Sharing runs right away; read, overwrite and delete first open a confirmation dialog.
        adapter.setListener(new ArchiveAdapter.ArchiveActionListener() {
            @Override
            public void onShare(ArchiveBean archiveBean, int position) {
                if (OperateManager.getArchiveManager() != null) {
                    OperateManager.getArchiveManager().shareArchive(archiveBean);
                }
            }

            @Override
            public void onRead(int id, int position) {
                showReadConfirm(id);
            }

            @Override
            public void onCover(int id, int position) {
                showCoverConfirm(id);
            }

            @Override
            public void onDelete(int id, int position) {
                showDeleteConfirm(id, position);
            }
        });
    }

    private void setupWindow() {
        setContentView(LayoutRes.pop_archive_list);
        // Back press and touches outside both close the dialog, and both go through onDismiss.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    private void showCoverConfirm(final int id) {
        DialogUtils.showConfirmDialog(getContext(), StringRes.cover_archive_tip,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Overwriting changes only the manager's archive; the adapter row is not
                        // refreshed here.
                        if (OperateManager.getArchiveManager() != null) {
                            OperateManager.getArchiveManager().overwriteArchive(id);
                        }
                    }
                }, null);
    }

    private void showDeleteConfirm(final int id, final int position) {
        DialogUtils.showConfirmDialog(getContext(), StringRes.delete_archive_tip,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row at the position captured when delete was tapped leaves the
                        // adapter first, so the list updates even without an archive manager. The
                        // manager then deletes by id.
                        adapter.removeArchive(position);
                        if (OperateManager.getArchiveManager() != null) {
                            OperateManager.getArchiveManager().deleteArchive(id);
                        }
                    }
                }, null);
    }

    private void showReadConfirm(final int id) {
        DialogUtils.showConfirmDialog(getContext(), StringRes.read_archive_tip,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissing first closes the list. Dismissal also triggers onDismiss,
                        // which resumes the rocker view and clears the archive list marker.
                        dismiss();
                        // The read is requested only after the dialog has been dismissed.
                        if (OperateManager.getArchiveManager() != null) {
                            OperateManager.getArchiveManager().readArchive(id);
                        }
                    }
                }, null);
    }

}
