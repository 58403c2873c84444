/*
 * Builds the engine's base directory under the emulator directory and its Saves subfolder,
 * creating the base directory whenever a path is requested.
 */
package com.norvinor;

import com.norvinor.library.CheatShareHelper;
import com.norvinor.library.util.ArchiveExtractor;

import java.io.File;

public class GamePaths {

    public static String getSavesDirectory() {
        return getBaseDirectory() + "/Saves";
    }

    public static String getBaseDirectory() {
        String directory = CheatShareHelper.getEmulatorDir() + "/openbor";
        File file = new File(directory);
        ArchiveExtractor.ensureDirectory(file);
        return directory;
    }
}
