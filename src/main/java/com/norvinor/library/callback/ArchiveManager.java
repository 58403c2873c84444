package com.norvinor.library.callback;

import com.norvinor.library.bean.ArchiveBean;

import java.util.List;

/**
 * The game's saves as the archive list shows them, and what its buttons do with one: read, overwrite
 * with the current progress, share, create and delete.
 */
public interface ArchiveManager {
    void readArchive(int id);
    void shareArchive(ArchiveBean archive);
    void deleteArchive(int id);
    boolean isEmpty();
    void overwriteArchive(int id);
    void createArchive();
    List<ArchiveBean> getArchives();
}
