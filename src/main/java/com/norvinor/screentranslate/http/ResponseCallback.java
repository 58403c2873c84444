/*
 * Adapts OkHttp's Callback into two hooks, one for the body text and one for any failure, which
 * subclasses override. The final overrides route every outcome into exactly one hook call, and
 * onResponse always closes the response whatever happens.
 */
package com.norvinor.screentranslate.http;

import com.norvinor.library.util.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns an OkHttp reply into its body text. Both hooks run on OkHttp's worker thread, so
 * subclasses move any view work to the main thread themselves.
 */
public class ResponseCallback implements Callback {

    /**
     * 请求成功，返回响应内容
     */
    protected void onResponse(String json) {
        Logger.info("translate response length=" + (json == null ? 0 : json.length()));
    }

    /**
     * 请求失败，包括网络错误、HTTP错误和取消请求
     */
    protected void onFailure(Throwable t) {
        Logger.error("translate request failed: " + t);
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        onFailure(e);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes an IOException carrying the code and
            // message, e.g. "HTTP 500 Internal Server Error", so callers see HTTP errors as
            // failures.
            if (!response.isSuccessful() || body == null) {
                onFailure(new IOException("HTTP " + response.code() + " " + response.message()));
                return;
            }
            String json = body.string();
            onResponse(json);
        } catch (IOException e) {
            onFailure(e);
        } finally {
            response.close();
        }
    }
}
