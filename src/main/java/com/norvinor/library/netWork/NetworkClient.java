/*
 * Builds GET requests for the app's network calls. Each url first passes through resolveUrl, then
 * the request gets a tag, the one shared OkHttpClient and a VersionCode parameter taken from the
 * package's versionCode. The client is created lazily on first use and reused after that, so its
 * settings are fixed from then on.
 */
package com.norvinor.library.netWork;

import android.content.Context;

import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.request.GetRequest;
import com.norvinor.library.App;
import com.norvinor.library.OperateManager;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class NetworkClient {

    private static OkHttpClient client;

    /**
     * When set (e.g. "http://127.0.0.1:8080"), requests to the *.example hosts go to this address
     * instead, keeping their path and query. Unset, every url stays as given.
     */
    public static String exampleHostsServer;

    static String resolveUrl(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (exampleHostsServer == null || parsed == null || !parsed.host().endsWith(".example")) return url;
        HttpUrl server = HttpUrl.get(exampleHostsServer);
        return parsed.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }

    private static OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Read, write and connect each time out after 15 000 ms.
            builder.readTimeout(15 * 1000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(15 * 1000, TimeUnit.MILLISECONDS);
            builder.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS);
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor("OkGo");
            // Bodies are logged only if OperateManager.isGameRunning() is true when the client is
            // first built, and later changes have no effect.
            HttpLoggingInterceptor.Level level = OperateManager.isGameRunning() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
            logging.setPrintLevel(level);
            logging.setColorLevel(Level.INFO);
            builder.addInterceptor(logging);

            client = builder.build();
        }
        return client;
    }

    public static <T> GetRequest<T> createRequestWithTag(String url, Object tag) {
        // The request is tagged with the caller's object, so OkGo's cancelTag on that object
        // cancels it. The version code comes from the application context.
        return new GetRequest<T>(resolveUrl(url)).tag(tag).client(getClient()).params("VersionCode", getVersionCode(App.getAppContext()));
    }

    public static <T> GetRequest<T> createRequestWithContext(String url, Context context) {
        return new GetRequest<T>(resolveUrl(url)).tag(context).client(getClient()).params("VersionCode", getVersionCode(context));
    }

    /**
     * Returns 0 when the package info can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
