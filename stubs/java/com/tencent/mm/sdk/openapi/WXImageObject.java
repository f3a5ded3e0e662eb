/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): a picture shared as a message,
 * taken from a bitmap.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public Bitmap bitmap;

    /**
     * The real class can also be built from image bytes or a file path (imageData, imagePath).
     */
    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
