/*
 * Builds an elliptical speech-bubble preset whose tail runs to the point stored in centerX and
 * centerY. computeGuides derives that point from the two adjust offsets, finds two points on the
 * ellipse 11 degrees to either side of the tail direction, and stores the arc's start angle and
 * sweep. It also stores a text rectangle. getPaths then draws one closed path: from the tail point
 * to the first ellipse point, the long way round the ellipse, and back. computeGuides must run
 * first, or every guide is 0.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * a kind of arc shape.
 */
public class WedgeEllipseCallout extends ShapeGeometry {

	/**
	 * Offsets of the tail point from the box centre, in 1/100000 of the width and height. They are
	 * not clamped, so the tail may lie outside the box.
	 */
	private double adjust1 = -20833;
	private double adjust2 = 62500;

	/**
	 * Both angles and the sweep are in 60000ths of a degree, ready to pass straight to ArcTo.
	 */
	private double startAngle, swingAngle, endAngle;
	private double centerX, centerY, arcX, arcY;
	private double leftX, topY, rightX, bottomY;

	public WedgeEllipseCallout() {
	}

	public WedgeEllipseCallout(double adj1, double adj2) {
		this();
		adjust1 = adj1;
		adjust2 = adj2;
	}

	public WedgeEllipseCallout(Map adj) {
		this();
		Double v;
		// Each key is optional. A non-Double value makes the cast throw ClassCastException.
		v = (Double) adj.get("adj1");
		if (v != null) {
			adjust1 = v.doubleValue();
		}
		v = (Double) adj.get("adj2");
		if (v != null) {
			adjust2 = v.doubleValue();
		}
	}

	@Override
	public final void computeGuides() {
		double adj1 = adjust1;
		double adj2 = adjust2;

		// adj1 and adj2 are offsets of the tip from the centre, in 1/100000 of the width and
		// height.
		double dxPos = adj1 * this.width / 100000.0D;
		double dyPos = adj2 * this.height / 100000.0D;
		this.centerX = this.width / 2.0D + dxPos;
		this.centerY = this.height / 2.0D + dyPos;

		// angles are in 1/60000 of a degree
		this.startAngle = Math.toDegrees(Math.atan2(dyPos * this.width, dxPos * this.height)) * 60000.0D;
		// the arc ends lie 11 degrees to either side of the tip direction
		double angle1 = (this.startAngle + 660000.0D) / 60000.0D;
		double cos1 = this.width / 2.0D * Math.cos(Math.toRadians(angle1));
		double sin1 = this.height / 2.0D * Math.sin(Math.toRadians(angle1));
		this.arcX = this.width / 2.0D + cos1;
		this.arcY = this.height / 2.0D + sin1;

		double angle2 = (this.startAngle - 660000.0D) / 60000.0D;
		double cos2 = this.width / 2.0D * Math.cos(Math.toRadians(angle2));
		double sin2 = this.height / 2.0D * Math.sin(Math.toRadians(angle2));

		// endAngle is recomputed from the actual ellipse point, so ArcTo starts exactly at arcX,
		// arcY.
		this.endAngle = Math.toDegrees(Math.atan2(sin1, cos1)) * 60000.0D;
		// In the same example, endAngle is about 138.5 degrees and the second point lies at about
		// 104.6, so the swing is about -33.9 degrees. It is wrapped to about 326.1, and the arc
		// goes the long way round and leaves the gap where the tail meets.
		double swing = Math.toDegrees(Math.atan2(sin2, cos2)) * 60000.0D - this.endAngle;
		// A non-positive swing is wrapped by a full turn (21600000), so the arc always runs
		// forward.
		this.swingAngle = swing > 0.0D ? swing : 21600000.0D + swing;

		// The text rectangle is the square inscribed at 45 degrees in the bounding ellipse.
		double cos45 = this.width / 2.0D * Math.cos(Math.toRadians(45.0D));
		double sin45 = this.height / 2.0D * Math.sin(Math.toRadians(45.0D));
		this.leftX = this.width / 2.0D - cos45;
		this.rightX = this.width / 2.0D + cos45;
		this.topY = this.height / 2.0D - sin45;
		this.bottomY = this.height / 2.0D + sin45;
	}
	@Override
	public final Rect2 getTextRect() {
		// The casts truncate, so the 200x100 example gives (29, 14, 170, 85).
		return new Rect2((int)leftX,(int)topY,(int)rightX,(int)bottomY);
	}
	@Override
	public final List getPaths() {
		// The result is a single closed path; stroke and fill are left at the builder's settings.
		List l = new ArrayList();
		PathBuilder pb = new PathBuilder();
		{
			pb.add(new MoveTo(centerX, centerY));
			pb.add(new LineTo(arcX, arcY));
			// The arc starts where the LineTo ended, at arcX, arcY, and the close returns to the
			// tip.
			pb.add(new ArcTo(width / 2, height / 2, endAngle, swingAngle));
			pb.add(new ClosePath());
			l.add(pb);
		}
		return l;
	}
}
