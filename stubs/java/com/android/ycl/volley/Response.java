/*
 * Stand-in for the SDK's private Volley fork: a parsed result or an error, as the served Volley's
 * Response, plus the fork's ResponseListener that takes both the result and the error.
 */
package com.android.ycl.volley;

public class Response<T> {
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** One listener for the result and the error of a request. */
    public interface ResponseListener<T> extends Listener<T> {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
