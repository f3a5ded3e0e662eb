/*
 * Stand-in for the SDK's private Volley fork: a request of the served Volley whose errors go to
 * the fork's ResponseListener and whose parsing works on the fork's NetworkResponse and Response.
 */
package com.android.ycl.volley;

public abstract class Request<T> extends com.android.volley.Request<T> {

    public Request(int method, String url, final Response.ResponseListener<?> listener) {
        super(method, url, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(VolleyError.of(error));
                }
            }
        });
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected final com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        Response<T> r = parseNetworkResponse(new NetworkResponse(response));
        if (r.isSuccess()) {
            return com.android.volley.Response.success(r.result, r.cacheEntry);
        }
        return com.android.volley.Response.error(r.error);
    }
}
