/*
 * Connects this game to the shared save-download screen. The screen targets EntryActivity, and
 * both a downloaded save and its cover go into the game's saves directory, named by the base name
 * of the market path.
 */
package com.norvinor;

import android.app.Activity;

import com.norvinor.library.ui.act.AbsDownloadArchiveActivity;
import com.norvinor.library.util.FileUtils;

public class DownloadArchiveActivity extends AbsDownloadArchiveActivity {
    @Override
    protected Class<? extends Activity> getTargetActivityClass() {
        return EntryActivity.class;
    }

    // The save is the game's Saves/<baseName>.cfg, the one EntryActivity's reset clears.
    @Override
    public String resolveArchivePath(String romName, String marketPath, int archiveId) {
        // romName and archiveId are not used here, so every shared save for one game resolves to
        // the same file.
        return GamePaths.getSavesDirectory() + "/" + FileUtils.getBaseName(marketPath) + ".cfg";
    }

    // The cover lies beside the save as Saves/<baseName>.png.
    @Override
    public String resolveCoverPath(String romName, String marketPath, int archiveId) {
        return GamePaths.getSavesDirectory() + "/" + FileUtils.getBaseName(marketPath) + ".png";
    }
}
