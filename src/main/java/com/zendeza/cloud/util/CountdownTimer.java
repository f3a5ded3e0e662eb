package com.zendeza.cloud.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * Counts time up to a duration in steps of an interval (milliseconds), on the main thread; it can
 * be paused and started again where it stopped.
 */
public class CountdownTimer {

    public interface CountdownListener {
        void onTick(long elapsedMillis);

        void onFinish();

        default void onCountdownStart() {
        }

        default void onCountdownPause() {
        }

        default void onCountdownStop() {
        }
    }

    private final long interval;
    private final long duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownListener listener;
    private long elapsed;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            elapsed += interval;
            if (listener != null) {
                listener.onTick(elapsed);
            }
            if (elapsed >= duration) {
                running = false;
                if (listener != null) {
                    listener.onCountdownStop();
                    listener.onFinish();
                }
            } else {
                handler.postDelayed(this, interval);
            }
        }
    };

    public CountdownTimer(int interval, int duration) {
        this.interval = interval;
        this.duration = duration;
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        if (listener != null) {
            listener.onCountdownStart();
        }
        handler.postDelayed(tick, interval);
    }

    public void pause() {
        if (running) {
            running = false;
            handler.removeCallbacks(tick);
            if (listener != null) {
                listener.onCountdownPause();
            }
        }
    }

    /** Milliseconds as mm:ss. */
    public static String formatMinutesSeconds(long millis) {
        long s = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
