/*
 * Runs background work on one process-wide single-thread executor, created by the holder class on
 * the first getInstance() call. Tasks therefore run one at a time, in the order they were
 * submitted.
 */
package com.norvinor.library.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台执行器
 */
public class BackgroundExecutor {
    private ExecutorService executor;

    private BackgroundExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static BackgroundExecutor getInstance() {
        return ExecutorHolder.instance;
    }

    /**
     * 在后台执行
     */
    public void execute(Runnable r) {
        if (executor != null) {
            executor.execute(r);
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    private static class ExecutorHolder {
        final static BackgroundExecutor instance = new BackgroundExecutor();
    }
}
