/*
 * Runs tasks on one static cached thread pool, created on first use and replaced once shut down;
 * submit returns each task's Future.
 */
package com.garvotia.tools.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {
    private static ExecutorService executor;
    public static Future<?> submit(Runnable task) {
        ensureExecutor();
        return executor.submit(task);
    }
    public static void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
    }
}
