// Stand-in for OkGo's model.Progress under the obfuscated name the code uses (b.b.a.j.c_2): how far a download is.
package b.b.a.j;

public class c_2 {
    /** From 0 to 1: bytes received / bytes expected (0 while the size is unknown, 1 once done). */
    public float fraction;

    public c_2(long currentSize, long totalSize, boolean done) {
        if (done) {
            fraction = 1f;
        } else if (totalSize > 0) {
            fraction = (float) currentSize / totalSize;
        }
    }
}
