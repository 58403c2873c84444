/*
 * Callback that ignores the outcome of a request: convertResponse yields null, onError prints the
 * request's exception stack trace, and every other hook does nothing.
 * AbsDownloadArchiveActivity.notifyDownloadSaved uses it for a report whose reply is not read.
 */
package com.norvinor.library.netWork;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public class EmptyResponseCallback<T> implements Callback<T> {
    @Override
    public void onFinish() {

    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {

    }

    @Override
    public T convertResponse(okhttp3.Response response) {
        return null;
    }

    @Override
    public void onError(Response<T> response) {
        response.getException().printStackTrace();
    }

    @Override
    public void onCacheSuccess(Response<T> response) {

    }

    @Override
    public void onSuccess(Response<T> response) {

    }

    @Override
    public void uploadProgress(Progress progress) {

    }

    @Override
    public void downloadProgress(Progress progress) {

    }
}
