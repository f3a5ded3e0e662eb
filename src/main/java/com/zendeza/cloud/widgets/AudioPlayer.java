/*
 * Wraps one MediaPlayer that plays a file path or URL and reports progress. play resets the
 * player, loads and starts the source, then posts a runnable on the main thread that sends
 * position and duration to the listener every 500 ms while playing. stop removes that runnable and
 * stops the player if it is playing.
 */
package com.zendeza.cloud.widgets;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/** Plays a voice file or URL and reports its progress every half second. */
public class AudioPlayer {

    public interface OnPlayProgressListener {
        void onProgress(int position, int duration);
    }

    /**
     * Created once and reused for every play, so each play must reset it first.
     */
    public MediaPlayer mediaPlayer;
    private OnPlayProgressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself only while playing, so the ticks stop by themselves when playback ends or is
     * stopped.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    public AudioPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    public AudioPlayer(OnPlayProgressListener listener) {
        this();
        this.listener = listener;
    }

    public void setProgressListener(OnPlayProgressListener listener) {
        this.listener = listener;
    }

    public void play(File file) {
        play(file.getAbsolutePath());
    }

    public void play(String source) {
        try {
            // Returns the reused player to its idle state, which is needed before a new data
            // source can be set.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(source);
            // prepare blocks the calling thread until the source is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The first progress tick runs on the next main-loop turn, then every 500 ms.
            handler.post(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnPlayProgressListener(OnPlayProgressListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void stop() {
        // Pending ticks are removed first so no progress is reported after stop.
        handler.removeCallbacks(progress);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }
}
