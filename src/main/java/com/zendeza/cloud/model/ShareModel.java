/*
 * Plain holder whose four public fields are set together by the constructor and stay mutable
 * afterwards; nothing checks them for null.
 */
package com.zendeza.cloud.model;

/** What is shared through the host app: a title, a text, an image and a link. */
public class ShareModel {

    public String title;
    public String content;
    public String imageUrl;
    public String url;

    public ShareModel(String title, String content, String imageUrl, String url) {
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.url = url;
    }
}
