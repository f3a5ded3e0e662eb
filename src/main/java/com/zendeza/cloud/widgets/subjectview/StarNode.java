/*
 * Holds one map node: an identifier, its centre point, radius and bitmap, and the nodePoints
 * indexes it draws lines to, where a leading -1 means no lines.
 */
package com.zendeza.cloud.widgets.subjectview;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class StarNode {
    public int index;
    public PointF position;
    public float radius;
    public Bitmap bitmap;
    public int[] linkedIndexes;

    public StarNode(int index, PointF position, float radius, Bitmap bitmap, int ... linkedIndexes)
    {
        this.position = position;
        this.radius = radius;
        this.bitmap = bitmap;
        this.linkedIndexes = linkedIndexes;
        this.index = index;
    }
}
