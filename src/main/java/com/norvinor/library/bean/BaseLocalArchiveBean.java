/*
 * A record of one local archive. Its values are set only through the five-argument constructor and
 * read through getters; the no-argument constructor leaves id at 0 and every string null.
 */
package com.norvinor.library.bean;

/**
 * Fields shared by every archive kept on this device: its id, name, file time, and the paths of
 * its cover picture and save file.
 */
public class BaseLocalArchiveBean {
    private int id;
    private String name;
    /**
     * The file time is kept as a string and passed through without parsing.
     */
    private String fileTime;
    /**
     * Both paths are stored as given; nothing here checks that the files exist.
     */
    private String localPicturePath;
    private String localFilePath;

    public BaseLocalArchiveBean() {
    }

    public BaseLocalArchiveBean(int id, String name, String fileTime, String localPicturePath, String localFilePath) {
        this.id = id;
        this.name = name;
        this.fileTime = fileTime;
        this.localPicturePath = localPicturePath;
        this.localFilePath = localFilePath;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFileTime() {
        return fileTime;
    }

    public String getLocalPicturePath() {
        return localPicturePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }
}
