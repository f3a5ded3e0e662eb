/*
 * Sends a Volley request whose response body is parsed into a JSON object, adding the auth headers
 * from the running CloudApplication to each call. Parsing decodes the body with the charset named
 * in the response headers, builds cache metadata from those same headers, and then hands the
 * parsed object to the listener on delivery. A body that cannot be parsed comes back as a
 * ParseError.
 */
package com.zendeza.cloud.request;

import com.android.ycl.volley.AuthFailureError;
import com.android.ycl.volley.Cache;
import com.android.ycl.volley.NetworkResponse;
import com.android.ycl.volley.ParseError;
import com.android.ycl.volley.Request;
import com.android.ycl.volley.Response;
import com.android.ycl.volley.toolbox.HttpHeaderParser;
import com.zendeza.cloud.CloudApplication;
import com.zendeza.common.BaseApplication;

import java.util.Map;

import org.json.JSONObject;

public class CloudJsonRequest extends Request<JSONObject> {
    private static final String TAG = "CloudRequest";
    private final Response.Listener<JSONObject> listener;
    private String url;
    private long startTime = 0;

    public CloudJsonRequest(int method, String url, final Response.ResponseListener<JSONObject> listener) {
        super(method, url, listener);
        this.listener = listener;
        this.url = url;
        startTime = System.currentTimeMillis();
    }

    /**
     * Convenience form that issues a GET.
     */
    public CloudJsonRequest(String url, final Response.ResponseListener<JSONObject> listener) {
        this(Method.GET, url, listener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Casts the application singleton to CloudApplication, so running under any other
        // BaseApplication subclass throws ClassCastException before the request is sent.
        return ((CloudApplication) BaseApplication.getInstance()).getAuthHeaders();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // HttpHeaderParser falls back to Volley's default charset when Content-Type names
            // none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            String endTimeText = startTime + "request end time--> " + url;
            String usedTimeText = (System.currentTimeMillis() - startTime) + " 毫秒 " + " request used time.";
            String responseText = System.currentTimeMillis() + " back jsonString is--> " + jsonString;

            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            // The cache entry lets Volley store and reuse the response according to the server's
            // cache headers.
            return Response.success(new JSONObject(jsonString), cacheEntry);

        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {

        listener.onResponse(response);
    }


}
