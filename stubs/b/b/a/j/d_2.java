// Stand-in for OkGo's model.Response<T> under the obfuscated name the code uses (b.b.a.j.d_2):
// a() = body(), b() = code(), c() = getException().
package b.b.a.j;

public final class d_2<T> {
    private final T body;
    private final int code;
    private final Throwable exception;

    private d_2(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    /** A converted body from an HTTP response with this code. */
    public static <T> d_2<T> success(T body, int code) {
        return new d_2<>(body, code, null);
    }

    /** A failure: code is the HTTP code, or -1 when no HTTP response arrived. */
    public static <T> d_2<T> error(int code, Throwable exception) {
        return new d_2<>(null, code, exception);
    }

    /** body(): the converted body (null for an error). */
    public T a() {
        return body;
    }

    /** code(): the HTTP code, -1 when there was no HTTP response. */
    public int b() {
        return code;
    }

    /** getException(): why the request failed (null on success). */
    public Throwable c() {
        return exception;
    }
}
