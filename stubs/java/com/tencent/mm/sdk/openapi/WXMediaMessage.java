/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): a message to share, its text
 * and thumbnail around one media object (text or web page).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    /** What a message carries: WXTextObject, WXWebpageObject, WXImageObject. */
    public interface IMediaObject {
    }

    public String title;

    public String description;

    /**
     * Only set directly here, while the real class can also fill it from a bitmap through
     * setThumbImage.
     */
    public byte[] thumbData;

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
