/*
 * Resizes Android bitmaps and encodes them as JPEG bytes. scaleKeepAspect works out target
 * dimensions from the shorter side and passes them to scale. scale builds a matrix-scaled copy
 * with filtering on. toJpegBytes compresses a bitmap into an in-memory byte array.
 */
package com.smart.pen.core.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

/**
 * 图像缩放与编码的工具类
 */
public class BitmapUtils {


    /**
     * 缩放
     *
     * @param source 源
     * @param width  缩放宽度
     * @param height 缩放高度
     * @return 缩放后的图
     */
    public static Bitmap scale(Bitmap source, int width, int height) {
        int source_width = source.getWidth();
        int source_height = source.getHeight();
        // Returns the same instance when no resize is needed, so callers must not recycle the
        // result separately from the source.
        if (source_width == width && source_height == height) {
            return source;
        }
        Matrix m = new Matrix();
        // Each axis scales independently, so aspect ratio is kept only if the caller's width and
        // height keep it.
        m.postScale((float) width / source_width, (float) height / source_height);
        // Passing a matrix with filter true draws the whole source through the scale with bilinear
        // smoothing into a new bitmap.
        return Bitmap.createBitmap(source, 0, 0, source_width, source_height, m, true);
    }


    /**
     * 按比例缩放至size
     *
     * @param source 源
     * @param size   较短一边缩放后的长度
     * @return 缩放后的图
     */
    public static Bitmap scaleKeepAspect(Bitmap source, int size) {
        // A square image takes the else branch, so 500x500 with size 200 becomes 200x200.
        int w = source.getWidth();
        int h = source.getHeight();

        int nw = w;
        int nh = h;
        // Only the shorter side is clamped to size; images already at or below size keep their
        // dimensions.
        if (w > h) {
            if (h > size) {
                nh = size;
                // Example: 800x400 with size 200 gives 200 high and 400 wide; the cast truncates
                // the fraction.
                nw = (int) ((float) size / h * w);
            }
        } else if (w > size) {
            nw = size;
            // Example: 400x800 with size 200 gives 200 wide and 400 high.
            nh = (int) ((float) size / w * h);
        }

        return scale(source, nw, nh);
    }


    /**
     * 转换为jpeg格式的byte
     * @param source 转换的图
     * @param quality 质量
     * @return jpeg的byte数组
     */
    public static byte[] toJpegBytes(Bitmap source, int quality){
        // The stream lives in memory, so no close is needed and the whole encoded image is
        // returned at once.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality is passed through unchecked; Bitmap.compress expects 0 to 100.
        source.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }
}
