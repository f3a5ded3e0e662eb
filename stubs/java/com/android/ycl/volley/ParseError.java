/*
 * Stand-in for the SDK's private Volley fork: a response that could not be parsed
 * (hands on to the served Volley through VolleyError).
 */
package com.android.ycl.volley;

public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
