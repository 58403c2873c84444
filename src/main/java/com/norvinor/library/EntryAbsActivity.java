/*
 * Entry screen that shows a loading view, checks how it was started and its permissions, then acts
 * on the "extraMarketAction" extra. Action 3 runs a settings reset, action 2 asks the subclass to
 * delete a game and returns the outcome, and any other value prepares the game path and passes it
 * to onGameReady. Preparing either keeps the path or extracts an archive on a background thread,
 * with progress shown in the tip view. Game id, name, path and the sale flag go into
 * OperateManager's static fields. Subclasses supply mode, deletion, reset, start and permissions,
 * and finishWithDelay starts the game.
 */
package com.norvinor.library;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.AnimRes;
import com.norvinor.DrawableIds;
import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.ViewIds;
import com.norvinor.library.callback.DeleteResultCallback;
import com.norvinor.library.ui.dialog.TipDialog;
import com.norvinor.library.util.ArchiveExtractor;
import com.norvinor.library.util.BackgroundExecutor;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.ScreenUtils;
import com.norvinor.library.util.SimulatorConfigStore;
import com.norvinor.library.util.ToastUtils;
import com.norvinor.library.util.UriFileUtil;

import common.base.tracker.ContextTracker;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * 入口抽象类：继承此类后，自行处理退出逻辑。内部只需要提供游戏文件路径即可
 */
public abstract class EntryAbsActivity extends FragmentActivity
        implements DeleteResultCallback {
    /**
     * Set when game preparation begins in startByAction; finishWithDelay measures from it, and it
     * stays 0 if that point was never reached.
     */
    private long startTime;
    private TextView loadingTipView;
    private TipDialog exitDialog;
    private Animation loadingAnimation;
    private ImageView loadingView;
    private ImageView backgroundView;


    /**
     * Drops the runnable when the activity is finishing or destroyed, so posts from background
     * extraction don't reach a closed screen; the check happens at posting time, not when the
     * runnable runs.
     */
    protected void runOnUi(Runnable runnable) {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(runnable);
        }
    }

    /**
     * Shows the tip as a toast and closes the activity; callers return right after it, so nothing
     * else runs.
     */
    protected void showErrorAndFinish(CharSequence tip) {
        ToastUtils.showToast(tip);
        finish();
    }


    /**
     * Picks the portrait or landscape picture from the current orientation; onCreate and
     * onConfigurationChanged both call it, so the background follows rotation.
     */
    private void updateBackground() {
        boolean isPortrait = ScreenUtils.isPortrait(this);
        if (isPortrait) {
            backgroundView.setImageResource(DrawableIds.bg_entry_portrait);
        } else {
            backgroundView.setImageResource(DrawableIds.bg_entry_landscape);
        }
    }

    private void startLoadingAnimation() {
        // The animation is loaded once and reused if this runs again.
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(this, AnimRes.loading_anim);
        }
        loadingView.startAnimation(loadingAnimation);
    }

    @Override
    public void onDeleteResult(final int result) {
        // May be called from any thread. The result goes back to the caller under "extraResult"
        // with RESULT_OK.
        runOnUi(() -> {
            Intent intent = new Intent();
            intent.putExtra("extraResult", result);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }


    // 启动后执行
    protected void startByAction(int action) {
        // Action 3 only runs performReset, and action 2 only hands the intent data to deleteGame.
        // Neither reads the game path.
        if (action == 3) {
            if (!performReset()) {
                // A false return shows the reset_settings_success_tip string and finishes; on true
                // the activity stays open and the next step is left to the subclass.
                showErrorAndFinish(getString(StringRes.reset_settings_success_tip));
            }
            return;
        }
        if (action == 2) {
            handleIntentData();
            return;
        }
        final String gamePath = getGamePath();
        final boolean skipCheck = isSkipPathCheck();
        // A subclass returning true from isSkipPathCheck passes even a null path on. Otherwise a
        // null path, or on Android 11 and later a path whose lowercase form contains
        // "android/data", shows an error and stops.
        if (!skipCheck) {
            if (gamePath == null) {
                showErrorAndFinish(getString(StringRes.error));
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (gamePath.toLowerCase().contains("android/data")) {
                    showErrorAndFinish(getString(StringRes.error_android11));
                    return;
                }
            }
        }

        // Taken before any extraction, so time spent unzipping counts toward finishWithDelay's
        // one-second minimum.
        startTime = System.currentTimeMillis();
        // The static OperateManager state is refreshed on every start, with cheat data cleared and
        // sharing shown again, so nothing carries over from a previous game.
        OperateManager.gameId = getMarketGameId();
        OperateManager.gameName = getMarketGameName();
        OperateManager.buyHandleEnabled = isMarketSaleController();
        OperateManager.clearCheatData();
        OperateManager.setShareHidden(false);


        // resolveMode picks the route: 0 uses the path directly, 1 extracts a single file, and any
        // other value extracts the whole archive. A non-empty path from getPathForMode replaces
        // the derived one on every route; with mode 0 and a null override, gamePath itself is
        // used.
        int modeResult = resolveMode(gamePath);
        String realPath = getPathForMode(modeResult, gamePath);
        if (modeResult == 0) {
            OperateManager.gamePath = TextUtils.isEmpty(realPath) ? gamePath : realPath;
            onGameReady(OperateManager.gamePath, isExternalLaunch());
        } else {
            // Extraction runs off the UI thread; each progress callback posts its percent into the
            // tip view through runOnUi.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (modeResult == 1) {
                        String resultPath = ArchiveExtractor.extractFile(gamePath, new
                                ArchiveExtractor.ProgressListener() {
                                    @Override
                                    public void onProgress(long current, long total, final int
                                            percent) {
                                        runOnUi(new Runnable() {
                                            @Override
                                            public void run() {
                                                showTip(getString(StringRes.unzip_progress_tip,
                                                        percent));
                                            }
                                        });
                                    }
                                });
                        // The path returned by extractFile is used unless the subclass supplied
                        // its own.
                        OperateManager.gamePath = TextUtils.isEmpty(realPath) ? resultPath : realPath;
                    } else {
                        // The overwrite and junk-path flags come from the subclass hooks
                        // isUnzipOverwrite and isUnzipJunkPaths, both false by default.
                        List<String> unzipFiles = ArchiveExtractor.extractAll(gamePath, false,
                                isUnzipOverwrite(), isUnzipJunkPaths(),
                                new ArchiveExtractor.ProgressListener() {
                                    @Override
                                    public void onProgress(long current, long total, final int
                                            percent) {
                                        runOnUi(new Runnable() {
                                            @Override
                                            public void run() {
                                                showTip(getString(StringRes.unzip_progress_tip,
                                                        percent));
                                            }
                                        });
                                    }
                                });
                        if (TextUtils.isEmpty(realPath)) {
                            // When the first listed file is gamePath itself, the path is kept;
                            // otherwise the archive's folder is used, so /sdcard/games/a.zip gives
                            // /sdcard/games.
                            if (unzipFiles.get(0).equals(gamePath)) {
                                OperateManager.gamePath = gamePath;
                            } else {
                                OperateManager.gamePath = new File(gamePath).getParent();
                            }
                        } else {
                            OperateManager.gamePath = realPath;
                        }
                    }
                    // onGameReady runs back on the UI thread once the final path is stored, then
                    // the tip is hidden; if the activity closed meanwhile, runOnUi drops both.
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            onGameReady(OperateManager.gamePath, isExternalLaunch());
                            hideTip();
                        }
                    });
                }
            });
        }
    }


    // 从内部获取信息
    //////////////////////////////
    /** 从内部获取：市场选项 */
    protected int getMarketAction() {
        // Each getter in this group reads one launch extra and falls back to the shown default if
        // reading throws, for example when a value fails to unpack.
        try {
            return getIntent().getIntExtra("extraMarketAction", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** 从内部获取：市场中游戏目录文件地址 */
    protected Uri getMarketGameDirUri() {
        try {
            return getIntent().getParcelableExtra("extraMarketGameDirPathUri");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 从内部获取：市场中游戏文件地址 */
    protected Uri getMarketGameFileUri() {
        try {
            return getIntent().getParcelableExtra("extraMarketGameFilePathUri");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 从内部获取：游戏id */
    protected long getMarketGameId() {
        try {
            return getIntent().getLongExtra("extraMarketGameId", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** 从内部获取：游戏名字 */
    protected String getMarketGameName() {
        try {
            return getIntent().getStringExtra("extraMarketGameName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 从内部获取：游戏路径 */
    protected String getGamePath() {
        try {
            // An external launch turns the intent's data Uri into a file through UriFileUtil and
            // returns its absolute path, or null when no file results; an internal launch reads
            // the "extraMarketPath" extra.
            if (isExternalLaunch()) {
                File file = UriFileUtil.getFileFromUri(getIntent().getData());
                return file == null ? null : file.getAbsolutePath();
            } else {
                return getIntent().getStringExtra("extraMarketPath");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void requestPermissionsAndStart() {
        String[] permissions = getRequiredPermissions();
        // A null list returns without starting or finishing, so the loading screen stays up; an
        // empty list passes the check and starts at once.
        if (permissions == null) {
            return;
        }
        boolean hasPermissions = true;
        for (String permission : permissions) {
            // The &= keeps the result false once any permission is missing, so every one must be
            // granted to skip the request.
            hasPermissions &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (hasPermissions) {
            startByAction(getMarketAction());
        } else {
            // Request code 200 is the only one onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, permissions, 200);
        }
    }

    /**
     * 是否是外部跳转拉起
     */
    protected boolean isExternalLaunch() {
        Uri uri = getIntent().getData();
        // True only when the intent carries a data Uri whose text lacks the scheme string tested
        // here; a launch with no data Uri counts as internal.
        return uri != null && !uri.toString().contains("aiwu://");
    }

    /** 从内部获取：启动模拟器时是否保存记录 */
    protected boolean isKeepSaves() {
        try {
            // A missing extra means saves are kept.
            return getIntent().getBooleanExtra("extraKeepSaves", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /** 从内部获取：是否售卖手柄 */
    protected boolean isMarketSaleController() {
        try {
            return getIntent().getBooleanExtra("extraMarketSaleController", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //////////////////////////////

    @Override
    public void onBackPressed() {
        // 防止重复弹窗
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }

        // The confirm button finishes the activity and there is no cancel action; the stored
        // dialog lets the check above and onDestroy find it.
        exitDialog = DialogUtils.showConfirmDialog(this, StringRes.entry_exit_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateBackground();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag stays set for the whole loading and extraction phase.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_entry);

        backgroundView = findViewById(ViewIds.imageView);
        loadingView = findViewById(ViewIds.ivLoading);
        loadingTipView = findViewById(ViewIds.tvLoadingTip);

        setupOrientation();
        updateBackground();
        startLoadingAnimation();

        Bundle extras = getIntent().getExtras();
        // 非外部传
        if (!isExternalLaunch()) {
            Set<String> categories = getIntent().getCategories();
            // 是否从桌面启动
            boolean isLaunch = categories != null && categories.contains(Intent.CATEGORY_LAUNCHER);
            // An internal launch with no extras, or one from the launcher category, has no game to
            // open. The hooks shouldSkipSetup and shouldInterceptLaunch may take it over,
            // otherwise an error is shown and the activity ends; in every one of these cases
            // onReady and the permission step are skipped.
            if (extras == null || (categories != null && isLaunch)) {
                if (shouldSkipSetup()) {
                    return;
                }
                if (shouldInterceptLaunch()) {
                    return;
                }
                // 标识从桌面启动
                showErrorAndFinish("获取错误，请使用示例应用打开");
                return;
            }
        }
        // onReady runs before the permission check, so subclass setup is in place by the time
        // startByAction runs.
        onReady();
        requestPermissionsAndStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the activity to ContextTracker again as it is destroyed.
        ContextTracker.getInstance().track(this);
        // The animation and dialog are released so nothing keeps running against destroyed views.
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        if (loadingView != null) {
            loadingView.clearAnimation();
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An empty grantResults array leaves hasAllGranted true, so the action starts.
        if (requestCode == 200) {
            boolean hasAllGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasAllGranted = false;
                    break;
                }
            }
            if (hasAllGranted) {
                startByAction(getMarketAction());
            } else {
                showErrorAndFinish(getString(StringRes.error_no_permissions));
            }
        }
    }


    /**
     * Deletion needs at least one of the path, file Uri or directory Uri; with none it sets
     * RESULT_CANCELED and finishes. Otherwise the subclass reports back through onDeleteResult,
     * since this activity is passed as the callback.
     */
    protected void handleIntentData() {
        Uri gameFilePathUri = getMarketGameFileUri();
        Uri gameDirPathUri = getMarketGameDirUri();
        String gamePath = getGamePath();
        if (TextUtils.isEmpty(gamePath) && gameFilePathUri == null && gameDirPathUri == null) {
            setResult(Activity.RESULT_CANCELED);
            showErrorAndFinish("获取数据出错");
            return;
        }
        deleteGame(gameFilePathUri, gameDirPathUri, gamePath, isKeepSaves(), this);
    }

    protected void setupOrientation() {
        int action = getMarketAction();
        // Reset and delete actions take the orientation of the activity underneath. A game start
        // uses the last config position, where above 10 means portrait: 11 gives portrait and 10
        // gives sensor landscape.
        if (action == 2 || action == 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else {
            int lastConfigPosition = SimulatorConfigStore.getInstance().getLastConfigPosition();
            setRequestedOrientation(lastConfigPosition > 10 ?
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    protected void finishWithDelay() {
        long elapsed = System.currentTimeMillis() - startTime;
        // Keeps at least one second between start and exit. If startTime was never set, the
        // elapsed time is huge and the exit happens at once. The posted exit does nothing once the
        // user has left meanwhile.
        if (elapsed > 1000) {
            startGame();
            finish();
        } else {
            // With startTime 300 ms back, the start is posted to run 700 ms later.
            App.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) return;
                    startGame();
                    finish();
                }
            }, 1000 - elapsed);
        }
    }

    protected void showTip(CharSequence tip) {
        // Tips are ignored when the layout has no tip view.
        if (loadingTipView != null) {
            loadingTipView.setText(tip);
            loadingTipView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideTip() {
        if (loadingTipView != null) {
            loadingTipView.setVisibility(View.GONE);
        }
    }


    ///////////////// 需要继承
    public abstract int resolveMode(String path);

    /**
     * Returning null or an empty string keeps the path worked out in startByAction; any other
     * value replaces it for that mode.
     */
    public String getPathForMode(int mode, String originPath) {
        return null;
    }

    // 游戏文件路径
    public abstract void deleteGame(Uri gameFileUri, Uri gameDirUri, String gamePath, boolean isKeepSaves,
                                    DeleteResultCallback callback);

    /**
     * Called on the UI thread with the final path and whether the launch came from outside.
     */
    public abstract void onGameReady(String gamePath, boolean isExternalLaunch);

    /**
     * Used only for action 3; a false result shows the tip and finishes.
     */
    public abstract boolean performReset();

    /**
     * Called by finishWithDelay right before finish.
     */
    public abstract void startGame();

    /**
     * Null halts the start; every listed permission must be granted before startByAction runs.
     */
    public abstract String[] getRequiredPermissions();

    /**
     * True skips the null and Android 11 path checks in startByAction.
     */
    public boolean isSkipPathCheck() {
        return false;
    }

    /**
     * Called in onCreate after the launch checks pass and before permissions are requested.
     */
    public void onReady() {
    }

    // 拦截加载模拟器
    public boolean shouldInterceptLaunch() {
        // Checked in onCreate for an internal launch without a game; true ends onCreate there
        // without finishing.
        return false;
    }

    /**
     * This flag and isUnzipJunkPaths are passed to ArchiveExtractor.extractAll when resolveMode
     * returns a value other than 0 and 1.
     */
    public boolean isUnzipOverwrite() {
        return false;
    }

    /**
     * Checked before shouldInterceptLaunch; true ends onCreate there without finishing.
     */
    public boolean shouldSkipSetup() {
        return false;
    }

    public boolean isUnzipJunkPaths() {
        return false;
    }
}
