/*
 * An ImageView locked to matrix scaling that, on every draw, scales its drawable uniformly to
 * cover the whole view. The scale factor is the larger of the width and height ratios. There is no
 * translation, so the overflow is cropped at the right or bottom edge. All constructors and
 * setScaleType keep the scale type at MATRIX, which the image matrix set in onDraw needs.
 */
package com.zendeza.cloud.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaleImageView extends ImageView
{
    private Matrix matrix;

    public ScaleImageView(Context context)
    {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ScaleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @TargetApi(21)
    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setScaleType(ScaleType scaleType)
    {
        // Any scale type other than MATRIX is rejected with an exception, so the matrix built in
        // onDraw is always the one in effect.
        if (scaleType != ScaleType.MATRIX)
        {
            throw new IllegalArgumentException("scaleType must be matrix");
        }
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable drawable = getDrawable();
        if (drawable != null)
        {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            // The larger ratio is chosen so the image covers the view. For example, a 400x300 view
            // with a 200x100 drawable gives sx=2 and sy=3, so s=3 and the image is drawn at
            // 600x300.
            float sx = 1.0f * getWidth() / width;
            float sy = 1.0f * getHeight() / height;
            float s = sx > sy ? sx : sy;
            /*
             * 矩阵，生成一个变换
             */
            if (matrix == null)
            {
                matrix = new Matrix();
            }
            else
            {
                matrix.reset();
            }

            matrix.postScale(s, s);

            // The matrix must be set before super.onDraw, which draws the drawable using it.
            setImageMatrix(matrix);
        }  
        super.onDraw(canvas);
    }
}
