/*
 * Builds the drawing for a button icon of a large circle holding a small circle and a stepped
 * vertical panel below it, all sized from the shorter frame dimension and centred in the frame.
 * computeGuides stores the circle radius and the panel's y and x guides, which getPaths reads
 * together with width and height, so guides must be computed for the current size before paths are
 * built. The five PathBuilders go in drawing order: frame with circle, darkened circle with the
 * small circle and panel, lightened small circle and panel, their outlines, and the frame outline.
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
 * Preset geometry of a circle with a smaller inner circle and a stepped panel, all scaled from the
 * shorter side.
 */
public class ActionButtonInformation extends ShapeGeometry
{
	/**
	 * Outer circle radius, equal to half the side of the centred square.
	 */
	private double inset;
	private double topY;
	private double topBevelY;
	/**
	 * Panel y guides measured from topY as fractions of the side: innerTopY 5/16, innerBottomY
	 * 3/8, midY 13/16 and bottomInnerY 7/8.
	 */
	private double innerTopY;
	private double midY;
	private double innerBottomY;
	private double bottomInnerY;
	/**
	 * Panel x guides measured from the square's left edge: leftInnerX 5/16, leftEdgeX 13/32,
	 * rightEdgeX 19/32 and rightInnerX 11/16.
	 */
	private double leftInnerX;
	private double leftEdgeX;
	private double rightEdgeX;
	private double rightInnerX;
	private double bevelStepX;

	@Override
	public final void computeGuides()
	{
		// Radius of the outer circle; a 200 x 100 shape gives 37.5, centred at (100, 50).
		double guide0 = Math.min(width, height) * 3 / 8;

		inset = guide0;
		// Top of the outer circle, where the arc starts: 50 - 37.5 = 12.5 for that shape.
		topY = height / 2 + 0 - inset;
		// leftX stays local because only the panel x guides use it, not the paths.
		double leftX = width / 2 + 0 - inset;

		double guide1 = Math.min(width, height) * 3 / 4;
		double adj1 = 1 * guide1;
		// With side 75 this offset is 2.34375, so the inner circle starts just below the outer
		// one.
		topBevelY = topY + adj1 / 32 - 0;

		double adj2 = guide1 * 5 / 16;
		innerTopY = topY + adj2 - 0;

		double adj3 = guide1 * 3;
		innerBottomY = topY + adj3 / 8 - 0;

		double adj4 = 13 * guide1;
		midY = topY + adj4 / 16 - 0;

		double adj5 = 7 * guide1;
		bottomInnerY = topY + adj5 / 8 - 0;

		// Offset from leftX reuses adj2, the same inset used for innerTopY, so the panel is inset
		// equally on both axes.
		leftInnerX = adj2 + leftX - 0;

		double adj7 = 13 * guide1;
		// leftEdgeX and rightEdgeX are symmetric about the centre x, at 92.96875 and 107.03125 for
		// the 200 x 100 shape, as are leftInnerX at 85.9375 and rightInnerX at 114.0625.
		leftEdgeX = leftX + adj7 / 32 - 0;

		double adj8 = 19 * guide1;
		rightEdgeX = leftX + adj8 / 32 - 0;

		double adj9 = 11 * guide1;

		rightInnerX = leftX + adj9 / 16 - 0;
		// Inner circle radius, 3/32 of the side; 7.03125 for side 75.
		bevelStepX = adj3 / 32;
	}

	@Override
	public final Rect2 getTextRect()
	{
		// The text area is the whole frame, with both sides truncated by the int cast.
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List getPaths()
	{
		final List paths = new ArrayList();

		{
			final PathBuilder pb = new PathBuilder();

			pb.setExtrusionOk(false);
			pb.setStroke(false);

			pb.add(new MoveTo(0, 0));
			pb.add(new LineTo(width, 0));
			pb.add(new LineTo(width, height));
			pb.add(new LineTo(0, height));
			pb.add(new ClosePath());
			pb.add(new MoveTo(width / 2, topY));
			// Starting at the top point and sweeping a full turn from 270 degrees traces a whole
			// circle back to the start.
			pb.add(new ArcTo(inset, inset, 16200000 /* 270deg */, 21600000 /* 360deg */));
			pb.add(new ClosePath());

			paths.add(pb);
		}

		{
			final PathBuilder pb = new PathBuilder();

			pb.setExtrusionOk(false);
			pb.setFillMode(FillMode.Darken);
			pb.setStroke(false);

			pb.add(new MoveTo(width / 2, topY));
			pb.add(new ArcTo(inset, inset, 16200000/* 270deg */, 21600000 /* 360deg */));
			pb.add(new ClosePath());
			// The small circle starts at its top point, so it spans y 14.84375 to 28.90625 for the
			// 200 x 100 shape, and the panel starts lower at 35.9375; the two do not touch.
			pb.add(new MoveTo(width / 2, topBevelY));
			// No ClosePath follows this circle; the next MoveTo starts the panel as a separate
			// subpath.
			pb.add(new ArcTo(bevelStepX, bevelStepX, 16200000 /* 270deg */, 21600000 /* 360deg */));
			// The panel is a top strip from leftInnerX to rightEdgeX, a stem from leftEdgeX to
			// rightEdgeX, and a base from leftInnerX to rightInnerX.
			pb.add(new MoveTo(leftInnerX, innerTopY));
			pb.add(new LineTo(leftInnerX, innerBottomY));
			pb.add(new LineTo(leftEdgeX, innerBottomY));
			pb.add(new LineTo(leftEdgeX, midY));
			pb.add(new LineTo(leftInnerX, midY));
			pb.add(new LineTo(leftInnerX, bottomInnerY));
			pb.add(new LineTo(rightInnerX, bottomInnerY));
			pb.add(new LineTo(rightInnerX, midY));
			pb.add(new LineTo(rightEdgeX, midY));
			pb.add(new LineTo(rightEdgeX, innerTopY));
			pb.add(new ClosePath());

			paths.add(pb);
		}

		{
			final PathBuilder pb = new PathBuilder();

			pb.setExtrusionOk(false);
			// Lighten redraws the inner circle and panel over the darkened area, so this path must
			// come after the Darken one.
			pb.setFillMode(FillMode.Lighten);
			pb.setStroke(false);

			pb.add(new MoveTo(width / 2, topBevelY));
			pb.add(new ArcTo(bevelStepX, bevelStepX, 16200000 /* 270deg */, 21600000 /* 360deg */));
			// The same panel vertices as the darkened copy, traced in reverse order; the enclosed
			// region is the same.
			pb.add(new MoveTo(leftInnerX, innerTopY));
			pb.add(new LineTo(rightEdgeX, innerTopY));
			pb.add(new LineTo(rightEdgeX, midY));
			pb.add(new LineTo(rightInnerX, midY));
			pb.add(new LineTo(rightInnerX, bottomInnerY));
			pb.add(new LineTo(leftInnerX, bottomInnerY));
			pb.add(new LineTo(leftInnerX, midY));
			pb.add(new LineTo(leftEdgeX, midY));
			pb.add(new LineTo(leftEdgeX, innerBottomY));
			pb.add(new LineTo(leftInnerX, innerBottomY));
			pb.add(new ClosePath());

			paths.add(pb);
		}

		{
			final PathBuilder pb = new PathBuilder();

			pb.setExtrusionOk(false);
			pb.setFillMode(FillMode.None);

			// The outline pass combines the outer circle with the small circle and the panel,
			// using the same vertex order as the lightened pass.
			pb.add(new MoveTo(width / 2, topY));
			pb.add(new ArcTo(inset, inset, 16200000 /* 270deg */, 21600000 /* 360deg */));
			pb.add(new ClosePath());
			pb.add(new MoveTo(width / 2, topBevelY));
			pb.add(new ArcTo(bevelStepX, bevelStepX, 16200000 /* 270deg */, 21600000 /* 360deg */));
			pb.add(new MoveTo(leftInnerX, innerTopY));
			pb.add(new LineTo(rightEdgeX, innerTopY));
			pb.add(new LineTo(rightEdgeX, midY));
			pb.add(new LineTo(rightInnerX, midY));
			pb.add(new LineTo(rightInnerX, bottomInnerY));
			pb.add(new LineTo(leftInnerX, bottomInnerY));
			pb.add(new LineTo(leftInnerX, midY));
			pb.add(new LineTo(leftEdgeX, midY));
			pb.add(new LineTo(leftEdgeX, innerBottomY));
			pb.add(new LineTo(leftInnerX, innerBottomY));
			pb.add(new ClosePath());

			paths.add(pb);
		}

		{
			final PathBuilder pb = new PathBuilder();

			// Only this last frame path keeps extrusion enabled and has no fill.
			pb.setFillMode(FillMode.None);

			pb.add(new MoveTo(0, 0));
			pb.add(new LineTo(width, 0));
			pb.add(new LineTo(width, height));
			pb.add(new LineTo(0, height));
			pb.add(new ClosePath());

			paths.add(pb);
		}

		return paths;
	}
}
