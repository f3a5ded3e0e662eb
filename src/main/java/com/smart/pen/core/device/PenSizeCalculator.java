/*
 * Fits an image into a view while keeping its aspect ratio, then caps the shorter fitted side.
 * Callers set the image and view sizes, call computeFit to fill the scaled sizes and centring
 * offsets, and only then call clampToLimit, which reads those scaled sizes.
 */
package com.smart.pen.core.device;

public class PenSizeCalculator {
    public int imageWidth, imageHeight;
    public int scaledWidth, scaledHeight;
    public int viewWidth, viewHeight;
    public int fittedWidth, fittedHeight;
    public int offsetX, offsetY;

    /**
     * Example: image 400x200 in view 300x100 gives scaledWidth 300 and scaledHeight 150; that is
     * too tall, so ratio 100/150 gives 200x100 with offsetX 50 and offsetY 0. Square images take
     * the portrait branch.
     */
    public void computeFit() {
        float ratio;
        if(imageWidth > imageHeight) {
            scaledWidth = viewWidth;
            ratio = (float)scaledWidth / imageWidth;
            scaledHeight =(int)(imageHeight * ratio);
            // A full-width fit that is too tall is scaled down again to the view height.
            if(scaledHeight > viewHeight) {
                ratio = (float)viewHeight / scaledHeight;
                scaledWidth = (int)(scaledWidth * ratio);
                scaledHeight = viewHeight;

                offsetX = (viewWidth - scaledWidth) / 2;
                offsetY = 0;
            }else{
                offsetX = 0;
                offsetY = (viewHeight - scaledHeight) / 2;
            }
        }else{
            scaledHeight = viewHeight;
            ratio = (float)scaledHeight / imageHeight;
            scaledWidth = (int)(imageWidth * ratio);
            // A full-height fit that is too wide is scaled down again to the view width.
            if(scaledWidth > viewWidth) {
                ratio = (float)viewWidth / scaledWidth;
                scaledHeight = (int)(scaledHeight * ratio);
                scaledWidth = viewWidth;

                offsetX = 0;
                offsetY = (viewHeight - scaledHeight) / 2;
            }else{
                offsetX = (viewWidth - scaledWidth) / 2;
                offsetY = 0;
            }
        }
    }

    /**
     * Example: scaled 200x100 with limit 50 caps the height at 50 and scales the width by 50/100
     * to 100; sides already within the limit stay unchanged.
     */
    public void clampToLimit(int sizeLimit) {
        fittedWidth = scaledWidth;
        fittedHeight = scaledHeight;
        if(fittedWidth > fittedHeight) {
            if(fittedHeight > sizeLimit) {
                fittedHeight = sizeLimit;
                fittedWidth = (int)(fittedWidth * ((float)sizeLimit / scaledHeight));
            }
        }else{
            if(fittedWidth > sizeLimit) {
                fittedWidth = sizeLimit;
                fittedHeight = (int)(fittedHeight * ((float)sizeLimit / scaledWidth));
            }
        }
    }
}
