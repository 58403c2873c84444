// Small replacement of OkGo's callback.Callback<T> over okhttp3: the events of a request.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    /** onStart: on the main thread, before the request is sent. */
    void onStart(Request<T, ? extends Request> request);

    /** convertResponse: on the worker thread, turns a successful (2xx) HTTP response into the body. */
    T convertResponse(okhttp3.Response response) throws Exception;

    /** onSuccess: on the main thread, with the converted body. */
    void onSuccess(Response<T> response);

    /** onCacheSuccess: this replacement keeps no cache, so it is never called. */
    void onCacheSuccess(Response<T> response);

    /** onError: on the main thread, for a network failure, a non-2xx code or a failed conversion. */
    void onError(Response<T> response);

    /** onFinish: on the main thread, last, after onSuccess or onError (also after a cancel). */
    void onFinish();

    /** uploadProgress: requests here send no body, so it is never called. */
    void uploadProgress(Progress progress);

    /** downloadProgress: on the main thread, while a download is written. */
    void downloadProgress(Progress progress);
}
