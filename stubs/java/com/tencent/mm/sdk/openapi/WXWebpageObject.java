/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): a web page link to share.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    /**
     * The real class also has a constructor that takes this URL.
     */
    public String webpageUrl;
}
