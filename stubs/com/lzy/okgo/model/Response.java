// Small replacement of OkGo's model.Response<T> over okhttp3: the outcome of a request.
package com.lzy.okgo.model;

/**
 * Holds no raw okhttp call or response and no headers, unlike OkGo's Response, which carries both.
 */
public final class Response<T> {
    private final T body;
    private final int code;
    private final Throwable exception;

    private Response(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    /** A converted body from an HTTP response with this code. */
    public static <T> Response<T> success(T body, int code) {
        return new Response<>(body, code, null);
    }

    /** A failure: code is the HTTP code, or -1 when no HTTP response arrived. */
    public static <T> Response<T> error(int code, Throwable exception) {
        return new Response<>(null, code, exception);
    }

    /** The converted body (null for an error). */
    public T body() {
        return body;
    }

    /** The HTTP code, -1 when there was no HTTP response. */
    public int code() {
        return code;
    }

    /** Why the request failed (null on success). */
    public Throwable getException() {
        return exception;
    }
}
