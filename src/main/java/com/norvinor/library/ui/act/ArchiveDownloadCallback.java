/*
 * Handles the save file download for AbsDownloadArchiveActivity. A missing or mismatched file is
 * deleted and the activity's retry dialog is shown. A good file is reported to the server and
 * handed to ArchiveSaveTask on BackgroundExecutor for extraction and recording. Request errors
 * show the same retry dialog, and progress moves the activity's bar.
 */
package com.norvinor.library.ui.act;

import android.text.TextUtils;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.norvinor.library.bean.NetArchiveBean;
import com.norvinor.library.util.ArchiveExtractor;
import com.norvinor.library.util.BackgroundExecutor;

import java.io.File;

class ArchiveDownloadCallback extends FileCallback {
    final AbsDownloadArchiveActivity activity;
    final NetArchiveBean archiveBean;
    final String md5;
    final boolean isZip;
    final String archivePath;
    final String coverPath;

    ArchiveDownloadCallback(AbsDownloadArchiveActivity activity, String destFileParentPath, String destFileName, NetArchiveBean archiveBean, String md5, boolean isZip, String archivePath, String coverPath) {
        // The parent path and file name set where FileCallback writes. The other fields are read
        // later by ArchiveSaveTask.
        super(destFileParentPath, destFileName);
        this.activity = activity;
        this.archiveBean = archiveBean;
        this.md5 = md5;
        this.isZip = isZip;
        this.archivePath = archivePath;
        this.coverPath = coverPath;
    }

    @Override
    public void onError(Response<File> response) {
        super.onError(response);
        activity.showDownloadError(archiveBean);
    }

    @Override
    public void onSuccess(Response<File> response) {
        File file = response.body();
        // An empty MD5 from the server skips the checksum. Otherwise the file's MD5 must match,
        // ignoring case; a file that fails is deleted.
        if (!file.exists() || !(TextUtils.isEmpty(archiveBean.getMd5()) || ArchiveExtractor.getFileMd5(file).equalsIgnoreCase(md5))) {
            file.delete();
            activity.showDownloadError(archiveBean);
            return;
        }
        // The server is notified only of a file that passed the check.
        activity.notifyDownloadSaved();

        BackgroundExecutor.getInstance().execute(new ArchiveSaveTask(this, file));
    }

    @Override
    public void downloadProgress(Progress progress) {
        super.downloadProgress(progress);
        // fraction runs from 0 to 1, so 0.4 sets the bar to 40.
        activity.progressBar.setProgress(progress.fraction * 100, true);
    }
}
