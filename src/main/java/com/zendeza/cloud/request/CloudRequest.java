/*
 * Sends a Volley request that expects a JSON object, using GET unless a method is given. Each
 * request attaches the auth headers supplied by the application singleton. When the response
 * arrives, parseNetworkResponse decodes the body with the charset named in the response headers,
 * builds a JSONObject and a cache entry, and deliverResponse passes the object to the listener.
 * When Requests.DEBUG_ENABLED is set, it also logs the URL, the milliseconds since construction
 * and the raw body.
 */
package com.zendeza.cloud.request;

import android.util.Log;

import com.android.ycl.volley.AuthFailureError;
import com.android.ycl.volley.Cache;
import com.android.ycl.volley.NetworkResponse;
import com.android.ycl.volley.ParseError;
import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.toolbox.HttpHeaderParser;
import com.zendeza.cloud.CloudApplication;

import java.util.Map;

import org.json.JSONObject;

public class CloudRequest extends Request<JSONObject> {

    private static final String TAG = "CloudRequest";
    // use to calculate the request time.
    private long startTime = 0;

    private final Response.Listener<JSONObject> mListener;
    private String url;

    /**
     * The start time is taken at construction, so the logged elapsed time covers time spent queued
     * as well as the network exchange.
     */
    public CloudRequest(int method, String url, Response.ResponseListener<JSONObject> mListener) {
        super(method, url, mListener);
        this.mListener = mListener;
        this.url = url;
        startTime = System.currentTimeMillis();
    }

    public CloudRequest(String url, Response.ResponseListener<JSONObject> mListener) {
        this(Method.GET, url, mListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The headers are requested from the application on every call, and the cast requires
        // getInstance to return a CloudApplication.
        return ((CloudApplication) CloudApplication.getInstance()).getAuthHeaders();
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // The charset comes from the response headers, so a body in a non-default encoding is
            // still decoded correctly before JSON parsing.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            if (Requests.DEBUG_ENABLED) {
                Log.d(TAG, startTime + "request end time--> " + url);
                Log.d(TAG, System.currentTimeMillis() - startTime+ " 毫秒" + "  request used time.");
                Log.d(TAG, System.currentTimeMillis() + " back jsonString is--> " + jsonString);
                Log.d(TAG, "----------------------------------------------------------");
            }
            // The cache entry is built from the response's caching headers, so Volley's cache
            // follows the server's rules for this response.
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            JSONObject jsonObject = new JSONObject(jsonString);
            result = Response.success(jsonObject, entry);
        } catch (Exception e) {
            e.printStackTrace();
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
