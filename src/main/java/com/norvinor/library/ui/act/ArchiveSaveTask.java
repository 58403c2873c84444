/*
 * Background step after a verified download. For a zip it first extracts the archive's entry to
 * archivePath through the activity. It then records the save in the database, with the archive
 * file's modification time formatted as yyyy/MM/dd HH:mm, and posts the success or error dialog to
 * the UI thread.
 */
package com.norvinor.library.ui.act;

import android.text.format.DateFormat;

import com.norvinor.library.db.DBHelper;
import com.norvinor.library.db.archive.ArchiveRecord;

import java.io.File;

class ArchiveSaveTask implements Runnable {
    final ArchiveDownloadCallback downloadCallback;
    final File file;

    ArchiveSaveTask(ArchiveDownloadCallback downloadCallback, File file) {
        this.downloadCallback = downloadCallback;
        this.file = file;
    }

    @Override
    public void run() {
        // A plain file was written straight to archivePath, so only a zip needs extracting first.
        if (downloadCallback.isZip) {
            boolean success = downloadCallback.activity.unzipArchive(file, downloadCallback.archivePath);
            if (!success) {
                // A failed extraction writes no database record.
                downloadCallback.activity.runOnUiThread(new ShowErrorRunnable(this));
                return;
            }
        }

        ArchiveRecord record = new ArchiveRecord(
                downloadCallback.archiveBean.getId(),
                downloadCallback.archiveBean.getName(),
                downloadCallback.archiveBean.getContent(),
                DateFormat.format("yyyy/MM/dd HH:mm", new File(downloadCallback.archivePath).lastModified()).toString(),
                downloadCallback.coverPath,
                downloadCallback.archivePath,
                downloadCallback.archiveBean.getFileTime());
        DBHelper.getInstance().insertOrUpdateArchive(record);
        downloadCallback.activity.runOnUiThread(new ShowSuccessRunnable(this));
    }
}
