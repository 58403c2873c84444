/*
 * Empties a directory by handing each direct entry to ArchiveExtractor.deleteFile.
 */
package com.norvinor.screentranslate.util;

import com.norvinor.library.util.ArchiveExtractor;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 删除目录下的所有内容，保留目录本身。路径为空或不是目录时不做处理。
     */
    public static void clearDir(String dir) {
        if (StringUtils.isEmpty(dir)) return;
        File[] files = new File(dir).listFiles();
        // listFiles is null when the path is not a directory or cannot be read.
        if (files == null) return;
        for (File file : files) {
            ArchiveExtractor.deleteFile(file);
        }
    }
}
