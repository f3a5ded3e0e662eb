/*
 * Stand-in for the SDK's private fork of Volley (com.android.ycl.volley), which no registry serves.
 * It hands on to the served Volley (com.android.volley): the fork's error type is Volley's error,
 * keeping the failed response (networkResponse) that the SDK reads.
 */
package com.android.ycl.volley;

public class VolleyError extends com.android.volley.VolleyError {
    public VolleyError() {
    }

    public VolleyError(com.android.volley.NetworkResponse response) {
        super(response);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }

    /** The fork's form of an error that the served Volley reported. */
    static VolleyError of(com.android.volley.VolleyError error) {
        if (error instanceof VolleyError) {
            return (VolleyError) error;
        }
        VolleyError e = error.networkResponse != null ? new VolleyError(error.networkResponse) : new VolleyError();
        e.initCause(error);
        return e;
    }
}
