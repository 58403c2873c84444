// Stand-in for OkGo's callback.Callback<T> under the obfuscated name the code uses (b.b.a.d.b_2).
// Method names as the code implements them: a(request) = onStart, a(okhttp3.Response) = convertResponse,
// b(response) = onSuccess, c(response) = onCacheSuccess, a(response) = onError, a() = onFinish,
// a(progress) = uploadProgress, b(progress) = downloadProgress.
package b.b.a.d;

import b.b.a.j.c_2;
import b.b.a.j.d_2;

import okhttp3.Response;

public interface b_2<T> {
    /** onStart: on the main thread, before the request is sent. */
    void a(b.b.a.k.b.c_2<T, ? extends b.b.a.k.b.c_2> request);

    /** convertResponse: on the worker thread, turns a successful (2xx) HTTP response into the body. */
    T a(Response response) throws Exception;

    /** onSuccess: on the main thread, with the converted body. */
    void b(d_2<T> response);

    /** onCacheSuccess: this replacement keeps no cache, so it is never called. */
    void c(d_2<T> response);

    /** onError: on the main thread, for a network failure, a non-2xx code or a failed conversion. */
    void a(d_2<T> response);

    /** onFinish: on the main thread, last, after onSuccess or onError (also after a cancel). */
    void a();

    /** uploadProgress: requests here send no body, so it is never called. */
    void a(c_2 progress);

    /** downloadProgress: on the main thread, while a download is written. */
    void b(c_2 progress);
}
