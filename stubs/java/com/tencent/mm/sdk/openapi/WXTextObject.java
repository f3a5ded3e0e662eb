/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): plain text to share.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    /**
     * The real class also has a constructor that takes this text.
     */
    public String text;
}
