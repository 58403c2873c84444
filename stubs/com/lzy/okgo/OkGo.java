// Small replacement of OkGo (com.lzy.okgo, an HTTP library) over okhttp3: it keeps the calls in flight so they can
// be cancelled by tag, and delivers callbacks on the main thread.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OkGo {
    private static volatile OkGo instance;

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final List<Call> calls = new ArrayList<>();

    private OkGo() {
    }

    public static OkGo getInstance() {
        if (instance == null) {
            synchronized (OkGo.class) {
                if (instance == null) {
                    instance = new OkGo();
                }
            }
        }
        return instance;
    }

    /** Cancels every call in flight whose request was given this tag. */
    public void cancelTag(Object tag) {
        // A null tag throws here, where OkGo returns without cancelling anything. Only calls
        // registered through addCall are seen, not the client dispatcher's whole queue.
        synchronized (calls) {
            for (Call call : calls) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    /** Called by a request when its call is enqueued. */
    public void addCall(Call call) {
        synchronized (calls) {
            calls.add(call);
        }
    }

    /** Called by a request when its call has ended, before its callbacks are delivered. */
    public void removeCall(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }

    /** Runs the task on the main thread: at once when called there, otherwise posted in order. */
    public void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            delivery.post(task);
        }
    }
}
