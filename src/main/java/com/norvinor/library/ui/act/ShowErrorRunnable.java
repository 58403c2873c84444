/*
 * Posted to the UI thread when extraction fails; shows the activity's download-error dialog, which
 * offers to download the same archive again.
 */
package com.norvinor.library.ui.act;

class ShowErrorRunnable implements Runnable {
    ArchiveSaveTask saveTask;

    ShowErrorRunnable(ArchiveSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        ArchiveDownloadCallback downloadCallback = saveTask.downloadCallback;
        downloadCallback.activity.showDownloadError(downloadCallback.archiveBean);
    }
}
