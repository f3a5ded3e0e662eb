/*
 * Wraps a main-looper Handler; delivered messages and posted runnables are both checked against
 * the active flag when they run, not when they are queued.
 */
package com.zendeza.common.content;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread handler that runs posted work and hands messages to its owner only while the
 * owner is active.
 */
public class UiHandler {

    public interface Callback {
        boolean handleUiMessage(Message msg, int errorMsg, boolean isException);
    }

    private final Callback callback;
    /**
     * Volatile, so a change made on another thread is seen by the main thread at its next check.
     */
    private volatile boolean active = true;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (active && callback != null) {
                // arg1 is passed as errorMsg and a nonzero arg2 as isException; the callback's
                // boolean result is ignored.
                callback.handleUiMessage(msg, msg.arg1, msg.arg2 != 0);
            }
        }
    };

    public UiHandler(Callback callback) {
        this.callback = callback;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean post(final Runnable r) {
        return postDelayed(r, 0);
    }

    public boolean postDelayed(final Runnable r, long delayMillis) {
        return handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Work queued while the owner was active is dropped if the owner became inactive
                // before it ran.
                if (active) {
                    r.run();
                }
            }
        }, delayMillis);
    }
}
