package com.lanrobex.emf.records.drawing.common;

import android.graphics.Point;
import android.graphics.RectF;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;

public abstract class ArcRecord extends ParsedRecord {

	protected RectF bounds;
	protected Point startPoint;
	protected Point endPoint;

	protected ArcRecord(int type, RectF bounds, Point startPoint, Point endPoint) {
		super(type);
		this.bounds = bounds;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	public final void setGeometry(RectF bounds, Point startPoint, Point endPoint) {
		this.bounds = bounds;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	protected final float[] computeAngles(RenderTarget target) {
		float startAngle;
		Point end;
		if (target.getStackDepth() != 2) {
			startAngle = (float) Math.atan2(endPoint.y, endPoint.x);
			end = startPoint;
		} else {
			startAngle = (float) Math.atan2(startPoint.y, startPoint.x);
			end = endPoint;
		}

		final float endAngle = (float) Math.atan2(end.y, end.x);
		final float sweepAngle = endAngle - startAngle;

		return new float[] { (float) (startAngle + Math.PI), sweepAngle };
	}
}
