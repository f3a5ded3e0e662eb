/*
 * A single host callback that receives title, text, image URL and link, and returns a boolean.
 */
package com.zendeza.cloud.util;

/** Implemented by the host app: shares a title, text, image and link through the host. */
public interface ShareRequestHandler {
    boolean share(String title, String content, String imgUrl, String url);
}
