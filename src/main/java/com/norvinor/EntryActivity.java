/*
 * Launcher activity for the game engine, filling in the hooks of EntryAbsActivity. It resets
 * settings and saves, and starts GameActivity with the base directory and the chosen game path as
 * its command line. It checks that the game file exists once the game is ready. It deletes games
 * on a background executor and reports a numeric result code through a callback. Save files live
 * in the directory given by GamePaths and are matched to a game by the game's base name.
 */
package com.norvinor;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norvinor.library.EntryAbsActivity;
import com.norvinor.library.OperateManager;
import com.norvinor.library.callback.DeleteResultCallback;
import com.norvinor.library.util.ArchiveExtractor;
import com.norvinor.library.util.BackgroundExecutor;
import com.norvinor.library.util.FileUtils;
import com.norvinor.library.util.UriFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.openbor.engine.GameActivity;

public class EntryActivity extends EntryAbsActivity {
    @Override
    public boolean performReset() {
        AppPreferences.getInstance().clearHapticFeedback();

        //清除存档
        String savesDirectory = GamePaths.getSavesDirectory();
        String gamePath = getGamePath();
        // With no game selected, every .cfg in the saves directory is removed except those whose
        // base name ends in "_HOF". With a game, only that game's own .cfg is removed.
        if (TextUtils.isEmpty(gamePath)) {
            List<File> files = ArchiveExtractor.listFiles(savesDirectory, file -> {
                String baseName = FileUtils.getBaseName(file);
                return FileUtils.getExtension(file).equalsIgnoreCase("cfg") && !baseName.endsWith("_HOF");
            }, false);
            for (File file : files) {
                ArchiveExtractor.deleteFile(file);
            }
        } else {
            // Example: a game path ending in bor.pak removes Saves/bor.cfg, provided getBaseName
            // drops the extension.
            ArchiveExtractor.deletePath(savesDirectory + "/" + FileUtils.getBaseName(gamePath) + ".cfg");
        }
        return false;
    }

    @Override
    public void startGame() {
        final List<String> commandLine = new ArrayList<>();
        // The engine receives two arguments in this order: the base directory, then the game path
        // held by OperateManager.
        commandLine.add(GamePaths.getBaseDirectory());
        commandLine.add(OperateManager.gamePath);
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("command_line", commandLine.toArray(new String[0]));
        startActivity(intent);
    }

    @Override
    public int resolveMode(String path) {
        // Every path resolves to mode 0.
        return 0;
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public void onGameReady(String gamePath, boolean isExternalLaunch) {
        final File gameFile = new File(gamePath);
        if (!gameFile.exists()) {
            //rom文件不存在
            showErrorAndFinish("游戏文件不存在,请重新下载");
            return;
        }
        // The game file exists, so the launcher finishes after a delay.
        finishWithDelay();
    }

    @Override
    public void deleteGame(Uri gameFileUri, Uri gameDirUri, String gamePath, boolean keepSaves, DeleteResultCallback callback) {
        // The callback runs inside the executor task, not on the calling thread.
        BackgroundExecutor.getInstance().execute(() -> {
            // 0 means nothing was removed or the target was null, 1 that the game's directory was
            // deleted, 3 that keepSaves was false; 3 overrides 1.
            int resultCode = 0;
            try {
                File targetFile;
                if (!TextUtils.isEmpty(gamePath)) {
                    targetFile = new File(gamePath);
                } else {
                    // Without a plain path, the file Uri takes precedence and the directory Uri is
                    // the fallback.
                    Uri activeUri = (gameFileUri == null) ? gameDirUri : gameFileUri;
                    targetFile = UriFileUtil.getFileFromUri(activeUri);
                }
                // This early return sends 0 and skips the final callback, so the callback is
                // called once on every path.
                if (targetFile == null) {
                    callback.onDeleteResult(0);
                    return;
                }
                String baseName = null;
                // A base name is taken only when the target is a file, so deleting by directory
                // never clears saves by name.
                if (targetFile.isFile()) {
                    baseName = FileUtils.getBaseName(targetFile);
                }
                // The whole directory holding the game is deleted, not just the game file.
                if (ArchiveExtractor.deleteFile(toDirectory(targetFile))) {
                    resultCode = 1;
                }
                if (!keepSaves) {
                    if (!TextUtils.isEmpty(baseName)) {
                        String finalBaseName = baseName;
                        // Example: base name "bor" matches "bor.cfg" and "bor.s00" but not
                        // "bor2.cfg", because of the trailing dot.
                        List<File> files = ArchiveExtractor.listFiles(GamePaths.getSavesDirectory(), file -> {
                            return file.getName().startsWith(finalBaseName + ".");
                        });
                        for (File file : files) {
                            ArchiveExtractor.deleteFile(file);
                        }
                    }
                    resultCode = 3;
                }
            } catch (Exception e) {
                // Any exception is swallowed, and the callback still receives whatever code had
                // been set before it was thrown.
                e.printStackTrace();
            }
            callback.onDeleteResult(resultCode);
        });
    }

    /**
     * Returns a directory unchanged and any other path's parent, including a path that does not
     * exist.
     */
    private File toDirectory(File gameFile) {
        if (gameFile.isDirectory()) {
            return gameFile;
        } else {
            return gameFile.getParentFile();
        }
    }
}
