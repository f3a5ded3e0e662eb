/*
 * Stand-in for the SDK's private Volley fork: the cache entry type that parseNetworkResponse hands
 * back; it is the served Volley's Cache.Entry.
 */
package com.android.ycl.volley;

public interface Cache {
    class Entry extends com.android.volley.Cache.Entry {
    }
}
