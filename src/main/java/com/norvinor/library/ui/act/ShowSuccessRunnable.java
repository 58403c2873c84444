/*
 * Posted to the UI thread after the save is recorded; shows the activity's download-success
 * dialog.
 */
package com.norvinor.library.ui.act;

class ShowSuccessRunnable implements Runnable {
    ArchiveSaveTask saveTask;

    ShowSuccessRunnable(ArchiveSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        saveTask.downloadCallback.activity.showDownloadSuccess();
    }
}
