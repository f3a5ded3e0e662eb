/*
 * Draws a U-shaped band that ends in an upward arrowhead, centred in the shape's box, over a plain
 * background. computeGuides turns width and height into the guide fields, and getPaths only reads
 * those fields, so computeGuides must run first or every icon point stays 0. getPaths returns four
 * builders in list order: a fill of the box and the icon, a darkened fill of the icon, a stroke of
 * the icon outline, and a stroke of the box border.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import java.util.ArrayList;
import java.util.List;

/**
 * Geometry for an icon drawn inside the shape's box, built from lines and quarter arcs: background
 * fill, darkened icon fill, icon stroke and border.
 */
public class ActionButtonReturn extends ShapeGeometry {
	/**
	 * Guide coordinates written by computeGuides and read by getPaths; for a 200 by 100 box, x1 to
	 * x5 are 118.75, 109.375, 90.625, 81.25 and 128.125, and y1 and y2 are 59.375 and 68.75.
	 */
	private double x1;
	private double x2;
	private double x3;
	private double x4;
	private double x5;
	private double y1;
	private double y2;

	/**
	 * Top and bottom of the icon square, 12.5 and 87.5 for a 200 by 100 box.
	 */
	private double topY;
	private double bottomY;

	/**
	 * Left and right of the icon square, 62.5 and 137.5 for that box.
	 */
	private double innerLeft;
	private double innerRight;

	private double arcRadius;
	private double arcSize;

	/**
	 * Base line of the arrowhead and top of both legs, 31.25 for that box.
	 */
	private double innerTop;

	@Override
	public final void computeGuides() {
		// the icon fills a centred square whose side is three quarters of the shorter side
		final double bevel = Math.min(width, height) * 3 / 8;
		// Vertical extent of the centred icon square, 3/8 of the shorter side above and below the
		// centre.
		topY = height / 2 + 0 - bevel;
		bottomY = height / 2 + bevel - 0;
		innerLeft = width / 2 + 0 - bevel;
		innerRight = width / 2 + bevel - 0;
		final double d = Math.min(width, height) * 3 / 4;

		// Guides are eighths and quarters of d; with width 200 and height 100, d = 75, pt3 =
		// 56.25, pt5 = 46.875 and arcRadius = 28.125.
		final double pt3 = d * 3 / 4;
		final double pt5 = d * 5 / 8;
		arcRadius = d * 3 / 8;
		final double pt1 = d * 1 / 4;
		// Each guide is an offset from the square's top or left edge, so the whole icon moves with
		// the centred square.
		y2 = topY + pt3 - 0;
		y1 = topY + pt5 - 0;
		innerTop = topY + pt1 - 0;
		x5 = innerLeft + d * 7 / 8 - 0;
		x1 = innerLeft + pt3 - 0;
		x2 = innerLeft + pt5 - 0;
		x3 = innerLeft + arcRadius - 0;
		x4 = innerLeft + pt1 - 0;
		// Radius of the smaller arcs, a third of arcRadius.
		arcSize = d * 1 / 8;
	}

	@Override
	public final Rect2 getTextRect() {
		// The int casts truncate, so a width of 200.9 gives a text box 200 wide.
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List getPaths() {
		List<PathBuilder> list = new ArrayList<PathBuilder>();
		PathBuilder builder;
		builder = new PathBuilder();
		builder.setExtrusionOk(false);
		// The first builder only fills: the whole rectangle and the icon outline as two subpaths.
		builder.setStroke(false);
		{
			builder.add(new MoveTo(0, 0));
			builder.add(new LineTo(width, 0));
			builder.add(new LineTo(width, height));
			builder.add(new LineTo(0, height));
			builder.add(new ClosePath());
		}
		{
			// Trace for 200 by 100: the arrowhead runs from (137.5, 31.25) to its tip at (118.75,
			// 12.5) and on to (100, 31.25), then the inner leg drops along x2 = 109.375 to y1 =
			// 59.375.
			builder.add(new MoveTo(innerRight, innerTop));
			builder.add(new LineTo(x1, topY));
			builder.add(new LineTo(width / 2, innerTop));
			builder.add(new LineTo(x2, innerTop));
			builder.add(new LineTo(x2, y1));

			// ArcTo angles are degrees times 60000; each arc continues from the current point, so
			// the LineTo before it fixes where it starts.
			builder.add(new ArcTo(arcSize, arcSize, 0.0 * 60000, 90.0 * 60000));
			// In the example the arc above is centred at (100, 59.375) and ends at (100, 68.75),
			// which is y2, so this line runs flat along the inner bottom to x3 = 90.625.
			builder.add(new LineTo(x3, y2));
			builder.add(new ArcTo(arcSize, arcSize, 90.0 * 60000, 90.0 * 60000));

			// The second small arc ends at (81.25, 59.375), straight below x4, so this line rises
			// up the inner side of the left leg.
			builder.add(new LineTo(x4, innerTop));
			builder.add(new LineTo(innerLeft, innerTop));
			builder.add(new LineTo(innerLeft, y1));

			// A negative sweep runs counter-clockwise; the outer arcs use arcRadius while the
			// inner ones use arcSize.
			builder.add(new ArcTo(arcRadius, arcRadius, 180.0 * 60000, -90.0 * 60000));
			// In the example the outer arc runs from (62.5, 59.375) to (90.625, 87.5) on bottomY;
			// the next arc ends at (128.125, 59.375), straight below x5.
			builder.add(new LineTo(width / 2, bottomY));
			builder.add(new ArcTo(arcRadius, arcRadius, 90.0 * 60000, -90.0 * 60000));

			builder.add(new LineTo(x5, innerTop));
			// Closing returns to (137.5, 31.25), the right corner of the arrowhead.
			builder.add(new ClosePath());
		}
		list.add(builder);

		builder = new PathBuilder();
		builder.setExtrusionOk(false);
		// Darkened refill of the same icon outline so the icon stands out from the background.
		builder.setFillMode(FillMode.Darken);
		builder.setStroke(false);
		{
			// This must match the first builder's icon outline point for point, so that the
			// darkened area lies exactly on the plain icon fill.
			builder.add(new MoveTo(innerRight, innerTop));
			builder.add(new LineTo(x1, topY));
			builder.add(new LineTo(width / 2, innerTop));
			builder.add(new LineTo(x2, innerTop));
			builder.add(new LineTo(x2, y1));

			builder.add(new ArcTo(arcSize, arcSize, 0.0 * 60000, 90.0 * 60000));
			builder.add(new LineTo(x3, y2));
			builder.add(new ArcTo(arcSize, arcSize, 90.0 * 60000, 90.0 * 60000));

			builder.add(new LineTo(x4, innerTop));
			builder.add(new LineTo(innerLeft, innerTop));
			builder.add(new LineTo(innerLeft, y1));

			builder.add(new ArcTo(arcRadius, arcRadius, 180.0 * 60000, -90.0 * 60000));
			builder.add(new LineTo(width / 2, bottomY));
			builder.add(new ArcTo(arcRadius, arcRadius, 90.0 * 60000, -90.0 * 60000));

			builder.add(new LineTo(x5, innerTop));
			builder.add(new ClosePath());
		}
		list.add(builder);

		builder = new PathBuilder();
		builder.setExtrusionOk(false);
		builder.setFillMode(FillMode.None);
		{
			// Outline stroke; it visits the same boundary as the fills but in the opposite order,
			// so each arc's start angle and sweep sign differ from the fills.
			builder.add(new MoveTo(innerRight, innerTop));
			builder.add(new LineTo(x5, innerTop));
			builder.add(new LineTo(x5, y1));

			builder.add(new ArcTo(arcRadius, arcRadius, 0, 90.0 * 60000));
			builder.add(new LineTo(x3, bottomY));
			builder.add(new ArcTo(arcRadius, arcRadius, 90.0 * 60000, 90.0 * 60000));

			builder.add(new LineTo(innerLeft, innerTop));
			builder.add(new LineTo(x4, innerTop));
			builder.add(new LineTo(x4, y1));

			builder.add(new ArcTo(arcSize, arcSize, 180.0 * 60000, -90.0 * 60000));
			builder.add(new LineTo(width / 2, y2));
			builder.add(new ArcTo(arcSize, arcSize, 90.0 * 60000, -90.0 * 60000));

			builder.add(new LineTo(x2, innerTop));
			builder.add(new LineTo(width / 2, innerTop));
			builder.add(new LineTo(x1, topY));
			builder.add(new ClosePath());
		}
		list.add(builder);

		// Border of the whole box, stroked without fill.
		builder = new PathBuilder();
		// Unlike the other three builders, this one has no setExtrusionOk call, so it keeps
		// PathBuilder's default for that setting.
		builder.setFillMode(FillMode.None);
		builder.add(new MoveTo(0, 0));
		builder.add(new LineTo(width, 0));
		builder.add(new LineTo(width, height));
		builder.add(new LineTo(0, height));
		builder.add(new ClosePath());
		list.add(builder);

		return list;
	}
}
