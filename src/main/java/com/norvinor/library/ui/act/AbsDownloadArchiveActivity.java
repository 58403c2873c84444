/*
 * Runs a fixed sequence. onCreate reads the intent extras and checks storage permissions,
 * startDownload requests the save's details, and a valid reply fills the screen and then either
 * asks about an existing copy or starts the cover and file downloads. The file download goes
 * through ArchiveDownloadCallback and ArchiveSaveTask, which call back into unzipArchive,
 * notifyDownloadSaved, the progress bar and the success or error dialogs; those members have
 * package access. Every request is created with this activity as its tag, so onDestroy cancels
 * them all at once. The intent fields are read once and passed to the subclass's path resolvers
 * whenever a path is needed.
 */
package com.norvinor.library.ui.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.norvinor.AnimRes;
import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.ViewIds;
import com.norvinor.library.bean.NetArchiveBean;
import com.norvinor.library.callback.ArchivePathResolver;
import com.norvinor.library.db.DBHelper;
import com.norvinor.library.netWork.BaseBean;
import com.norvinor.library.netWork.EmptyResponseCallback;
import com.norvinor.library.netWork.JsonResponseCallback;
import com.norvinor.library.netWork.NetworkClient;
import com.norvinor.library.ui.view.HorizontalProgressBar;
import com.norvinor.library.util.ArchiveExtractor;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.Logger;
import com.norvinor.library.util.ToastUtils;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Screen that fetches details for one shared save, downloads its cover and file, verifies and
 * stores them, then offers to open the subclass's target activity. Subclasses supply the target
 * class and, through ArchivePathResolver, the file paths.
 */
public abstract class AbsDownloadArchiveActivity extends AppCompatActivity implements ArchivePathResolver {
    private static final String TAG = AbsDownloadArchiveActivity.class.getName();

    /**
     * Filled by readIntentExtras. marketPath, romName and archiveId are the inputs to the
     * subclass's path resolvers, and userId is only sent with the download report.
     */
    private String marketPath;
    private String userId;
    private int archiveId;
    private String romName;

    private ImageView coverView;
    private TextView titleView;
    private TextView contentView;
    /**
     * Package-private so that ArchiveDownloadCallback can set download progress on it directly;
     * unzipArchive also drives it during extraction.
     */
    HorizontalProgressBar progressBar;

    private ImageView loadingImage;
    private FrameLayout loadingLayout;
    private Animation loadingAnim;

    private void readIntentExtras() {
        Intent intent = getIntent();
        // The extra is read as a long and narrowed to int. -1, the default when the extra is
        // absent, makes onCreate show the info error.
        archiveId = (int) intent.getLongExtra("archive_id", -1);
        userId = intent.getStringExtra("user_id");
        marketPath = intent.getStringExtra("extraMarketPath");
        romName = intent.getStringExtra("rom_name");
    }

    /**
     * Resolved again on each call from the intent fields. The result may be empty, which
     * downloadArchive treats as an error.
     */
    private String getArchivePath() {
        return resolveArchivePath(romName, marketPath, archiveId);
    }

    private String getCoverPath() {
        return resolveCoverPath(romName, marketPath, archiveId);
    }

    private void requestStoragePermissions() {
        // When a subclass returns null, neither the permission check nor the download starts from
        // here.
        String[] permissions = getStoragePermissions();
        if (permissions == null) return;

        boolean granted = true;
        for (String permission : permissions) {
            // &= keeps the result false once any permission is missing. If all are granted the
            // download starts at once; otherwise the answer arrives in onRequestPermissionsResult
            // under request code 200.
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }

        if (granted) {
            startDownload();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 200);
        }
    }

    private void initViews() {
        loadingImage = findViewById(ViewIds.ivLoading);
        loadingLayout = findViewById(ViewIds.layoutLoading);

        findViewById(ViewIds.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        coverView = findViewById(ViewIds.iv_cover);
        titleView = findViewById(ViewIds.tv_title);
        contentView = findViewById(ViewIds.tv_content);
        progressBar = findViewById(ViewIds.progress_bar);
    }

    private void downloadArchiveInfo() {
        // Asks the api.example host for the save using action getSaveShare and this id.
        // NetworkClient may redirect the host, and it adds VersionCode.
        NetworkClient.<BaseBean<NetArchiveBean>>createRequestWithContext("https://api.example", this)
                .params("Act", "getSaveShare")
                .params("Id", archiveId)
                .execute(new JsonResponseCallback<BaseBean<NetArchiveBean>>() {
                    @Override
                    public void onError(Response<BaseBean<NetArchiveBean>> response) {
                        // The parent shows the network or service toast, and then the info dialog
                        // closes the screen.
                        super.onError(response);
                        showInfoError();
                    }

                    @Override
                    public void onSuccess(Response<BaseBean<NetArchiveBean>> response) {
                        BaseBean<NetArchiveBean> baseBean = response.body();
                        // A reply counts only when it parsed, carries data and has code 0;
                        // anything else ends at the info dialog.
                        if (baseBean == null || baseBean.getData() == null || baseBean.getCode() != 0) {
                            showInfoError();
                            return;
                        }
                        NetArchiveBean archiveBean = baseBean.getData();
                        // The bean carries the requested id, so the database lookup in
                        // checkAlreadyDownloaded and the record written by ArchiveSaveTask both
                        // use it.
                        archiveBean.setId(archiveId);

                        // Without a file link there is nothing to download.
                        if (TextUtils.isEmpty(archiveBean.getFileLink())) {
                            showInfoError();
                            return;
                        }
                        // The details appear even when the existing-copy dialog then stops the
                        // automatic download.
                        showArchiveInfo(archiveBean);

                        String archivePath = getArchivePath();
                        // A true result means a confirm dialog is open and the user decides
                        // whether to download again.
                        if (checkAlreadyDownloaded(archivePath, archiveBean)) {
                            return;
                        }

                        downloadArchive(archiveBean);
                    }

                    @Override
                    public void onStart(Request<BaseBean<NetArchiveBean>, ? extends Request> request) {
                        super.onStart(request);
                        // onStart and onFinish put the loading overlay around the whole request,
                        // so it hides after both success and error.
                        showLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideLoading();
                    }
                });
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    private void startLoadingAnimation() {
        if (loadingAnim == null) {
            // The animation is loaded once and reused on later calls.
            loadingAnim = AnimationUtils.loadAnimation(this, AnimRes.loading_anim);
        }
        loadingImage.startAnimation(loadingAnim);
    }

    private void stopLoadingAnimation() {
        // The null checks let this run from onDestroy even when initViews never ran, as happens
        // when onCreate exits early.
        if (loadingAnim != null) {
            loadingAnim.cancel();
        }
        if (loadingImage != null) {
            loadingImage.clearAnimation();
        }
    }

    final void showDownloadSuccess() {
        // Download callbacks can arrive after the user has left, so no dialog is shown on a
        // finishing or destroyed activity.
        if (isFinishing() || isDestroyed()) return;

        // The first listener opens the target activity and the second closes this screen.
        DialogUtils.showConfirmDialog(this, StringRes.download_archive_success, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchTargetActivity();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, false);
    }

    final void showDownloadError(final NetArchiveBean archiveBean) {
        if (isFinishing() || isDestroyed()) return;

        DialogUtils.showConfirmDialog(this, StringRes.download_archive_error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the whole download with the same bean, cover included.
                downloadArchive(archiveBean);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, false);
    }

    private void showInfoError() {
        if (isFinishing() || isDestroyed()) return;

        // Its only listener closes the screen, because nothing can proceed without valid details.
        DialogUtils.showTipDialog(this, StringRes.download_archive_info_error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_download_archive);
        readIntentExtras();

        // Without an id or a market path no file path can be resolved, so the screen stops at the
        // info dialog and the views are never bound.
        if (archiveId == -1 || TextUtils.isEmpty(marketPath)) {
            showInfoError();
            return;
        }

        initViews();
        // Downloading starts only after the permissions are granted, either here or in
        // onRequestPermissionsResult.
        requestStoragePermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, including an unfinished file download.
        OkGo.getInstance().cancelTag(this);
        stopLoadingAnimation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the code used in requestStoragePermissions is handled.
        if (requestCode != 200) return;

        boolean granted = true;
        // Stops at the first denial. An empty result array leaves granted true and starts the
        // download.
        for (int result : grantResults) {
            granted = result == PackageManager.PERMISSION_GRANTED;
            if (!granted) break;
        }

        if (granted) {
            startDownload();
        } else {
            showMessageAndExit(getString(StringRes.error_no_permissions));
        }
    }

    /**
     * Overridable entry point, reached once storage access is granted; by default it fetches the
     * details.
     */
    protected void startDownload() {
        downloadArchiveInfo();
    }

    private void downloadArchive(NetArchiveBean archiveBean) {
        String archivePath = getArchivePath();
        String coverPath = getCoverPath();

        String coverUrl = archiveBean.getCover();
        if (!TextUtils.isEmpty(coverUrl)) {
            // If a cover is listed but no cover path resolves, the method returns before the file
            // download too.
            if (TextUtils.isEmpty(coverPath)) return;

            // The cover downloads as a separate request next to the file, and its result only
            // updates the image.
            downloadCover(coverUrl, coverPath);
        }

        // An empty archive path ends at the info dialog and no file request is made.
        if (TextUtils.isEmpty(archivePath)) {
            showInfoError();
            return;
        }

        downloadArchiveFile(archivePath, coverPath, archiveBean);
    }

    private void showArchiveInfo(NetArchiveBean archiveBean) {
        if (TextUtils.isEmpty(archiveBean.getCover())) {
            coverView.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
            String coverPath = getCoverPath();
            // A cover saved by an earlier download is shown at once. decodeFile yields null for a
            // missing file, which leaves the view empty until downloadCover finishes.
            if (!TextUtils.isEmpty(coverPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
                if (bitmap != null) {
                    coverView.setImageBitmap(bitmap);
                }
            }
        }
        titleView.setText(archiveBean.getName());
        contentView.setText(archiveBean.getContent());
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        stopLoadingAnimation();
    }

    private boolean checkAlreadyDownloaded(String archivePath, final NetArchiveBean archiveBean) {
        File file = new File(archivePath);
        // A copy counts as present only if the file is non-empty and the database holds a record
        // for this id. A file without a record is downloaded again without asking.
        if (file.exists() && file.length() > 0) {
            if (DBHelper.getInstance().getArchive(archiveBean.getId()) != null) {
                // The first listener downloads again over the existing copy and the second closes
                // the screen.
                DialogUtils.showConfirmDialog(this, StringRes.archive_downloaded, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadArchive(archiveBean);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, false);

                return true;
            }
        }

        return false;
    }

    private void downloadCover(String coverUrl, final String coverPath) {
        // The cover is written under coverPath's own folder and name.
        final File file = new File(coverPath);
        NetworkClient.<File>createRequestWithContext(coverUrl, this)
                .headers("Referer", "http://www.web.example/")
                .execute(new FileCallback(file.getParent(), file.getName()) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        Logger.debug(TAG, "图片下载完成：" + response.body().getAbsolutePath());
                        Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
                        if (bitmap != null) {
                            coverView.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    private void downloadArchiveFile(final String archivePath, final String coverPath, final NetArchiveBean archiveBean) {
        String fileLink = archiveBean.getFileLink();
        String md5 = archiveBean.getMd5();

        // A link ending in .zip is extracted after download; any other file is saved as the
        // archive itself.
        boolean isZip = fileLink.endsWith(".zip");
        File file = new File(archivePath);

        // For a zip no file name is passed, so the download does not take archivePath's name, and
        // unzipArchive later writes archivePath from it. A plain file goes straight to
        // archivePath.
        NetworkClient.<File>createRequestWithContext(fileLink, this)
                .headers("Referer", "http://www.web.example/")
                .execute(new ArchiveDownloadCallback(this,
                        file.getParent(), isZip ? null : file.getName(),
                        archiveBean, md5, isZip,
                        archivePath, coverPath));
    }

    // Extracts the first usable file entry of the zip into the target file
    boolean unzipArchive(File zip, String targetPath) {
        try {
            // Called from ArchiveSaveTask on BackgroundExecutor, so each progress bar change here
            // is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.reset();
                }
            });

            // Progress is measured against the uncompressed size of the entry extracted.
            long totalSize;
            ZipEntry zipEntry;
            long currentSize = 0;
            boolean success = false;
            long currentTime = 0;
            // Entry names are decoded as GBK. The zip is closed when the block ends, including
            // after the break.
            try (ZipFile zipFile = new ZipFile(zip, "GBK")) {
                Enumeration<ZipEntry> entries = zipFile.getEntries();
                while (entries.hasMoreElements()) {
                    zipEntry = entries.nextElement();
                    if (zipEntry.isDirectory()) {
                        continue;
                    }

                    // Every usable entry targets the same path, so only the first one is written
                    // before the loop breaks.
                    File targetFile = new File(targetPath);
                    // Text entries, such as a readme, are skipped.
                    if (zipEntry.getName().endsWith(".txt")) continue;

                    if (!ArchiveExtractor.createOrExistsFile(targetFile)) continue;

                    totalSize = zipEntry.getSize();
                    try (BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                         FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {
                        int size = 0;
                        byte[] buffer = new byte[1024];
                        while ((size = bufferedInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, size);
                            currentSize += size;
                            // currentTime starts at 0, so the first chunk always reports. After that,
                            // updates come at most every 100 ms, plus one when currentSize reaches
                            // totalSize.
                            if (System.currentTimeMillis() - currentTime >= 100 || currentSize >= totalSize) {
                                currentTime = System.currentTimeMillis();
                                // For example, currentSize 1024 of totalSize 4096 gives 1024 * 1.0
                                // / 4096 * 100 = 25. The 1.0f keeps the division from truncating
                                // to 0.
                                updateProgress(currentSize * 1.0f / totalSize * 100);
                            }
                        }
                    }
                    success = true;
                    break;
                }
            }
            // The zip is deleted only after a successful extraction. If extraction fails, the zip
            // stays, and false sends ArchiveSaveTask to the error dialog.
            if (success) {
                zip.delete();
                return true;
            }
        } catch (IOException e) {
            // An I/O error while opening or reading the zip also ends in false.
            e.printStackTrace();
        }
        return false;
    }

    private void updateProgress(final float progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress, false);
            }
        });
    }

    protected void launchTargetActivity() {
        // Game id, game name and the two flags are forwarded unchanged from the intent that opened
        // this screen, along with marketPath.
        long gameId = getIntent().getLongExtra("extraMarketGameId", 0);
        String gameName = getIntent().getStringExtra("extraMarketGameName");
        boolean deleteZip = getIntent().getBooleanExtra("extraMarketDeleteZip", false);
        boolean saleController = getIntent().getBooleanExtra("extraMarketSaleController", false);

        Intent intent = new Intent(this, getTargetActivityClass());
        intent.putExtra("extraMarketPath", marketPath);
        intent.putExtra("extraMarketGameId", gameId);
        intent.putExtra("extraMarketGameName", gameName);
        intent.putExtra("extraMarketDeleteZip", deleteZip);
        intent.putExtra("extraMarketSaleController", saleController);

        // If the target already runs in this task, the activities above it are closed. This screen
        // finishes in either case.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Activity that is opened after a successful download.
     */
    protected abstract Class<? extends Activity> getTargetActivityClass();

    protected String[] getStoragePermissions() {
        // By default asks for external storage read and write. A subclass may change the list or
        // return null.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    protected void showMessageAndExit(CharSequence message) {
        ToastUtils.showToast(message);
        finish();
    }

    final void notifyDownloadSaved() {
        // Reports the completed download to the server under action DownSave. UserId is added only
        // when the intent carried one, and the reply is ignored except for a printed error.
        GetRequest<BaseBean<NetArchiveBean>> request = NetworkClient.<BaseBean<NetArchiveBean>>createRequestWithContext("https://api.example", this)
                .params("Act", "DownSave")
                .params("SaveId", archiveId);
        if (!TextUtils.isEmpty(userId)) {
            request.params("UserId", userId);
        }
        request.execute(new EmptyResponseCallback<BaseBean<NetArchiveBean>>());
    }
}
