/*
 * Describes a nine-tooth gear outline: teeth every 40 degrees from 310 round to 270, joined by
 * arcs of an ellipse centred in the shape; y grows downward, so 270 is the top. computeGuides
 * clamps the adjustments and derives tooth height, tip inset, ellipse radii and half a tooth's
 * angle. It then solves teeth 1 to 4 on the right point by point. Teeth 5 to 8 mirror those x
 * values about width/2 and reuse their y values, and tooth 9 is solved as a straight-up tooth.
 * getPaths and getTextRect only read these fields, so computeGuides must run first.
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

public class Gear9 extends ShapeGeometry {

	/**
	 * The defaults are in 100000ths of the shorter side. The constructors store values unclamped,
	 * and computeGuides limits them to 0..20000 and 0..2679.
	 */
	private double adjust1 = 10000.0;
	private double adjust2 = 1763.0;
	/**
	 * These are the base ellipse radii, shared by every ArcTo.
	 */
	private double radiusX;
	private double radiusY;
	/**
	 * startAngle and angle2 to angle9 are the ellipse angles, in 60000ths of a degree, at which
	 * each tooth ends and the following arc starts; the sweepAngle fields are the arc lengths
	 * between teeth.
	 */
	private double startAngle;
	private double sweepAngle1;
	private double angle2;
	private double sweepAngle2;
	private double angle3;
	private double sweepAngle3;
	private double angle4;
	private double sweepAngle4;
	private double angle5;
	private double angle6;
	private double angle7;
	private double angle8;
	private double sweepAngle5;
	private double angle9;
	/**
	 * These are tooth points in shape units: start and end lie on the ellipse, and the tip points
	 * are the outer corners. Teeth 5 to 8 store x only and borrow y from their mirror teeth.
	 */
	private double tooth1StartX;
	private double tooth1StartY;
	private double tooth1TipStartX;
	private double tooth1TipStartY;
	private double tooth1TipEndX;
	private double tooth1TipEndY;
	private double tooth1EndX;
	private double tooth1EndY;
	private double tooth2StartY;
	private double tooth2TipStartX;
	private double tooth2TipStartY;
	private double tooth2TipEndX;
	private double tooth2TipEndY;
	private double tooth2EndX;
	private double tooth2EndY;
	private double tooth3StartY;
	private double tooth3TipStartX;
	private double tooth3TipStartY;
	private double tooth3TipEndX;
	private double tooth3TipEndY;
	private double tooth3EndX;
	private double tooth3EndY;
	private double tooth4StartY;
	private double tooth4TipStartX;
	private double tooth4TipStartY;
	private double tooth4TipEndX;
	private double tooth4TipEndY;
	private double tooth4EndX;
	private double tooth4EndY;
	private double tooth5TipStartX;
	private double tooth5TipEndX;
	private double tooth5EndX;
	private double tooth6TipStartX;
	private double tooth6TipEndX;
	private double tooth6EndX;
	private double tooth7TipStartX;
	private double tooth7TipEndX;
	private double tooth7EndX;
	private double tooth8TipStartX;
	private double tooth8TipEndX;
	private double tooth8EndX;
	private double tooth9StartX;
	private double tooth9TipStartX;
	private double tooth9TipEndX;
	private double tooth9TipY;
	private double tooth9EndX;
	private double tooth9EndY;
	private double textLeft;
	/**
	 * These tip midpoints and width-over-midpoint ratios for teeth 1 to 4 are filled at the end of
	 * computeGuides.
	 */
	private double tooth1TipMidX;
	private double tooth1TipMidY;
	private double tooth2TipMidX;
	private double tooth2TipMidY;
	private double tooth3TipMidX;
	private double tooth3TipMidY;
	private double tooth4TipMidX;
	private double tooth4TipMidY;
	private double tooth1WidthRatio;
	private double tooth2WidthRatio;
	private double tooth3WidthRatio;
	private double tooth4WidthRatio;

	/**
	 * Creates a shape with the default adjust values.
	 */
	public Gear9() {
	}

	/**
	 * Values are kept unclamped; computeGuides limits them on each run.
	 */
	public Gear9(double adj1, double adj2) {
		this();
		adjust1 = adj1;
		adjust2 = adj2;
	}

	/**
	 * A null map throws NullPointerException, and a key mapped to a value that is not a Double
	 * throws ClassCastException at the cast.
	 */
	public Gear9(Map adjustModifiers) {
		this();
		Double adj1Object = (Double) adjustModifiers.get("adj1");
		if (adj1Object != null)
			adjust1 = adj1Object.doubleValue();
		Double adj2Object = (Double) adjustModifiers.get("adj2");
		if (adj2Object != null)
			adjust2 = adj2Object.doubleValue();
	}

	@Override
	public final void computeGuides() {
		// Out-of-range adjustments are clamped into locals, so the stored fields keep whatever the
		// caller gave.
		double adj1 = adjust1;
		if (adj1 < 0.0D)
			adj1 = 0.0D;
		else if (adj1 > 20000.0D)
			adj1 = 20000D;
		// adj2 is capped at 2679, so the tip inset is at most 2.679 percent of the shorter side.
		double adj2 = adjust2;
		if (adj2 < 0.0D)
			adj2 = 0.0D;
		else if (adj2 > 2679D)
			adj2 = 2679D;
		// Tooth height and tooth inset are fractions of the shorter side, scaled by 100000; with
		// min(width, height) = 200 and adj1 = 10000 the height is 200 * 10000 / 100000 = 20.
		double toothHeight = (Math.min(width, height) * adj1) / 100000D;
		double toothInset = (Math.min(width, height) * adj2) / 100000D;
		// The arc radii are the half-sizes minus the tooth height, so the tooth tips reach the
		// frame while the base ellipse stays inside it; on a side shorter than two tooth heights
		// the radius goes negative.
		radiusY = height / 2.0D + 0.0D - toothHeight;
		radiusX = width / 2.0D + 0.0D - toothHeight;
		// half the angular width of a tooth, in 60000ths of a degree
		double halfToothAngle = Math.toDegrees(Math.atan2(toothHeight * 1.0D / 2D + 1.0D * toothInset / 2D - 0.0D,
				radiusX + 0.0D - radiusY > 0.0D ? radiusY : radiusX)) * 60000D;

		// tooth 1, centered on 310 degrees
		double tooth1EndPolar = 1.86E07 + halfToothAngle - 0.0D;
		// Angles here are in 60000ths of a degree, so 1.86E07 is 310 degrees; dividing by 60000
		// gives degrees again.
		double tooth1StartPolarDeg = (1.86E07 - halfToothAngle) / 60000D;
		double tooth1StartPolarX = radiusX * Math.cos(Math.toRadians(tooth1StartPolarDeg));
		// The polar angle is mapped onto the ellipse via atan2(ry*sin, rx*cos), so the point lands
		// on the ellipse rather than on a circle of radius rx.
		double tooth1StartAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth1StartPolarDeg)),
				tooth1StartPolarX)) * 60000D;
		// atan2 returns -180..180 degrees, so 301.63 comes back as -58.37, and the later sweep
		// subtractions work on these signed values.
		double tooth1StartDeg = tooth1StartAngle / 60000D;
		double tooth1StartCos = radiusY * Math.cos(Math.toRadians(tooth1StartDeg));
		double tooth1StartSin = radiusX * Math.sin(Math.toRadians(tooth1StartDeg));
		double tooth1StartDist = Math.sqrt(tooth1StartCos * tooth1StartCos + tooth1StartSin * tooth1StartSin + 0.0D);
		// Ellipse radius at a given angle is rx*ry / sqrt((ry*cos)^2 + (rx*sin)^2); on a circle
		// with rx = ry = 80 this gives 80 at any angle.
		double tooth1StartRadius = radiusX * radiusY / tooth1StartDist;
		// The polar radius times the cosine and sine of the same angle gives the point's offset
		// from the centre.
		double tooth1StartDx = Math.cos(Math.toRadians(tooth1StartDeg)) * tooth1StartRadius;
		double tooth1StartDy = tooth1StartRadius * Math.sin(Math.toRadians(tooth1StartDeg));
		// In the example tooth 1 starts near (141.96, 31.9).
		tooth1StartX = width / 2D + tooth1StartDx - 0.0D;
		tooth1StartY = height / 2D + tooth1StartDy - 0.0D;
		double tooth1EndPolarDeg = tooth1EndPolar / 60000D;
		double tooth1EndPolarX = radiusX * Math.cos(Math.toRadians(tooth1EndPolarDeg));
		// startAngle is both the end point of tooth 1 and the start angle of the first ArcTo, so
		// the arc begins exactly where this tooth ends.
		startAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth1EndPolarDeg)), tooth1EndPolarX))
				* 60000D;
		// The end point is solved from startAngle with the same radius formula as the start point.
		double tooth1EndCos = radiusY * Math.cos(Math.toRadians(startAngle / 60000D));
		double tooth1EndSin = radiusX * Math.sin(Math.toRadians(startAngle / 60000D));
		double tooth1EndDist = Math.sqrt(tooth1EndCos * tooth1EndCos + tooth1EndSin * tooth1EndSin + 0.0D);
		double tooth1EndRadius = radiusX * radiusY / tooth1EndDist;
		double tooth1EndDx = Math.cos(Math.toRadians(startAngle / 60000D)) * tooth1EndRadius;
		double tooth1EndDy = tooth1EndRadius * Math.sin(Math.toRadians(startAngle / 60000D));
		// In the example tooth 1 ends near (159.8, 46.8), at -41.63 degrees.
		tooth1EndX = width / 2D + tooth1EndDx - 0.0D;
		tooth1EndY = height / 2D + tooth1EndDy - 0.0D;
		double tooth1ChordX = tooth1StartX + 0.0D - tooth1EndX;
		double tooth1ChordY = tooth1StartY + 0.0D - tooth1EndY;
		// This result is discarded; only the chord direction below feeds the geometry.
		Math.sqrt(tooth1ChordX * tooth1ChordX + tooth1ChordY * tooth1ChordY + 0.0D);
		// atan2 takes the x difference first, so the angle is measured from the y axis; the sin
		// and cos terms below use this swapped frame.
		double tooth1ChordDeg = Math.toDegrees(Math.atan2(tooth1ChordX, tooth1ChordY)) * 60000D / 60000D;
		// For the chord (-17.8, -14.9) this angle is about -130 degrees; its sine and cosine,
		// -0.767 and -0.642, are the chord's unit x and y.
		double tooth1InsetSin = Math.sin(Math.toRadians(tooth1ChordDeg)) * toothInset;
		double tooth1InsetCos = Math.cos(Math.toRadians(tooth1ChordDeg)) * toothInset;
		// The inner points move each end of the chord toward the tooth center by toothInset, which
		// narrows the tip relative to the base.
		double tooth1InnerEndX = tooth1EndX + tooth1InsetSin - 0.0D;
		double tooth1InnerEndY = tooth1EndY + tooth1InsetCos - 0.0D;
		double tooth1InnerStartX = tooth1StartX + 0.0D - tooth1InsetSin;
		double tooth1InnerStartY = tooth1StartY + 0.0D - tooth1InsetCos;
		double tooth1HeightSin = Math.sin(Math.toRadians(tooth1ChordDeg)) * toothHeight;
		double tooth1HeightCos = Math.cos(Math.toRadians(tooth1ChordDeg)) * toothHeight;
		// The tip points are pushed off the chord by toothHeight, perpendicular to it, in the
		// direction away from the ellipse.
		tooth1TipEndY = tooth1InnerEndY + tooth1HeightSin - 0.0D;
		// In the example the push is 20 × (14.9, -17.8) / 23.3, about (12.8, -15.3), which points
		// up and to the right, away from the centre.
		tooth1TipEndX = tooth1InnerEndX + 0.0D - tooth1HeightCos;
		tooth1TipStartY = tooth1InnerStartY + tooth1HeightSin - 0.0D;
		tooth1TipStartX = tooth1InnerStartX + 0.0D - tooth1HeightCos;

		// tooth 2, centered on 350 degrees
		double tooth2EndPolar = halfToothAngle + 2.1E07 - 0.0D;
		// Tooth 2 straddles 0 degrees: its start, 341.63, maps to -18.37 and its end to -1.63, so
		// both stay negative and the chord steps are unchanged.
		double tooth2StartPolarDeg = (2.1E07 - halfToothAngle) / 60000D;
		double tooth2StartPolarX = radiusX * Math.cos(Math.toRadians(tooth2StartPolarDeg));
		double tooth2StartAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth2StartPolarDeg)),
				tooth2StartPolarX)) * 60000D;
		// tooth2StartAngle, -18.37 degrees in the example, outlives this block because sweepAngle1
		// subtracts startAngle from it: -18.37 - (-41.63) = 23.26 degrees.
		double tooth2StartDeg = tooth2StartAngle / 60000D;
		double tooth2StartCos = radiusY * Math.cos(Math.toRadians(tooth2StartDeg));
		double tooth2StartSin = radiusX * Math.sin(Math.toRadians(tooth2StartDeg));
		double tooth2StartDist = Math.sqrt(tooth2StartCos * tooth2StartCos + tooth2StartSin * tooth2StartSin + 0.0D);
		double tooth2StartRadius = radiusX * radiusY / tooth2StartDist;
		double tooth2StartDx = Math.cos(Math.toRadians(tooth2StartDeg)) * tooth2StartRadius;
		double tooth2StartDy = tooth2StartRadius * Math.sin(Math.toRadians(tooth2StartDeg));
		double tooth2StartX = width / 2D + tooth2StartDx - 0.0D;
		// tooth2StartY is stored because the mirrored tooth 7 reuses it in getPaths.
		tooth2StartY = height / 2D + tooth2StartDy - 0.0D;
		double tooth2EndPolarDeg = tooth2EndPolar / 60000D;
		double tooth2EndPolarX = radiusX * Math.cos(Math.toRadians(tooth2EndPolarDeg));
		angle2 = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth2EndPolarDeg)), tooth2EndPolarX))
				* 60000D;
		double tooth2EndCos = radiusY * Math.cos(Math.toRadians(angle2 / 60000D));
		double tooth2EndSin = radiusX * Math.sin(Math.toRadians(angle2 / 60000D));
		double tooth2EndDist = Math.sqrt(tooth2EndCos * tooth2EndCos + tooth2EndSin * tooth2EndSin + 0.0D);
		double tooth2EndRadius = radiusX * radiusY / tooth2EndDist;
		double tooth2EndDx = Math.cos(Math.toRadians(angle2 / 60000D)) * tooth2EndRadius;
		double tooth2EndDy = tooth2EndRadius * Math.sin(Math.toRadians(angle2 / 60000D));
		tooth2EndX = width / 2D + tooth2EndDx - 0.0D;
		tooth2EndY = height / 2D + tooth2EndDy - 0.0D;
		// tooth2ChordStartX holds the same value as tooth2StartX; teeth 3 and 4 use the same form.
		double tooth2ChordStartX = tooth2StartX + 0.0D;
		double tooth2ChordX = tooth2ChordStartX - tooth2EndX;
		double tooth2ChordY = tooth2StartY + 0.0D - tooth2EndY;
		Math.sqrt(tooth2ChordX * tooth2ChordX + tooth2ChordY * tooth2ChordY + 0.0D);
		double tooth2ChordDeg = Math.toDegrees(Math.atan2(tooth2ChordX, tooth2ChordY)) * 60000D / 60000D;
		double tooth2InsetSin = Math.sin(Math.toRadians(tooth2ChordDeg)) * toothInset;
		double tooth2InsetCos = Math.cos(Math.toRadians(tooth2ChordDeg)) * toothInset;
		double tooth2InnerEndX = tooth2EndX + tooth2InsetSin - 0.0D;
		double tooth2InnerEndY = tooth2EndY + tooth2InsetCos - 0.0D;
		// The inner start x is folded into tooth2TipStartX below rather than kept as a separate
		// local.
		double tooth2InnerStartY = tooth2StartY + 0.0D - tooth2InsetCos;
		double tooth2HeightSin = Math.sin(Math.toRadians(tooth2ChordDeg)) * toothHeight;
		double tooth2HeightCos = Math.cos(Math.toRadians(tooth2ChordDeg)) * toothHeight;
		tooth2TipEndY = tooth2InnerEndY + tooth2HeightSin - 0.0D;
		tooth2TipEndX = tooth2InnerEndX + 0.0D - tooth2HeightCos;
		tooth2TipStartY = tooth2InnerStartY + tooth2HeightSin - 0.0D;
		// Same as tooth1TipStartX, but written against tooth2ChordStartX, which equals
		// tooth2StartX.
		tooth2TipStartX = tooth2ChordStartX - tooth2InsetSin + 0.0D - tooth2HeightCos;
		// Sweep of the arc between the end of tooth 1 and the start of tooth 2, on the same
		// 60000ths scale as startAngle.
		sweepAngle1 = tooth2StartAngle + 0.0D - startAngle;

		// tooth 3, centered on 30 degrees
		double tooth3EndPolar = halfToothAngle + 1.8E06 - 0.0D;
		double tooth3StartPolarDeg = (1.8E06 - halfToothAngle) / 60000D;
		double tooth3StartPolarX = radiusX * Math.cos(Math.toRadians(tooth3StartPolarDeg));
		double tooth3StartAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth3StartPolarDeg)),
				tooth3StartPolarX)) * 60000D;
		double tooth3StartDeg = tooth3StartAngle / 60000D;
		double tooth3StartCos = radiusY * Math.cos(Math.toRadians(tooth3StartDeg));
		double tooth3StartSin = radiusX * Math.sin(Math.toRadians(tooth3StartDeg));
		double tooth3StartDist = Math.sqrt(tooth3StartCos * tooth3StartCos + tooth3StartSin * tooth3StartSin + 0.0D);
		double tooth3StartRadius = radiusX * radiusY / tooth3StartDist;
		double tooth3StartDx = Math.cos(Math.toRadians(tooth3StartDeg)) * tooth3StartRadius;
		double tooth3StartDy = tooth3StartRadius * Math.sin(Math.toRadians(tooth3StartDeg));
		double tooth3StartX = width / 2D + tooth3StartDx - 0.0D;
		// tooth3StartY also serves as tooth 6's end y in getPaths.
		tooth3StartY = height / 2D + tooth3StartDy - 0.0D;
		double tooth3EndPolarDeg = tooth3EndPolar / 60000D;
		double tooth3EndPolarX = radiusX * Math.cos(Math.toRadians(tooth3EndPolarDeg));
		angle3 = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth3EndPolarDeg)), tooth3EndPolarX))
				* 60000D;
		double tooth3EndCos = radiusY * Math.cos(Math.toRadians(angle3 / 60000D));
		double tooth3EndSin = radiusX * Math.sin(Math.toRadians(angle3 / 60000D));
		double tooth3EndDist = Math.sqrt(tooth3EndCos * tooth3EndCos + tooth3EndSin * tooth3EndSin + 0.0D);
		double tooth3EndRadius = radiusX * radiusY / tooth3EndDist;
		double tooth3EndDx = Math.cos(Math.toRadians(angle3 / 60000D)) * tooth3EndRadius;
		double tooth3EndDy = tooth3EndRadius * Math.sin(Math.toRadians(angle3 / 60000D));
		tooth3EndX = width / 2D + tooth3EndDx - 0.0D;
		tooth3EndY = height / 2D + tooth3EndDy - 0.0D;
		double tooth3ChordStartX = tooth3StartX + 0.0D;
		double tooth3ChordX = tooth3ChordStartX - tooth3EndX;
		double tooth3ChordY = tooth3StartY + 0.0D - tooth3EndY;
		Math.sqrt(tooth3ChordX * tooth3ChordX + tooth3ChordY * tooth3ChordY + 0.0D);
		double tooth3ChordDeg = Math.toDegrees(Math.atan2(tooth3ChordX, tooth3ChordY)) * 60000D / 60000D;
		double tooth3InsetSin = Math.sin(Math.toRadians(tooth3ChordDeg)) * toothInset;
		double tooth3InsetCos = Math.cos(Math.toRadians(tooth3ChordDeg)) * toothInset;
		double tooth3InnerEndX = tooth3EndX + tooth3InsetSin - 0.0D;
		double tooth3InnerEndY = tooth3EndY + tooth3InsetCos - 0.0D;
		double tooth3InnerStartY = tooth3StartY + 0.0D - tooth3InsetCos;
		double tooth3HeightSin = Math.sin(Math.toRadians(tooth3ChordDeg)) * toothHeight;
		double tooth3HeightCos = Math.cos(Math.toRadians(tooth3ChordDeg)) * toothHeight;
		tooth3TipEndY = tooth3InnerEndY + tooth3HeightSin - 0.0D;
		tooth3TipEndX = tooth3InnerEndX + 0.0D - tooth3HeightCos;
		tooth3TipStartY = tooth3InnerStartY + tooth3HeightSin - 0.0D;
		tooth3TipStartX = tooth3ChordStartX - tooth3InsetSin + 0.0D - tooth3HeightCos;
		// sweepAngle2 runs from the end of tooth 2 at -1.63 degrees to the start of tooth 3 at
		// 21.63, again 23.26 degrees in the example.
		sweepAngle2 = tooth3StartAngle + 0.0D - angle2;

		// tooth 4, centered on 70 degrees
		double tooth4EndPolar = halfToothAngle + 4.2E06 - 0.0D;
		double tooth4StartPolarDeg = (4.2E06 - halfToothAngle) / 60000D;
		double tooth4StartPolarX = radiusX * Math.cos(Math.toRadians(tooth4StartPolarDeg));
		double tooth4StartAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth4StartPolarDeg)),
				tooth4StartPolarX)) * 60000D;
		double tooth4StartDeg = tooth4StartAngle / 60000D;
		double tooth4StartCos = radiusY * Math.cos(Math.toRadians(tooth4StartDeg));
		double tooth4StartSin = radiusX * Math.sin(Math.toRadians(tooth4StartDeg));
		double tooth4StartDist = Math.sqrt(tooth4StartCos * tooth4StartCos + tooth4StartSin * tooth4StartSin + 0.0D);
		double tooth4StartRadius = radiusX * radiusY / tooth4StartDist;
		double tooth4StartDx = Math.cos(Math.toRadians(tooth4StartDeg)) * tooth4StartRadius;
		double tooth4StartDy = tooth4StartRadius * Math.sin(Math.toRadians(tooth4StartDeg));
		// tooth4StartX is local but also feeds tooth5EndX.
		double tooth4StartX = width / 2D + tooth4StartDx - 0.0D;
		// tooth4StartY is stored for tooth 5's end point.
		tooth4StartY = height / 2D + tooth4StartDy - 0.0D;
		double tooth4EndPolarDeg = tooth4EndPolar / 60000D;
		double tooth4EndPolarX = radiusX * Math.cos(Math.toRadians(tooth4EndPolarDeg));
		angle4 = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth4EndPolarDeg)), tooth4EndPolarX))
				* 60000D;
		double tooth4EndCos = radiusY * Math.cos(Math.toRadians(angle4 / 60000D));
		double tooth4EndSin = radiusX * Math.sin(Math.toRadians(angle4 / 60000D));
		double tooth4EndDist = Math.sqrt(tooth4EndCos * tooth4EndCos + tooth4EndSin * tooth4EndSin + 0.0D);
		double tooth4EndRadius = radiusX * radiusY / tooth4EndDist;
		double tooth4EndDx = Math.cos(Math.toRadians(angle4 / 60000D)) * tooth4EndRadius;
		double tooth4EndDy = tooth4EndRadius * Math.sin(Math.toRadians(angle4 / 60000D));
		tooth4EndX = width / 2D + tooth4EndDx - 0.0D;
		tooth4EndY = height / 2D + tooth4EndDy - 0.0D;
		double tooth4ChordStartX = tooth4StartX + 0.0D;
		double tooth4ChordX = tooth4ChordStartX - tooth4EndX;
		double tooth4ChordY = tooth4StartY + 0.0D - tooth4EndY;
		Math.sqrt(tooth4ChordX * tooth4ChordX + tooth4ChordY * tooth4ChordY + 0.0D);
		double tooth4ChordDeg = Math.toDegrees(Math.atan2(tooth4ChordX, tooth4ChordY)) * 60000D / 60000D;
		double tooth4InsetSin = Math.sin(Math.toRadians(tooth4ChordDeg)) * toothInset;
		double tooth4InsetCos = Math.cos(Math.toRadians(tooth4ChordDeg)) * toothInset;
		double tooth4InnerEndX = tooth4EndX + tooth4InsetSin - 0.0D;
		double tooth4InnerEndY = tooth4EndY + tooth4InsetCos - 0.0D;
		double tooth4InnerStartY = tooth4StartY + 0.0D - tooth4InsetCos;
		double tooth4HeightSin = Math.sin(Math.toRadians(tooth4ChordDeg)) * toothHeight;
		double tooth4HeightCos = Math.cos(Math.toRadians(tooth4ChordDeg)) * toothHeight;
		tooth4TipEndY = tooth4InnerEndY + tooth4HeightSin - 0.0D;
		tooth4TipEndX = tooth4InnerEndX + 0.0D - tooth4HeightCos;
		tooth4TipStartY = tooth4InnerStartY + tooth4HeightSin - 0.0D;
		tooth4TipStartX = tooth4ChordStartX - tooth4InsetSin + 0.0D - tooth4HeightCos;
		// sweepAngle3 spans the gap from tooth 3 to tooth 4, which is 23.26 degrees in the
		// example.
		sweepAngle3 = tooth4StartAngle + 0.0D - angle3;

		// tooth 5, centered on 110 degrees: mirror of tooth 4
		double tooth5StartPolarDeg = (6.6E06 - halfToothAngle) / 60000D;
		double tooth5StartPolarX = radiusX * Math.cos(Math.toRadians(tooth5StartPolarDeg));
		double tooth5StartAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth5StartPolarDeg)),
				tooth5StartPolarX)) * 60000D;
		double tooth5EndPolarDeg = (halfToothAngle + 6.6E06 - 0.0D) / 60000D;
		double tooth5EndPolarX = radiusX * Math.cos(Math.toRadians(tooth5EndPolarDeg));
		// angle5, 118.37 degrees in the example, is where the arc toward tooth 6 starts.
		// sweepAngle4 below is 101.63 - 78.37 = 23.26 degrees, a gap centred on 90 degrees at the
		// bottom.
		angle5 = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth5EndPolarDeg)), tooth5EndPolarX))
				* 60000D;
		// Start and tip-start swap when mirrored, because the path runs the other way round on the
		// left side.
		tooth5EndX = width + 0.0D - tooth4StartX;
		tooth5TipEndX = width + 0.0D - tooth4TipStartX;
		tooth5TipStartX = width + 0.0D - tooth4TipEndX;
		// The same sweep values serve again in getPaths for the mirrored arcs, in reverse order:
		// sweepAngle3, sweepAngle2, sweepAngle1.
		sweepAngle4 = tooth5StartAngle + 0.0D - angle4;

		// tooth 6, centered on 150 degrees: mirror of tooth 3
		double tooth6EndPolarDeg = (halfToothAngle + 9E06 - 0.0D) / 60000D;
		double tooth6EndPolarX = radiusX * Math.cos(Math.toRadians(tooth6EndPolarDeg));
		angle6 = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth6EndPolarDeg)), tooth6EndPolarX))
				* 60000D;
		tooth6EndX = width + 0.0D - tooth3StartX;
		tooth6TipEndX = width + 0.0D - tooth3TipStartX;
		tooth6TipStartX = width + 0.0D - tooth3TipEndX;

		// tooth 7, centered on 190 degrees: mirror of tooth 2
		double tooth7EndPolarDeg = (halfToothAngle + 1.14E07 - 0.0D) / 60000D;
		double tooth7EndPolarX = radiusX * Math.cos(Math.toRadians(tooth7EndPolarDeg));
		angle7 = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth7EndPolarDeg)), tooth7EndPolarX))
				* 60000D;
		tooth7EndX = width + 0.0D - tooth2StartX;
		tooth7TipEndX = width + 0.0D - tooth2TipStartX;
		tooth7TipStartX = width + 0.0D - tooth2TipEndX;

		// tooth 8, centered on 230 degrees: mirror of tooth 1
		double tooth8EndPolarDeg = (halfToothAngle + 1.38E07 - 0.0D) / 60000D;
		double tooth8EndPolarX = radiusX * Math.cos(Math.toRadians(tooth8EndPolarDeg));
		angle8 = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth8EndPolarDeg)), tooth8EndPolarX))
				* 60000D;
		// textLeft is the mirror of tooth1EndX and feeds the left edge of getBounds.
		textLeft = width + 0.0D - tooth1EndX;
		tooth8EndX = width + 0.0D - tooth1StartX;
		tooth8TipEndX = width + 0.0D - tooth1TipStartX;
		tooth8TipStartX = width + 0.0D - tooth1TipEndX;

		// tooth 9, centered on 270 degrees
		double tooth9StartPolar = 1.62E07 - halfToothAngle;
		double tooth9EndPolarDeg = (halfToothAngle + 1.62E07 - 0.0D) / 60000D;
		double tooth9EndPolarX = radiusX * Math.cos(Math.toRadians(tooth9EndPolarDeg));
		angle9 = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth9EndPolarDeg)), tooth9EndPolarX))
				* 60000D;
		double tooth9EndCos = radiusY * Math.cos(Math.toRadians(angle9 / 60000D));
		double tooth9EndSin = radiusX * Math.sin(Math.toRadians(angle9 / 60000D));
		double tooth9EndDist = Math.sqrt(tooth9EndCos * tooth9EndCos + tooth9EndSin * tooth9EndSin + 0.0D);
		double tooth9EndRadius = radiusX * radiusY / tooth9EndDist;
		double tooth9EndDx = Math.cos(Math.toRadians(angle9 / 60000D)) * tooth9EndRadius;
		double tooth9EndDy = tooth9EndRadius * Math.sin(Math.toRadians(angle9 / 60000D));
		// In the example tooth 9 ends near (111.6, 20.9).
		tooth9EndX = width / 2D + tooth9EndDx - 0.0D;
		tooth9EndY = height / 2D + tooth9EndDy - 0.0D;
		double tooth9StartPolarDeg = tooth9StartPolar / 60000D;
		double tooth9StartPolarX = radiusX * Math.cos(Math.toRadians(tooth9StartPolarDeg));
		// tooth9StartAngle, -98.37 degrees in the example, sets sweepAngle5 together with angle8
		// at -121.63: 23.26 degrees.
		double tooth9StartAngle = Math.toDegrees(Math.atan2(radiusY * Math.sin(Math.toRadians(tooth9StartPolarDeg)),
				tooth9StartPolarX)) * 60000D;
		// Tooth 9 is symmetric about the vertical center line, so its start x reflects the end
		// offset instead of using its own polar point.
		tooth9StartX = width / 2D + 0.0D - tooth9EndDx;
		// This tooth points straight up, so the inset and height shift along the axes with no
		// rotation.
		tooth9TipEndX = tooth9EndX + 0.0D - toothInset;
		tooth9TipStartX = tooth9StartX + toothInset - 0.0D;
		// In the example the tip y is 20.85 - 20 = 0.85, so the top tooth nearly touches the
		// frame.
		tooth9TipY = tooth9EndY + 0.0D - toothHeight;
		// sweepAngle5 serves both for the arc from tooth 8 to tooth 9 and for the last arc from
		// tooth 9 back to tooth 1.
		sweepAngle5 = tooth9StartAngle + 0.0D - angle8;

		// midpoints of the tooth tips and the width relative to them
		tooth1TipMidX = (tooth1TipStartX + tooth1TipEndX) / 2D;
		tooth1TipMidY = (tooth1TipStartY + tooth1TipEndY) / 2D;
		tooth2TipMidX = (tooth2TipStartX + tooth2TipEndX) / 2D;
		tooth2TipMidY = (tooth2TipStartY + tooth2TipEndY) / 2D;
		tooth3TipMidX = (tooth3TipStartX + tooth3TipEndX) / 2D;
		tooth3TipMidY = (tooth3TipStartY + tooth3TipEndY) / 2D;
		tooth4TipMidX = (tooth4TipStartX + tooth4TipEndX) / 2D;
		tooth4TipMidY = (tooth4TipStartY + tooth4TipEndY) / 2D;
		// Division by the tip midpoint x; a midpoint at x = 0 gives infinity.
		tooth4WidthRatio = (width + 0.0D) / tooth4TipMidX;
		tooth3WidthRatio = (width + 0.0D) / tooth3TipMidX;
		tooth2WidthRatio = (width + 0.0D) / tooth2TipMidX;
		tooth1WidthRatio = (width + 0.0D) / tooth1TipMidX;
	}

	/**
	 * The rectangle spans from textLeft to tooth1EndX across and from tooth 1's end y to tooth 3's
	 * end y down; in the 200 by 200 example that gives 40, 46, 159 and 149.
	 */
	@Override
	public final Rect2 getTextRect() {
		// Rect2 receives truncated ints; whether the last two arguments are a right/bottom edge or
		// a size depends on Rect2.
		return new Rect2((int) textLeft, (int) tooth1EndY, (int) tooth1EndX,
				(int) tooth3EndY);
	}

	@Override
	public final List getPaths() {
		// Every call builds a new list and PathBuilder from the current fields.
		List list = new ArrayList();
		PathBuilder pathbuilder = new PathBuilder();

		// The outline runs from tooth 1 at 310 degrees through teeth 2 to 9 in order; each ArcTo
		// joins the end of one tooth to the start of the next, and ClosePath finishes the last arc
		// back at tooth 1.
		pathbuilder.add(new MoveTo(tooth1StartX, tooth1StartY));
		// Tooth 1 goes from its base to the tip start, the tip end, then the far base, drawing
		// three sides of the trapezoid.
		pathbuilder.add(new LineTo(tooth1TipStartX, tooth1TipStartY));
		pathbuilder.add(new LineTo(tooth1TipEndX, tooth1TipEndY));
		pathbuilder.add(new LineTo(tooth1EndX, tooth1EndY));
		pathbuilder.add(new ArcTo(radiusX, radiusY, startAngle, sweepAngle1));
		pathbuilder.add(new LineTo(tooth2TipStartX, tooth2TipStartY));
		pathbuilder.add(new LineTo(tooth2TipEndX, tooth2TipEndY));
		// tooth2EndX and tooth2EndY close tooth 2; angle2 is that same point's angle, so the next
		// arc continues from there.
		pathbuilder.add(new LineTo(tooth2EndX, tooth2EndY));
		pathbuilder.add(new ArcTo(radiusX, radiusY, angle2, sweepAngle2));
		pathbuilder.add(new LineTo(tooth3TipStartX, tooth3TipStartY));
		pathbuilder.add(new LineTo(tooth3TipEndX, tooth3TipEndY));
		pathbuilder.add(new LineTo(tooth3EndX, tooth3EndY));
		pathbuilder.add(new ArcTo(radiusX, radiusY, angle3, sweepAngle3));
		pathbuilder.add(new LineTo(tooth4TipStartX, tooth4TipStartY));
		pathbuilder.add(new LineTo(tooth4TipEndX, tooth4TipEndY));
		pathbuilder.add(new LineTo(tooth4EndX, tooth4EndY));
		pathbuilder.add(new ArcTo(radiusX, radiusY, angle4, sweepAngle4));
		// Tooth 5 has no y fields. It takes tooth 4's y values in reverse order, tip end first,
		// because the mirrored path meets tooth 4's points backwards.
		pathbuilder.add(new LineTo(tooth5TipStartX, tooth4TipEndY));
		pathbuilder.add(new LineTo(tooth5TipEndX, tooth4TipStartY));
		pathbuilder.add(new LineTo(tooth5EndX, tooth4StartY));
		pathbuilder.add(new ArcTo(radiusX, radiusY, angle5, sweepAngle3));
		// Teeth 6, 7 and 8 below borrow y values from teeth 3, 2 and 1 in the same way.
		pathbuilder.add(new LineTo(tooth6TipStartX, tooth3TipEndY));
		pathbuilder.add(new LineTo(tooth6TipEndX, tooth3TipStartY));
		pathbuilder.add(new LineTo(tooth6EndX, tooth3StartY));
		pathbuilder.add(new ArcTo(radiusX, radiusY, angle6, sweepAngle2));
		pathbuilder.add(new LineTo(tooth7TipStartX, tooth2TipEndY));
		pathbuilder.add(new LineTo(tooth7TipEndX, tooth2TipStartY));
		pathbuilder.add(new LineTo(tooth7EndX, tooth2StartY));
		pathbuilder.add(new ArcTo(radiusX, radiusY, angle7, sweepAngle1));
		pathbuilder.add(new LineTo(tooth8TipStartX, tooth1TipEndY));
		pathbuilder.add(new LineTo(tooth8TipEndX, tooth1TipStartY));
		pathbuilder.add(new LineTo(tooth8EndX, tooth1StartY));
		pathbuilder.add(new ArcTo(radiusX, radiusY, angle8, sweepAngle5));
		// Tooth 9's two tip corners share one y, which gives a flat top edge.
		pathbuilder.add(new LineTo(tooth9TipStartX, tooth9TipY));
		pathbuilder.add(new LineTo(tooth9TipEndX, tooth9TipY));
		pathbuilder.add(new LineTo(tooth9EndX, tooth9EndY));
		// In the example angle9 is -81.63 and the sweep 23.26, so this arc ends at -58.37, tooth
		// 1's start angle.
		pathbuilder.add(new ArcTo(radiusX, radiusY, angle9, sweepAngle5));

		// ClosePath ends the single subpath, and the list holds just this one PathBuilder.
		pathbuilder.add(new ClosePath());
		list.add(pathbuilder);
		return list;
	}
}
