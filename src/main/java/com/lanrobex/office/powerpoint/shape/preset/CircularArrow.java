/*
 * Computes a curved arrow from five adjustments: adj1 is the band thickness, adj5 the head
 * half-width, adj4 the start angle, adj3 the angle of the head and adj2 the extra angle from the
 * head to the tip. computeGuides clamps each value and derives the outer, inner and middle ellipse
 * radii. It then places the tip on the middle ellipse and intersects the head's base line with the
 * outer and inner ellipses, storing every result in fields. getPaths reads those fields to draw an
 * outer arc from adj4, the head, and an inner arc back. computeGuides must therefore run again
 * after any size or adjustment change.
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
 * A curved arrow drawn as a band between outer and inner ellipses, ending in an arrow head;
 * adjustments are in 1/100000 of the shorter side or in 1/60000 degree.
 */
public class CircularArrow extends ShapeGeometry
{

	public CircularArrow()
	{
		adj1 = 12500D;
		adj2 = 1142319D;
		adj3 = 20457681D;
		// Angles are in 60000ths of a degree, so adj4 10800000 is 180 degrees; adj1 and adj5 of
		// 12500 are 12.5% of the shorter side.
		adj4 = 10800000D;
		adj5 = 12500D;
	}

	public CircularArrow(double adj1, double adj2, double adj3, double adj4, double adj5)
	{
		this();
		this.adj1 = adj1;
		this.adj2 = adj2;
		this.adj3 = adj3;
		this.adj4 = adj4;
		this.adj5 = adj5;
	}

	/**
	 * Each key is optional and a missing one keeps its default. A value that is not a Double
	 * throws ClassCastException on the cast.
	 */
	public CircularArrow(Map map)
	{
		this();
		Double value1 = (Double) map.get("adj1");
		if (value1 != null)
			adj1 = value1.doubleValue();
		Double value2 = (Double) map.get("adj2");
		if (value2 != null)
			adj2 = value2.doubleValue();
		Double value3 = (Double) map.get("adj3");
		if (value3 != null)
			adj3 = value3.doubleValue();
		Double value4 = (Double) map.get("adj4");
		if (value4 != null)
			adj4 = value4.doubleValue();
		Double value5 = (Double) map.get("adj5");
		if (value5 != null)
			adj5 = value5.doubleValue();
	}

	@Override
	public final void computeGuides()
	{
		// Head half-width adj5 is limited to 25000, and band thickness adj1 to twice that, so the
		// band never exceeds the head.
		double clampedAdj5 = adj5;
		if (clampedAdj5 < 0.0D)
			clampedAdj5 = 0.0D;
		else if (clampedAdj5 > 25000D)
			clampedAdj5 = 25000D;
		// Twice the clamped head half-width is the ceiling for adj1: adj5 12500 lets the band
		// reach 25000.
		maxAdj5 = (clampedAdj5 * 2D) / 1.0D;
		double clampedAdj1 = adj1;
		if (clampedAdj1 < 0.0D)
			clampedAdj1 = 0.0D;
		else if (clampedAdj1 > maxAdj5)
			clampedAdj1 = maxAdj5;
		double endAngle = adj3;
		// The head angle is at least 1, not 0.
		if (endAngle < 1.0D)
			endAngle = 1.0D;
		else if (endAngle > 21599999D)
			endAngle = 21599999D;
		double clampedAdj4 = adj4;
		if (clampedAdj4 < 0.0D)
			clampedAdj4 = 0.0D;
		else if (clampedAdj4 > 21599999D)
			clampedAdj4 = 21599999D;
		adjAngle = clampedAdj4;
		// For min side 100, adj1 12500 and adj5 12500, thickness and halfHead are both 12.5.
		double thickness = (Math.min(width, height) * clampedAdj1) / 100000D;
		double halfHead = (Math.min(width, height) * clampedAdj5) / 100000D;
		double halfThickness = (thickness * 1.0D) / 2D;
		// Outer radii shrink by the head's overhang, so the head stays within the bounding box.
		radiusX = width / 2D + halfThickness - halfHead;
		radiusY = height / 2D + halfThickness - halfHead;
		innerRadiusX = radiusX - thickness;
		innerRadiusY = radiusY - thickness;
		// For a 100 by 100 shape with the defaults, radiusX is 50 + 6.25 - 12.5 = 43.75, the inner
		// radius is 31.25 and the middle radius is 37.5.
		double midRadiusX = innerRadiusX + halfThickness - 0.0D;
		double midRadiusY = innerRadiusY + halfThickness - 0.0D;
		double endDegrees = endAngle / 60000D;
		// Scaling the sine by the x radius and the cosine by the y radius gives a parameter t
		// whose ellipse point (rx cos t, ry sin t) lies on the ray at the given angle. The head
		// centre therefore sits where that ray meets the middle ellipse. The tip, the start point
		// and startMid use the same construction.
		double endSin = midRadiusX * Math.sin(Math.toRadians(endDegrees));
		double endCos = Math.cos(Math.toRadians(endDegrees)) * midRadiusY;
		double headDx = Math.cos(Math.atan2(endSin, endCos)) * midRadiusX;
		double headDy = Math.sin(Math.atan2(endSin, endCos)) * midRadiusY;
		double headX = width / 2D + headDx - 0.0D;
		double headY = height / 2D + headDy - 0.0D;
		// The head-angle limit is measured against a circle of the smaller inner radius.
		double minInner = Math.min(innerRadiusX, innerRadiusY);
		double dxSquared = (headDx * headDx) / 1.0D;
		double dySquared = (headDy * headDy) / 1.0D;
		double innerSquared = minInner * minInner;
		double innerSquaredTerm = innerSquared / 1.0D;
		double dxExcess = dxSquared + 0.0D - innerSquaredTerm;
		// largest arrow angle before the head leaves the inner ellipse
		double tangentAngle = Math.toDegrees(Math.atan2(
				(Math.sqrt(1.0D - (dySquared - innerSquaredTerm) * dxExcess / dxSquared / dySquared) + 1.0D)
						/ (dxExcess / headDx / headDy),
				1.0D)) * 60000D;
		// Angles at or below zero are moved into (0, 21600000] before the offset from the head
		// angle is taken.
		double angleFromEnd = (!(tangentAngle > 0.0D) ? tangentAngle + 21600000D : tangentAngle) + 0.0D - endAngle;
		double wrappedAngle = angleFromEnd + 21600000D - 0.0D;
		if (!(angleFromEnd > 0.0D))
			angleFromEnd = wrappedAngle;
		double shiftedAngle = angleFromEnd + 0.0D;
		// Offsets beyond half a turn are taken the other way round, so maxAdj is the shorter
		// angular distance.
		maxAdj = Math.abs(shiftedAngle - 10800000D > 0.0D ? shiftedAngle - 21600000D : angleFromEnd);
		double clampedAdj2 = adj2;
		if (clampedAdj2 < 0.0D)
			clampedAdj2 = 0.0D;
		else if (clampedAdj2 > maxAdj)
			clampedAdj2 = maxAdj;
		// The arrow tip sits adj2 past the head angle along the middle ellipse.
		angle1 = endAngle + clampedAdj2 - 0.0D;
		// With the defaults, a head angle of 20457681 plus adj2 of 1142319 puts angle1 at
		// 21600000, one full turn, provided maxAdj does not cut adj2.
		double arrowSin = Math.sin(Math.toRadians(angle1 / 60000D)) * midRadiusX;
		double arrowCos = Math.cos(Math.toRadians(angle1 / 60000D)) * midRadiusY;
		double arrowDx = Math.cos(Math.atan2(arrowSin, arrowCos)) * midRadiusX;
		double arrowDy = Math.sin(Math.atan2(arrowSin, arrowCos)) * midRadiusY;
		xA = width / 2D + arrowDx - 0.0D;
		yA = height / 2D + arrowDy - 0.0D;
		// The start point xB, yB lies on the outer ellipse where the ray at adjAngle meets it. The
		// outer arc begins there.
		double startSin = radiusX * Math.sin(Math.toRadians(adjAngle / 60000D));
		double startCos = radiusY * Math.cos(Math.toRadians(adjAngle / 60000D));
		xB = width / 2D + radiusX * Math.cos(Math.atan2(startSin, startCos));
		yB = height / 2D + radiusY * Math.sin(Math.atan2(startSin, startCos));
		// The head base spans halfHead on each side of the head centre, along the direction of
		// angle1.
		double outerBaseX = headX + Math.cos(Math.toRadians(angle1 / 60000D)) * halfHead;
		double outerBaseY = headY + Math.sin(Math.toRadians(angle1 / 60000D)) * halfHead;
		x3 = headX - Math.cos(Math.toRadians(angle1 / 60000D)) * halfHead;
		y3 = headY - Math.sin(Math.toRadians(angle1 / 60000D)) * halfHead;
		// Both head base points are made relative to the box centre, because the intersection
		// formula below assumes a circle centred at the origin.
		double innerBaseDx = (x3 + 0.0D) - width / 2D;
		double innerBaseDy = (y3 + 0.0D) - height / 2D;
		double outerBaseDx = outerBaseX + 0.0D - width / 2D;
		double outerBaseDy = outerBaseY + 0.0D - height / 2D;

		// intersection of the arrow base line with the outer ellipse
		double minOuter = Math.min(radiusX, radiusY);
		// Each ellipse is scaled to a circle of its smaller radius, so a line-circle intersection
		// formula applies; results are scaled back.
		double x1Outer = innerBaseDx * minOuter / radiusX;
		double y1Outer = innerBaseDy * minOuter / radiusY;
		double x2Outer = outerBaseDx * minOuter / radiusX;
		double y2Outer = outerBaseDy * minOuter / radiusY;
		double dxOuter = x2Outer + 0.0D - x1Outer;
		double dyOuter = y2Outer + 0.0D - y1Outer;
		double lengthOuter = Math.sqrt(dxOuter * dxOuter + dyOuter * dyOuter + 0.0D);
		// detOuter is the cross product x1·y2 − x2·y1 of the scaled base points. It is the D term
		// of the standard line-circle intersection, where the discriminant is r²·dr² − D².
		double detOuter = x1Outer * y2Outer - y1Outer * x2Outer;
		double lengthOuterSquared = lengthOuter * lengthOuter;
		// A negative discriminant is clamped to zero, so a line that misses the ellipse takes its
		// nearest point instead of giving NaN.
		double discOuter = Math.sqrt(Math.max(minOuter * minOuter * lengthOuterSquared - detOuter * detOuter, 0.0D));
		double sign;
		// The shared sign follows the line direction and is reused for the inner intersection.
		if (dyOuter * -1D / 1.0D > 0.0D)
			sign = -1D;
		else
			sign = 1.0D;
		double signedDxOuter = sign * dxOuter / 1.0D * discOuter / 1.0D;
		double detDyOuter = detOuter * dyOuter / 1.0D;
		// The candidates are the two roots: x = (D·dy ± sgn·dx·√disc)/dr² and y = (−D·dx ±
		// |dy|·√disc)/dr². They are paired in the same ± order, so candidate 1 and candidate 2 are
		// each a real point.
		double candidateX1Outer = (detDyOuter + signedDxOuter) / lengthOuterSquared;
		double candidateX2Outer = (detDyOuter + 0.0D - signedDxOuter) * 1.0D / lengthOuterSquared;
		double absDyOuter = Math.abs(dyOuter) * discOuter / 1.0D;
		double detDxOuter = detOuter * dxOuter / -1D;
		double candidateY1Outer = (detDxOuter + absDyOuter) / lengthOuterSquared;
		double candidateY2Outer = (detDxOuter - absDyOuter) / lengthOuterSquared;
		double diffX1Outer = x2Outer - candidateX1Outer;
		double diffX2Outer = x2Outer - candidateX2Outer;
		double diffY1Outer = y2Outer - candidateY1Outer;
		double diffY2Outer = y2Outer - candidateY2Outer;
		double dist1Outer = Math.sqrt(diffX1Outer * diffX1Outer + diffY1Outer * diffY1Outer + 0.0D);
		double distDiffOuter = Math.sqrt(diffX2Outer * diffX2Outer + diffY2Outer * diffY2Outer + 0.0D) + 0.0D - dist1Outer;
		// Of the two outer crossings, the one nearer the outer base point is kept.
		double chosenYOuter = distDiffOuter > 0.0D ? candidateY1Outer : candidateY2Outer;
		double outerX = (distDiffOuter > 0.0D ? candidateX1Outer : candidateX2Outer) * radiusX / minOuter;
		double outerY = chosenYOuter * radiusY / minOuter;
		xC = width / 2D + outerX - 0.0D;
		yC = height / 2D + outerY - 0.0D;

		// intersection of the arrow base line with the inner ellipse
		double x1Inner = innerBaseDx * minInner / innerRadiusX;
		double y1Inner = innerBaseDy * minInner / innerRadiusY;
		double x2Inner = outerBaseDx * minInner / innerRadiusX;
		double y2Inner = outerBaseDy * minInner / innerRadiusY;
		double dxInner = x2Inner + 0.0D - x1Inner;
		double dyInner = y2Inner + 0.0D - y1Inner;
		double lengthInner = Math.sqrt(dxInner * dxInner + dyInner * dyInner + 0.0D);
		// The factors are reordered, but this equals x1·y2 − x2·y1, as it does for the outer
		// ellipse.
		double detInner = y2Inner * x1Inner - x2Inner * y1Inner;
		double lengthInnerSquared = lengthInner * lengthInner;
		double discInner = Math.sqrt(Math.max(innerSquared * lengthInnerSquared - detInner * detInner, 0.0D));
		double signedDxInner = sign * dxInner * discInner;
		double detDyInner = detInner * dyInner;
		double candidateX1Inner = (detDyInner + signedDxInner) / lengthInnerSquared;
		double candidateX2Inner = (detDyInner - signedDxInner) / lengthInnerSquared;
		double absDyInner = Math.abs(dyInner) * discInner;
		double detDxInner = detInner * dxInner / -1D;
		double candidateY1Inner = (detDxInner + absDyInner) / lengthInnerSquared;
		double candidateY2Inner = (detDxInner - absDyInner) * 1.0D / lengthInnerSquared;
		// For the inner ellipse, the crossing nearer the inner base point is kept.
		double diffX1Inner = x1Inner - candidateX1Inner;
		double diffX2Inner = x1Inner - candidateX2Inner;
		double diffY1Inner = y1Inner - candidateY1Inner;
		double diffY2Inner = y1Inner - candidateY2Inner;
		double dist1Inner = Math.sqrt(diffX1Inner * diffX1Inner + diffY1Inner * diffY1Inner);
		double distDiffInner = Math.sqrt(diffX2Inner * diffX2Inner + diffY2Inner * diffY2Inner) - dist1Inner;
		double chosenYInner = distDiffInner > 0.0D ? candidateY1Inner : candidateY2Inner;
		double innerX = (!(distDiffInner > 0.0D) ? candidateX2Inner : candidateX1Inner) * innerRadiusX / minInner;
		double innerY = chosenYInner * innerRadiusY / minInner;
		// ptX, ptY is the inner crossing in box coordinates, and the inner arc starts there.
		ptX = width / 2D + innerX - 0.0D;
		ptY = height / 2D + innerY - 0.0D;
		double innerDegrees = Math.toDegrees(Math.atan2(innerY, innerX)) * 60000D;
		// A zero or negative inner angle wraps into (0, 21600000] to match the ArcTo range.
		innerAngle = !(innerDegrees > 0.0D) ? innerDegrees + 21600000D - 0.0D : innerDegrees;
		double innerSweep = adjAngle + 0.0D - innerAngle;
		// The inner arc runs backwards, so a positive sweep is turned into its negative
		// complement.
		innerSwing = innerSweep > 0.0D ? innerSweep - 21600000D : innerSweep;

		// use the ellipse intersections only if they lie further apart than the arrow head
		double gapX = xC - ptX;
		double gapY = yC - ptY;
		// Example: with halfHead 12.5, crossings 30 apart give a gap of 15 − 12.5 = 2.5, which is
		// positive, so the crossings are used.
		double gap = Math.sqrt(gapX * gapX + gapY * gapY) / 2D - halfHead;
		// If the ellipse crossings are closer together than the head width, the raw head base
		// points are used instead.
		xF = gap > 0.0D ? xC : outerBaseX;
		yF = gap > 0.0D ? yC : outerBaseY;
		xG = gap > 0.0D ? ptX : x3;
		yG = gap > 0.0D ? ptY : y3;
		double outerDegrees = Math.toDegrees(Math.atan2(outerY, outerX)) * 60000D;
		double outerSweep = (!(outerDegrees > 0.0D) ? outerDegrees + 21600000D : outerDegrees) + 0.0D - adjAngle;
		// The outer arc sweeps forwards from adjAngle; a zero or negative result wraps by a full
		// turn.
		swing1 = !(outerSweep > 0.0D) ? 21600000D + outerSweep - 0.0D : outerSweep;
		double midSin = Math.sin(Math.toRadians(adjAngle / 60000D)) * midRadiusX;
		double midCos = midRadiusY * Math.cos(Math.toRadians(adjAngle / 60000D));
		double midDx = Math.cos(Math.atan2(midSin, midCos)) * midRadiusX;
		double midDy = midRadiusY * Math.sin(Math.atan2(midSin, midCos));
		startMidX = width / 2D + midDx - 0.0D;
		startMidY = height / 2D + midDy - 0.0D;
		angleH = adjAngle + 0.0D - 5400000D;
		angle2 = 5400000D + angle1 - 0.0D;
		angle3 = angle1 + 10800000D - 0.0D;
		// Text sits in the rectangle inscribed in the outer ellipse at 45 degrees.
		double dx45 = radiusX * Math.cos(Math.toRadians(45D));
		double dy45 = radiusY * Math.sin(Math.toRadians(45D));
		// With radiusX 43.75 on a shape 100 wide, dx45 is about 30.94, so text runs across from
		// about 19.06 to 80.94.
		x1 = width / 2D - dx45;
		x2 = width / 2D + dx45;
		y1 = height / 2D + 0.0D - dy45;
		y2 = height / 2D + dy45 - 0.0D;
	}

	@Override
	public final Rect2 getTextRect()
	{
		// Casting to int truncates, so edges of 19.06 and 80.94 become 19 and 80.
		return new Rect2((int) x1, (int) y1, (int) x2, (int) y2);
	}

	@Override
	public final List getPaths()
	{
		List list = new ArrayList();
		PathBuilder p1 = new PathBuilder();
		// Path order: outer arc, head base, tip, other base, inner arc back, then close; the swing
		// signs rely on this order.
		p1.add(new MoveTo(xB, yB));
		// After wrapping, swing1 is positive, so the outer arc sweeps forwards from adjAngle
		// toward the head.
		p1.add(new ArcTo(radiusX, radiusY, adjAngle, swing1));
		p1.add(new LineTo(xF, yF));
		// The path runs from the outer head base to the tip and back to the inner head base, then
		// to ptX, ptY. That point equals xG, yG when gap is positive.
		p1.add(new LineTo(xA, yA));
		p1.add(new LineTo(xG, yG));
		p1.add(new LineTo(ptX, ptY));
		// innerSwing is zero or negative, so the inner arc runs back from the inner crossing
		// toward adjAngle before the path closes.
		p1.add(new ArcTo(innerRadiusX, innerRadiusY, innerAngle, innerSwing));
		p1.add(new ClosePath());
		list.add(p1);
		return list;
	}

	/**
	 * adj1 to adj5 hold the unclamped inputs. computeGuides clamps local copies and never writes
	 * them back.
	 */
	private double adj1;
	private double adj2;
	private double adj3;
	private double adj4;
	private double adj5;
	/**
	 * These fields are outputs of computeGuides and stay stale after a size change until it runs
	 * again.
	 */
	private double radiusX;
	private double radiusY;
	private double innerRadiusX;
	private double innerRadiusY;
	private double maxAdj5;
	private double maxAdj;
	private double angle1;
	private double angle2;
	private double angle3;
	private double angleH;
	private double adjAngle;
	private double innerAngle;
	private double innerSwing;
	private double swing1;
	private double x1;
	private double x2;
	private double x3;
	private double xA;
	private double xB;
	private double xC;
	private double xF;
	private double xG;
	private double ptX;
	private double startMidX;
	private double y1;
	private double y2;
	private double y3;
	private double yA;
	private double yB;
	private double yC;
	private double yF;
	private double yG;
	private double ptY;
	private double startMidY;
}
