// Small replacement of OkGo's callback.AbsCallback<T> over okhttp3: a Callback whose events do nothing unless
// overridden, except that onError logs the failure. Subclasses supply convertResponse.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> implements Callback<T> {
    private static final String TAG = "OkGo";

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // Nothing to prepare by default.
    }

    @Override
    public void onSuccess(Response<T> response) {
        // The body is dropped unless a subclass uses it.
    }

    @Override
    public void onCacheSuccess(Response<T> response) {
        // Never called, there is no cache.
    }

    @Override
    public void onError(Response<T> response) {
        Log.w(TAG, "request failed, code " + response.code(), response.getException());
    }

    @Override
    public void onFinish() {
        // Nothing to release by default.
    }

    @Override
    public void uploadProgress(Progress progress) {
        // Never called, requests here send no body.
    }

    @Override
    public void downloadProgress(Progress progress) {
        // Not shown by default.
    }
}
