/*
 * Keeps the application context and a main-looper Handler in static fields that stay null until
 * onCreate runs. onCreate then turns on the statistics service's automatic tracing and registers
 * the app with ContextTracker.
 */
package com.norvinor.library;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import common.base.tracker.ContextTracker;

import com.baidu.mobstat.StatService;

public class App extends Application {
    private static Context appContext;
    private static Handler mainHandler;

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        mainHandler = new Handler(Looper.getMainLooper());
        StatService.autoTrace(this);
        ContextTracker.getInstance().track(this);
    }
}
