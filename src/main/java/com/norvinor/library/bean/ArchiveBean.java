/*
 * Holds one archive entry, adding to the local archive base fields an integer type that callers
 * compare against the four constants declared here. The no-argument constructor leaves every field
 * at its default.
 */
package com.norvinor.library.bean;

public class ArchiveBean extends BaseLocalArchiveBean {
    public static final int NORMAL = 0;
    public static final int FAST = 1;
    public static final int AUTO = 2;
    public static final int NETWORK = 9;
    @Type
    private int type;

    public ArchiveBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArchiveBean(int type, int id, String name, String fileTime,
                       String localPicturePath, String localFilePath) {
        super(id, name, fileTime, localPicturePath, localFilePath);
        this.type = type;
    }

    public @interface Type {
    }
}
