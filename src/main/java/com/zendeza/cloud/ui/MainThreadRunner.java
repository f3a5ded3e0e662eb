/*
 * Runs work on the main thread now or later through a single static Handler bound to the main
 * Looper, and cancels posted work that has not run yet.
 */
package com.zendeza.cloud.ui;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread, now or later, and cancels work not yet run. */
public final class MainThreadRunner {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadRunner() {
    }

    public static void post(Runnable r) {
        HANDLER.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        HANDLER.postDelayed(r, delayMillis);
    }

    /**
     * Removes every pending post of this same Runnable instance; a run already in progress or
     * finished is not affected.
     */
    public static void cancel(Runnable r) {
        HANDLER.removeCallbacks(r);
    }
}
