package com.norvinor.library.callback;

import com.norvinor.library.bean.ArchiveBean;

import java.util.List;

/**
 * Holds a list of archives. Entries are removed either by id or by list index.
 */
public interface ArchiveManager {
    void selectArchive(int type);
    void addArchive(ArchiveBean archive);
    void deleteArchive(int id);
    boolean isEmpty();
    void removeArchive(int index);
    void clearArchives();
    List<ArchiveBean> getArchives();
}
