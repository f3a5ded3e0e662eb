/*
 * Rewrites image addresses and adds request headers before the image loader downloads a picture. A
 * URL that begins with the store prefix from SharedConstants gets that prefix swapped for
 * ApiRequestFactory.filesUrl, and any other URL passes through unchanged. When the display
 * option's extra is a Map, its entries become request headers on the connection that
 * BaseImageDownloader built.
 */
package com.zendeza.cloud.request;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * The image loader's downloader: when a display option's extra is a header map (the app's auth
 * headers), each image request carries those headers. A picture of the file store is fetched from
 * its address (ApiRequestFactory.filesUrl).
 */
public class CustomImageDownloader extends BaseImageDownloader {

    public CustomImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        String store = com.zendeza.cloud.util.SharedConstants.QINIU_SERVER;
        // Only the leading prefix is replaced and the rest of the path is kept, so store +
        // "/a.png" is fetched as filesUrl + "/a.png".
        HttpURLConnection conn = super.createConnection(url.startsWith(store)
                ? ApiRequestFactory.filesUrl + url.substring(store.length()) : url, extra);
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) extra).entrySet()) {
                // An entry with a null key or value is skipped; any other key and value are sent
                // as their String.valueOf text.
                if (e.getKey() != null && e.getValue() != null) {
                    conn.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
        return conn;
    }
}
