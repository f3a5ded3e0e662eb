/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registry): one request under way;
 * cancelling it closes its connection and tells its callback onCancelled instead of the result.
 */
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The connection now open for this request (closed by cancel). */
    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
        if (cancelled) connection.disconnect();
    }
}
