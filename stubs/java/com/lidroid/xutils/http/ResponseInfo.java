/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served by the registry): a successful reply,
 * its body text (or the downloaded file) in result.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
