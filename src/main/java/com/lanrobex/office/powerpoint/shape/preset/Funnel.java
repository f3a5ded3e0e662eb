/*
 * Describes a funnel: a wide elliptical rim arc across the top, straight sides down to a small
 * elliptical spout arc at the bottom, and a separate inner ellipse inside the rim. computeGuides
 * works out the rim ellipse centred at (width/2, height/4), the spout ellipse at the bottom, the
 * angles where the sides meet them, and the inner ellipse's radii. getPaths joins all of these
 * into one path with two closed subpaths, so computeGuides must run first.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;

public class Funnel extends ShapeGeometry {
	private double radiusX;
	private double radiusY;

	private double topAngle;
	private double leftAngle;
	private double rightAngle;
	private double sideAngle;

	private double cloudX;
	private double cloudY;

	private double knobX;
	private double knobY;

	private double tipX;

	private double bottomX;
	private double bottomY;

	@Override
	public final void computeGuides() {

		// One twentieth of the shorter side; it shrinks the inner ellipse's radii.
		double mind = Math.min(width, height) * 1.0 / 20.0;
		cloudX = 0 + (width) / 2 - mind;
		cloudY = 0 + (height) / 4 - mind;
		double topDX = 0 + ((width) / 2)
				* Math.cos(Math.toRadians(8.0));
		double topDY = 0 + (height / 4)
				* Math.sin(Math.toRadians(8.0));
		// Angles are in 60000ths of a degree.
		topAngle = Math.toDegrees(Math.atan2(topDY, topDX)) * 60000.0;

		// For a square, topAngle is atan(0.5 × tan 8°), about 4.02 degrees or 241,000 units. This
		// is the polar angle of the rim point at parameter 8 degrees.
		double sideAngle2 = topAngle * 2 / 1.0;
		// leftAngle mirrors topAngle across 180 degrees; rightAngle is the sweep of the large arc
		// from it.
		leftAngle = 10800000.0 - topAngle;
		// With topAngle at 4.02 degrees, leftAngle is 175.98 and rightAngle 188.04. The rim arc
		// therefore ends at 364.02, which is topAngle again on the right side.
		rightAngle = sideAngle2 + 10800000.0 - 0.0;
		// The spout arc sweeps from topAngle through 90 to 180 minus topAngle, which is 171.96
		// degrees in the square case.
		sideAngle = 10800000.0 - sideAngle2;

		// The spout ellipse has a quarter of the rim ellipse's radii and is centred radiusY above
		// the bottom edge, so its lowest point touches that edge.
		radiusX = (0 + width / 2) * 1.0 / 4;
		radiusY = (0 + height / 4) * 1.0 / 4;
		// Radius of the ellipse at leftAngle, from ab divided by the root of (a sin)^2 + (b
		// cos)^2.
		double bOctagon = (0 + height / 4) * Math.cos(Math.toRadians(leftAngle / 60000.0));
		double aOctage = (0 + width / 2) * Math.sin(Math.toRadians(leftAngle / 60000.0));
		
		double octagonDistance = Math.sqrt((aOctage * aOctage)
				+ (bOctagon * bOctagon) + 0);
		// Divides by octagonDistance, which is zero when width or height is zero, giving a
		// non-finite result.
		double octagonRadius = (width / 2) * (height / 4) / octagonDistance;
		knobX = 0 + ((width / 2))
				+ (octagonRadius * Math.cos(Math.toRadians(leftAngle / 60000.0)))
				- 0;
		knobY = 0 + ((height / 4)) + (octagonRadius * Math.sin(Math.toRadians(leftAngle / 60000.0))) - 0;
		double topAOctagon = radiusY * Math.cos(Math.toRadians(topAngle / 60000.0));
		double topBOctagon = radiusX * Math.sin(Math.toRadians(topAngle / 60000.0));
		double topInnerDistance = Math.sqrt((topAOctagon * topAOctagon)
				+ (topBOctagon * topBOctagon) + 0);
		// Same polar-radius formula, for the small ellipse at topAngle.
		double innerRadius = radiusX * radiusY / topInnerDistance;
		double topInnerX = innerRadius
				* Math.cos(Math.toRadians(topAngle / 60000.0));
		double topInnerY = innerRadius * Math.sin(Math.toRadians(topAngle / 60000.0));
		bottomX = 0 + (width / 2) + topInnerX - 0;
		bottomY = 0 + (height) - radiusY + topInnerY - 0;
		// Equals mind, so the inner ellipse's path starts at its leftmost point.
		tipX = 0 + (width) / 2 - cloudX;
	}

	@Override
	public final Rect2 getTextRect() {
		// Text uses the whole bounds; the shape leaves no inset.
		return new Rect2(0, 0, (int) width,
				(int) height);
	}

	@Override
	public final List getPaths() {
		List list = new ArrayList();

		PathBuilder pathA = new PathBuilder();

		pathA.add(new MoveTo(knobX, knobY));

		pathA.add(new ArcTo((width / 2),
				(height / 4), leftAngle, rightAngle));

		// The right side runs straight from the rim arc's end to the spout point at the same
		// angle; ClosePath later draws the left side back to knobX, knobY.
		pathA.add(new LineTo(bottomX, bottomY));

		pathA.add(new ArcTo(radiusX,
				radiusY, topAngle, sideAngle));

		pathA.add(new ClosePath());

		pathA.add(new MoveTo(tipX, height / 4));

		// A full negative 360-degree sweep draws the inner ellipse in the opposite direction to
		// the outer outline.
		pathA.add(new ArcTo(cloudX, cloudY,
				10800000.0, -21600000.0));

		pathA.add(new ClosePath());

		list.add(pathA);
		return list;
	}
}
