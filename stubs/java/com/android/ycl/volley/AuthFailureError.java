/*
 * Stand-in for the SDK's private Volley fork: the error getHeaders may throw; it is the served
 * Volley's AuthFailureError, so the served request queue handles it.
 */
package com.android.ycl.volley;

public class AuthFailureError extends com.android.volley.AuthFailureError {
    public AuthFailureError() {
    }
}
