/*
 * Queues tasks onto one shared background thread, so they run in submission order and never
 * overlap.
 */
package com.zendeza.cloud.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks one after another on one background thread. */
public class SerialTaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "cloud-serial");
        // A daemon thread, so the idle worker doesn't keep the process alive.
        t.setDaemon(true);
        return t;
    });

    public static void runSerially(Runnable task) {
        EXECUTOR.execute(task);
    }
}
