/*
 * Stand-in for the SDK's private Volley fork: the raw response (status, body, headers) of the
 * served Volley, under the fork's name.
 */
package com.android.ycl.volley;

public class NetworkResponse extends com.android.volley.NetworkResponse {
    public NetworkResponse(com.android.volley.NetworkResponse r) {
        super(r.statusCode, r.data, r.headers, r.notModified, r.networkTimeMs);
    }
}
