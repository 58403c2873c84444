// Small replacement of OkGo's request.base.Request<T, R> over okhttp3: what every request has (tag, client,
// params, headers) and execute(callback), which sends it on okhttp3 asynchronously. The callback hears of it on
// the main thread: onStart, then onSuccess or onError, then onFinish; convertResponse runs on okhttp's worker.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected OkHttpClient client;
    /** Each key keeps its values in the order they were added. */
    protected final Map<String, List<String>> params = new LinkedHashMap<>();
    protected final Headers.Builder headers = new Headers.Builder();

    /**
     * No common params or headers, retry count or cache mode are taken from the OkGo instance
     * here, unlike OkGo's Request constructor.
     */
    public Request(String url) {
        this.url = url;
    }

    /** The okhttp request to send, built from url, params, headers and tag. */
    protected abstract okhttp3.Request generateRequest();

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** Adds a parameter. It replaces earlier values of the key unless isReplace is given as false. */
    public R params(String key, String value, boolean... isReplace) {
        List<String> values = params.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
        return self();
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, boolean value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** Sends the request asynchronously; the callback's events are described at the top of this file. */
    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okGo.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (IllegalArgumentException e) {
            // A malformed url or header: fails like a request that got no HTTP response.
            deliver(null, callback, Response.<T>error(-1, e));
            return;
        }
        // There is no fallback client: client(...) must be called before execute. OkGo instead
        // sends with its global OkHttpClient when none was set.
        Call call = client.newCall(request);
        okGo.addCall(call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, Response.<T>error(-1, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    if (response.isSuccessful()) {
                        result = Response.success(callback.convertResponse(response), response.code());
                    } else {
                        result = Response.error(response.code(), new IOException("HTTP " + response.code() + " " + response.message() + " for " + response.request().url()));
                    }
                } catch (Exception e) {
                    result = Response.error(response.code(), e);
                } finally {
                    response.close();
                }
                deliver(call, callback, result);
            }
        });
    }

    /** Hands the result to the main thread; a cancelled call only gets onFinish. */
    private void deliver(final Call call, final Callback<T> callback, final Response<T> result) {
        OkGo okGo = OkGo.getInstance();
        if (call != null) {
            okGo.removeCall(call);
        }
        okGo.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (call == null || !call.isCanceled()) {
                    if (result.getException() == null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result);
                    }
                }
                callback.onFinish();
            }
        });
    }

    /** The tag that OkGo.cancelTag(tag) cancels this request by. */
    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** The client the request is sent with. */
    public R client(OkHttpClient client) {
        this.client = client;
        return self();
    }

    /** Sets a header, replacing an earlier one of the same name. */
    public R headers(String name, String value) {
        headers.set(name, value);
        return self();
    }
}
