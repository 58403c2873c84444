// Small replacement of OkGo's interceptor.HttpLoggingInterceptor over okhttp3: an Interceptor that logs each
// exchange through java.util.logging under the given tag.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpLoggingInterceptor implements Interceptor {
    /** Bodies are logged only when textual, and at most this many bytes of each. */
    private static final long MAX_BODY_LOG = 64 * 1024;

    /** NONE logs nothing, BODY the request and status lines, the headers and the
     * textual response bodies. */
    public enum Level {
        /**
         * OkGo's own Level also has BASIC and HEADERS; only NONE and BODY exist here.
         */
        NONE, BODY
    }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    /** What is logged. */
    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    /** The level it is logged at. */
    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }

        // The app's requests are GETs, with no body to log.
        log("--> " + request.method() + ' ' + request.url());
        logHeaders(request.headers());
        log("--> END " + request.method());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        log("<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url() + " (" + tookMs + "ms)");
        logHeaders(response.headers());
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            MediaType type = responseBody.contentType();
            if (isText(type)) {
                // peekBody leaves the body for the caller to read.
                log(response.peekBody(MAX_BODY_LOG).string());
            } else {
                log("(body of type " + type + ", " + responseBody.contentLength() + " bytes, not logged)");
            }
        }
        log("<-- END HTTP");
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            log(headers.name(i) + ": " + headers.value(i));
        }
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("html");
    }
}
