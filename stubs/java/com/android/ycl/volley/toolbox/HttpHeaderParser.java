/*
 * Stand-in for the SDK's private Volley fork: the served Volley's header parsing, answering with
 * the fork's Cache.Entry.
 */
package com.android.ycl.volley.toolbox;

import com.android.ycl.volley.Cache;
import com.android.ycl.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {
    public static String parseCharset(Map<String, String> headers) {
        return com.android.volley.toolbox.HttpHeaderParser.parseCharset(headers);
    }

    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        com.android.volley.Cache.Entry e = com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response);
        if (e == null) {
            return null;
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = e.data;
        entry.etag = e.etag;
        entry.serverDate = e.serverDate;
        entry.lastModified = e.lastModified;
        entry.ttl = e.ttl;
        entry.softTtl = e.softTtl;
        entry.responseHeaders = e.responseHeaders;
        return entry;
    }
}
