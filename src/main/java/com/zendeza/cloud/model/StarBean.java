/*
 * Bundles a circle's center and radius with a bitmap and an int array. The constructor gets the
 * array by passing the given string to CloudUtils.parseIntArray.
 */
package com.zendeza.cloud.model;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.zendeza.cloud.util.CloudUtils;

public class StarBean {
    public PointF mCircleCenter;
    public float mRadius;
    public Bitmap mBitmap;
    public int[] mLineToPointIndex;

    public StarBean(PointF circleCenter,float radius,Bitmap bitmap,String lineToPointIndex){
        mCircleCenter = circleCenter;
        mRadius = radius;
        mBitmap = bitmap;
        mLineToPointIndex = CloudUtils.parseIntArray(lineToPointIndex);
    }
}
