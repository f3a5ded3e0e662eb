/*
 * Wraps the PhotoView zoomable image view so that a page can be filled from a decoded Bitmap.
 */
package com.zendeza.cloud.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/** A photo that can be zoomed and tapped (a page of the photo viewer). */
public class MyPhotoView extends PhotoView {
    public MyPhotoView(Context context) {
        super(context);
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bitmap goes straight to setImageBitmap, with no scaling or recycling here.
     */
    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
