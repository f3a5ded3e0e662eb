/*
 * Main-thread Handler for MainActivity that holds the activity only weakly and silently drops
 * every message once the activity is gone or finishing, so queued work never reaches a closed
 * screen.
 */
package cn.teltaren.gdxxt.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主界面的主线程Handler（延迟初始化等），只弱引用主界面，界面关闭后不再处理。
 */
class MainHandler extends Handler {

    private final WeakReference<MainActivity> activityRef;

    MainHandler(MainActivity activity) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<MainActivity>(activity);
    }

    @Override
    public void dispatchMessage(Message msg) {
        MainActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.dispatchMessage(msg);
    }
}
