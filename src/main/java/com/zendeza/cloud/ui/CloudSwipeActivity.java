/*
 * Passes every touch event to registered listeners before normal dispatch while touchEnabled is
 * true. The listener list is created in onCreate, so registering or dispatching before then meets
 * a null list.
 */
package com.zendeza.cloud.ui;

import android.os.Bundle;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class CloudSwipeActivity extends CloudActivity {

    public static final String TAG = "CloudSwipeActivity";

    /**
     * When false, listeners are skipped but the event is still dispatched normally.
     */
    protected boolean touchEnabled = true;

    protected List<TouchEventListener> touchListeners;

    public void registerActionSheet(TouchEventListener listener) {
        this.touchListeners.add(listener);
    }

    public void removeTouchListener(TouchEventListener listener) {
        this.touchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchEnabled) {
            // Listeners run in registration order, and a listener added twice runs twice.
            for (TouchEventListener listener : touchListeners) {
                listener.onTouch(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (touchListeners == null) {
            touchListeners = new ArrayList<TouchEventListener>();
        }
    }

    public interface TouchEventListener {
        void onTouch(MotionEvent ev);
    }
}
