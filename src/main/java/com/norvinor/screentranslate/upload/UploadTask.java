/*
 * Sends a TranslateRequest through one OkHttpClient shared by all tasks and remembers the latest
 * Call so it can be cancelled. setRequest must come before execute, since execute builds whatever
 * request is set at that moment.
 */
package com.norvinor.screentranslate.upload;

import com.norvinor.screentranslate.http.ResponseCallback;
import com.norvinor.screentranslate.request.TranslateRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 上传截图并获取翻译结果。The same task may be executed again for every translation; each run
 * sends the request as it is at that moment, and cancel() stops the run in flight.
 */
public class UploadTask {
    private static OkHttpClient client;
    private TranslateRequest request;
    private Call call;

    /**
     * Created lazily on first use under the class lock, so concurrent first calls still share one
     * client and its connection pool.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public void setRequest(TranslateRequest request) {
        this.request = request;
    }

    /**
     * Builds the request on the calling thread, since it reads the image, and sends it in the
     * background. The callback hears from OkHttp's thread.
     */
    public void execute(ResponseCallback callback) {
        Call newCall;
        try {
            newCall = getClient().newCall(request.build());
        } catch (IOException e) {
            // A build failure is reported through the same callback with a null Call, and the
            // previously stored call is left as it was.
            callback.onFailure(null, e);
            return;
        }
        call = newCall;
        newCall.enqueue(callback);
    }

    /**
     * 取消正在进行的上传
     */
    public void cancel() {
        Call current = call;
        if (current != null) {
            // OkHttp reports a cancelled call to the callback's onFailure.
            current.cancel();
            call = null;
        }
    }
}
