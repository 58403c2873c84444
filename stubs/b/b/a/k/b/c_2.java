// Stand-in for OkGo's request.base.Request<T, R> under the obfuscated name the code uses (b.b.a.k.b.c_2):
// what every request has (tag, client, params, headers) and execute(callback), which sends it on okhttp3
// asynchronously. The callback hears of it on the main thread: onStart, then onSuccess or onError, then onFinish;
// convertResponse runs on okhttp's worker. The short names are those the obfuscated callers use:
// a(tag), a(client), a(key, value, isReplace...) = params, a(name, value) = headers, a(callback) = execute.
package b.b.a.k.b;

import b.b.a.d.b_2;
import b.b.a.j.d_2;

import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class c_2<T, R extends c_2> {
    protected final String url;
    protected Object tag;
    protected OkHttpClient client;
    /** Each key keeps its values in the order they were added. */
    protected final Map<String, List<String>> params = new LinkedHashMap<>();
    protected final Headers.Builder headers = new Headers.Builder();

    public c_2(String url) {
        this.url = url;
    }

    /** The okhttp request to send, built from url, params, headers and tag. */
    protected abstract Request generateRequest();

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

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, boolean value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** Sends the request asynchronously; the callback's events are described at the top of this file. */
    public void execute(final b_2<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okGo.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.a(c_2.this);
            }
        });
        Request request;
        try {
            request = generateRequest();
        } catch (IllegalArgumentException e) {
            // A malformed url or header: fails like a request that got no HTTP response.
            deliver(null, callback, d_2.<T>error(-1, e));
            return;
        }
        Call call = client.newCall(request);
        okGo.addCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, d_2.<T>error(-1, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                d_2<T> result;
                try {
                    if (response.isSuccessful()) {
                        result = d_2.success(callback.a(response), response.code());
                    } else {
                        result = d_2.error(response.code(), new IOException("HTTP " + response.code() + " " + response.message() + " for " + response.request().url()));
                    }
                } catch (Exception e) {
                    result = d_2.error(response.code(), e);
                } finally {
                    response.close();
                }
                deliver(call, callback, result);
            }
        });
    }

    /** Hands the result to the main thread; a cancelled call only gets onFinish. */
    private void deliver(final Call call, final b_2<T> callback, final d_2<T> result) {
        OkGo okGo = OkGo.getInstance();
        if (call != null) {
            okGo.removeCall(call);
        }
        okGo.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (call == null || !call.isCanceled()) {
                    if (result.c() == null) {
                        callback.b(result);
                    } else {
                        callback.a(result);
                    }
                }
                callback.a();
            }
        });
    }

    /** tag(tag): the tag that OkGo.cancelTag(tag) cancels this request by. */
    public R a(Object tag) {
        this.tag = tag;
        return self();
    }

    /** client(client): the client the request is sent with. */
    public R a(OkHttpClient client) {
        this.client = client;
        return self();
    }

    /** params(key, value, isReplace...) */
    public R a(String key, String value, boolean... isReplace) {
        return params(key, value, isReplace);
    }

    /** params(key, value, isReplace...) */
    public R a(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** headers(name, value): sets a header, replacing an earlier one of the same name. */
    public R a(String name, String value) {
        headers.set(name, value);
        return self();
    }

    /** execute(callback) */
    public void a(b_2<T> callback) {
        execute(callback);
    }
}
