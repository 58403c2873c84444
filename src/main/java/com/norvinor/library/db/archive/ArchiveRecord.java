/*
 * Local save record that adds upload time, content text and a timestamp to the base archive
 * fields.
 */
package com.norvinor.library.db.archive;

import com.norvinor.library.bean.BaseLocalArchiveBean;

public class ArchiveRecord extends BaseLocalArchiveBean {
    public String getUploadTime() {
        return uploadTime;
    }

    public String getContent() {
        return content;
    }

    /**
     * Leaves timestamp null; the name, time and path arguments go to the base class.
     */
    public ArchiveRecord(int id, String name, String content, String fileTime, String localPicturePath, String localFilePath, String uploadTime) {
        super(id, name, fileTime, localPicturePath, localFilePath);
        this.uploadTime = uploadTime;
        this.content = content;
    }

    /**
     * The only constructor that sets timestamp, which has no getter here.
     */
    public ArchiveRecord(int id, String name, String content, String fileTime, String localPicturePath, String localFilePath, String uploadTime, String timestamp) {
        super(id, name, fileTime, localPicturePath, localFilePath);
        this.uploadTime = uploadTime;
        this.timestamp = timestamp;
        this.content = content;
    }

    /**
     * All three fields declared here stay null.
     */
    public ArchiveRecord(){

    }

    private String uploadTime;
    private String content;
    private String timestamp;

}
