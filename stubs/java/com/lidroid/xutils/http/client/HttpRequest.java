/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registry): the request methods
 * HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * Only GET and POST exist in this stub; xUtils 2's HttpMethod also lists PUT, DELETE, HEAD and
     * other HTTP methods.
     */
    public enum HttpMethod {
        GET, POST
    }
}
