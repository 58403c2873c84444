// Small replacement of OkGo's model.Progress over okhttp3: how far a download is.
package com.lzy.okgo.model;

/**
 * Only fraction is kept, unlike OkGo's Progress, which also carries the sizes, speed and status.
 */
public class Progress {
    /** From 0 to 1: bytes received / bytes expected (0 while the size is unknown, 1 once done). */
    public float fraction;

    public Progress(long currentSize, long totalSize, boolean done) {
        if (done) {
            fraction = 1f;
        } else if (totalSize > 0) {
            fraction = (float) currentSize / totalSize;
        }
    }
}
