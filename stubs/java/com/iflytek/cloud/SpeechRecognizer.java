/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), a cloud speech service that can't be had
 * here. The recogniser opens sessions as the real one does, but the service is out of reach: each
 * session started reports onError (ERROR_NO_NETWORK) to its listener on the main thread, once,
 * unless it is cancelled first. Audio written to an open session is accepted and dropped.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private Runnable session;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /** Sets a session parameter (SpeechConstant); the service that would read them is not here. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public synchronized int startListening(final RecognizerListener listener) {
        cancel();
        session = new Runnable() {
            @Override
            public void run() {
                synchronized (SpeechRecognizer.this) {
                    if (session != this) {
                        return;
                    }
                    session = null;
                }
                listener.onError(new SpeechError(ErrorCode.ERROR_NO_NETWORK, "网络连接发生异常"));
            }
        };
        mainThread.post(session);
        return ErrorCode.SUCCESS;
    }

    public synchronized int writeAudio(byte[] buffer, int offset, int length) {
        return session != null ? ErrorCode.SUCCESS : ErrorCode.ERROR_ENGINE_CALL_FAIL;
    }

    /** Ends the audio of the open session; its answer (the error) still comes. */
    public synchronized void stopListening() {
    }

    /** Ends the open session without an answer. */
    public synchronized void cancel() {
        if (session != null) {
            mainThread.removeCallbacks(session);
            session = null;
        }
    }

    public synchronized boolean destroy() {
        cancel();
        return true;
    }
}
