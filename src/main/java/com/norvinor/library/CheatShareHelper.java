/*
 * Builds a cheat-share request from the selected cheats and hands it to another app, and keeps a
 * small text file of translate settings in the emulator folder. shareCheats checks the current
 * activity and the game id on the calling thread. ShareCheatTask then builds the share list on the
 * BackgroundExecutor, and ShareCheatIntentTask launches the intent on the main handler, with
 * ShareCheatErrorTask passed along to show a tip dialog. The three tasks hold references to each
 * other, so the activity captured in shareCheats is the one used both for the launch and for the
 * dialog.
 */
package com.norvinor.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.norvinor.StringRes;
import com.norvinor.ToShareCheatBean;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.util.ActivityResultHelper;
import com.norvinor.library.util.ArchiveExtractor;
import com.norvinor.library.util.BackgroundExecutor;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CheatShareHelper {

    /**
     * Both paths are fixed when the class loads, from the external storage root; the translate
     * file path and clearEmulatorDir both build on EMULATOR_DIR.
     */
    private static final String ROM_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/roms";
    private static final String EMULATOR_DIR = ROM_ROOT + "/emulator";

    static void runOnMainThread(Runnable runnable) {
        App.getMainHandler().post(runnable);
    }

    /**
     * Returns silently when there is no live activity, and with a toast while gameId is still 0;
     * only after both checks does the background task start.
     */
    public static void shareCheats(List<CheatGroupBean> cheats, ActivityResultHelper.OnResultListener listener) {
        Activity activity = OperateManager.getActivityProvider().getCurrentActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        if (OperateManager.gameId == 0){
            ToastUtils.showToast(StringRes.aiwu_game_id_error);
            return;
        }
        BackgroundExecutor.getInstance().execute(new ShareCheatTask(cheats, activity, listener));
    }

    public static String[] readSharedTranslate() {
        // Returns the pair as {source, target}, or null when the read comes back empty.
        String sharedTranslateContent = ArchiveExtractor.readText(getSharedTranslatePath());
        if (TextUtils.isEmpty(sharedTranslateContent))return null;
        // The file must hold exactly a source line and a target line, as saveSharedTranslate
        // writes them.
        String[] lines = sharedTranslateContent.split("\\n");
        if (lines.length != 2)return null;
        return lines;
    }

    public static String getSharedTranslatePath() {
        return EMULATOR_DIR + "/.sharedTranslate.aiwu";
    }

    /**
     * If either value is empty nothing is written, so an earlier file stays as it was. OperateUI
     * passes the translate app id and secret here.
     */
    public static void saveSharedTranslate(String sourceText, String targetText){
        if (TextUtils.isEmpty(sourceText) || TextUtils.isEmpty(targetText))return;
        ArchiveExtractor.writeText(getSharedTranslatePath(), sourceText + "\n" + targetText);
    }

    public static String getEmulatorDir() {
        return EMULATOR_DIR;
    }

    /**
     * Deletion errors are only printed and the path is returned either way, so callers cannot tell
     * whether the folder was removed.
     */
    public static String clearEmulatorDir() {
        try {
            ArchiveExtractor.deleteFile(new File(EMULATOR_DIR));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return EMULATOR_DIR;
    }

    static class ShareCheatTask implements Runnable{
        final List<CheatGroupBean> groups;
        final ActivityResultHelper.OnResultListener listener;
        final Activity activity;
        ShareCheatTask(List<CheatGroupBean> groups, Activity activity, ActivityResultHelper.OnResultListener listener) {
            this.groups = groups;
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void run() {
            ArrayList<ToShareCheatBean> shareCheats = new ArrayList<>();
            // A grouped cheat keeps only its share-selected children, while a cheat without
            // children is added as a single item whatever its selection state.
            for (CheatGroupBean cheatGroupBean : groups) {
                if (cheatGroupBean.haveChildren()) {
                    List<ToShareCheatBean> cheatItems = new ArrayList<>();
                    for (CheatChildBean child : cheatGroupBean.getChildren()) {
                        if (child.isShareSelected()){
                            cheatItems.add(new ToShareCheatBean(child.getDesc(), child.getCheatCode()));
                        }
                    }
                    // A group with fewer than two selected children stops the whole share: the
                    // toast names that group and no intent is posted, even for groups already
                    // collected. Example: a group with children A and B where only A is selected
                    // gives size 1 and aborts.
                    if (cheatItems.size() < 2){
                        ToastUtils.showToast(App.getAppContext().getString(StringRes.share_cheat_group_item_no_2, cheatGroupBean.getDesc()));
                        return;
                    }
                    // The third argument is the negation of isCheckbox for the group.
                    shareCheats.add(new ToShareCheatBean(cheatGroupBean.getDesc(), cheatItems, !cheatGroupBean.isCheckbox()));
                } else {
                    shareCheats.add(new ToShareCheatBean(cheatGroupBean.getDesc(), cheatGroupBean.getCheatCode()));
                }
            }
            // The launch is handed to the main thread through App's main handler.
            runOnMainThread(new ShareCheatIntentTask(this, shareCheats));
        }
    }

    static class ShareCheatIntentTask implements Runnable{
        final ShareCheatTask task;
        final ArrayList<ToShareCheatBean> shareBeans;
        ShareCheatIntentTask(ShareCheatTask task, ArrayList<ToShareCheatBean> shareBeans) {
            this.task = task;
            this.shareBeans = shareBeans;
        }

        @Override
        public void run() {
            // The list, game name, game id and canonical class name of the calling activity go in
            // as extras; the game values are read from OperateManager when this runs, not when
            // sharing began.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("app://market.example/shareCheatCodesV2"));
            intent.putExtra("cheat_codes", shareBeans);
            intent.putExtra("name", OperateManager.gameName);
            intent.putExtra("id", OperateManager.gameId);
            intent.putExtra("back_activity", task.activity.getClass().getCanonicalName());
            // The listener from shareCheats receives the result, and ShareCheatErrorTask is passed
            // in as the error runnable.
            ActivityResultHelper.startForResult(task.activity, intent, task.listener, new ShareCheatErrorTask(this));
        }
    }

    static class ShareCheatErrorTask implements Runnable{
        final ShareCheatIntentTask intentTask;
        ShareCheatErrorTask(ShareCheatIntentTask intentTask) {
            this.intentTask = intentTask;
        }

        @Override
        public void run() {
            // Reaches the activity through the intent task and its ShareCheatTask.
            Activity activity = intentTask.task.activity;
            DialogUtils.showTipDialog(activity, activity.getString(StringRes.share_cheat_error));
        }
    }
}
