/*
 * Holds an arc's bounding rectangle and two radial points for arc-shaped records, and turns them
 * into the start angle and positive sweep that an Android arc call takes.
 */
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

	/**
	 * Which point starts the arc depends on the target's stack depth: at depth 2 the arc runs from
	 * startPoint to endPoint, and at any other depth the two points swap roles.
	 */
	protected final float[] computeAngles(RenderTarget target) {
		float startAngle;
		Point end;
		// angles in degrees around the centre of the bounds, swept clockwise as Path arcs are
		if (target.getStackDepth() != 2) {
			startAngle = (float) Math.toDegrees(Math.atan2(endPoint.y - bounds.centerY(), endPoint.x - bounds.centerX()));
			end = startPoint;
		} else {
			startAngle = (float) Math.toDegrees(Math.atan2(startPoint.y - bounds.centerY(), startPoint.x - bounds.centerX()));
			end = endPoint;
		}

		final float endAngle = (float) Math.toDegrees(Math.atan2(end.y - bounds.centerY(), end.x - bounds.centerX()));
		float sweepAngle = endAngle - startAngle;
		// Wrapping keeps the sweep in (0, 360]: a start of 90 and an end of 0 give -90, then 270.
		if (sweepAngle <= 0) {
			sweepAngle += 360;
		}

		return new float[] { startAngle, sweepAngle };
	}
}
