/*
 * Stand-in for the SDK's private Volley fork: the one request queue of the served Volley that the
 * SDK's requests go into (and are cancelled from by tag).
 */
package com.android.ycl.volley.image;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Image {
    private static Image instance;
    private RequestQueue queue;
    private Context context;

    public static synchronized Image getInstance() {
        if (instance == null) {
            instance = new Image();
        }
        return instance;
    }

    /** The context the queue keeps its disk cache in; set once, before the first request. */
    public synchronized void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public synchronized RequestQueue getRequestQueue() {
        if (queue == null) {
            if (context == null) {
                throw new IllegalStateException("Image.init(context) was not called");
            }
            queue = Volley.newRequestQueue(context);
        }
        return queue;
    }
}
