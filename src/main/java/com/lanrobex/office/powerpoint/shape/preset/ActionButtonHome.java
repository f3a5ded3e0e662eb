/*
 * Builds the drawing for a button icon of a triangle top over a walled body, with a small step on
 * the right slope and a small panel at the bottom, all placed inside a centred square whose side
 * is three quarters of the shorter frame dimension. computeGuides turns width and height into the
 * square's edges and ten inner guides, keeping only those the paths read. getPaths reads those
 * fields, so computeGuides must have run for the current size. The five PathBuilders are returned
 * in drawing order: base fill with the frame, a DarkenLess pass, a Darken pass, the outline with
 * inner lines, and the frame outline.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Preset geometry whose outline, shaded panels and detail strokes all derive from a centred square
 * of side three quarters of the shorter side.
 */
public class ActionButtonHome extends ShapeGeometry
{
	private double topY;
	private double bottomY;
	private double leftX;
	private double rightX;
	/**
	 * Inner x guides measured from leftX in sixteenths of the side: leftInnerX 2, innerLeftX2 7,
	 * innerMidX 9, innerRightX2 11, farRightX 13 and rightInnerX 14.
	 */
	private double leftInnerX;
	private double rightInnerX;
	/**
	 * Inner y guides measured from topY in sixteenths of the side: topBevelY 1, innerTopY 3,
	 * upperBevelY 5 and lowerBevelY 12.
	 */
	private double topBevelY;
	private double upperBevelY;
	private double lowerBevelY;
	private double innerTopY;
	private double innerLeftX2;
	private double innerRightX2;
	private double innerMidX;
	private double farRightX;

	@Override
	public final void computeGuides()
	{
		// Half of the centred square's side; a 200 x 100 shape gives 37.5, so the square spans y
		// 12.5 to 87.5 and x 62.5 to 137.5.
		double guide0 = Math.min(width, height) * 3 / 8;

		// The "+ 0" and "- 0" terms keep the add-then-subtract guide form and change nothing.
		topY = height / 2 + 0 - guide0;
		bottomY = height / 2 + guide0 - 0;
		leftX = width / 2 + 0 - guide0;
		rightX = width / 2 + guide0 - 0;

		// Side of the centred square, twice guide0; every inner point below is a sixteenth or
		// eighth of it measured from topY or leftX.
		double guide1 = Math.min(width, height) * 3 / 4;

		double adj1 = 1 * guide1;
		// With side 75 and topY 12.5 this gives 17.1875; guide3 and guide4 follow at 26.5625 and
		// 35.9375.
		double guide2 = topY + adj1 / 16 - 0;
		double adj2 = 3 * guide1;
		double guide3 = topY + adj2 / 16 - 0;
		double adj0 = 5 * guide1;
		double guide4 = topY + adj0 / 16 - 0;
		double adj3 = 3 * guide1;
		// guide5 divides by 4, not 16, which puts it three quarters down the square: 12.5 + 56.25
		// = 68.75 in the 200 x 100 example.
		double guide5 = topY + adj3 / 4 - 0;
		double adj5 = 7 * guide1;
		// Both adj1 / 8 and adj5 / 16 are fractions of the same side, so all inner x positions
		// stay inside leftX..rightX for any positive size.
		double guide6 = leftX + adj1 / 8 - 0;
		double guide7 = leftX + adj5 / 16 - 0;
		// guide7 and guide8 sit symmetrically about the centre x, at 95.3125 and 104.6875 for the
		// 200 x 100 shape, so the small bottom panel is centred.
		double guide8 = leftX + 9 * guide1 / 16 - 0;
		double guide9 = leftX + 11 * guide1 / 16 - 0;
		double adj4 = 13 * guide1;
		double guide10 = leftX + adj4 / 16 - 0;
		double guide11 = leftX + adj5 / 8 - 0;

		// Only guide values that the paths use are kept in fields; the rest stay local.
		leftInnerX = guide6;
		rightInnerX = guide11;
		topBevelY = guide2;
		upperBevelY = guide4;
		lowerBevelY = guide5;
		innerTopY = guide3;
		innerLeftX2 = guide7;
		innerRightX2 = guide9;
		innerMidX = guide8;
		farRightX = guide10;
	}

	@Override
	public final Rect2 getTextRect()
	{
		// Bounds are the full frame truncated to whole units, not the inner square.
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List getPaths()
	{
		final List paths = new ArrayList();

		{
			final PathBuilder pb = new PathBuilder();

			// The first four paths turn extrusion off, so only the plain frame in the last path
			// takes part in extrusion.
			pb.setExtrusionOk(false);
			pb.setStroke(false);

			// The frame rectangle is added as a subpath ahead of the figure but is never stroked
			// here.
			pb.add(new MoveTo(0, 0));
			pb.add(new LineTo(width, 0));
			pb.add(new LineTo(width, height));
			pb.add(new LineTo(0, height));
			pb.add(new ClosePath());
			// The apex is the square's top centre and the triangle's outer corners lie on the
			// mid-line height / 2. Both ends of the step lie on the right slope, (114.0625,
			// 26.5625) and (123.4375, 35.9375) for the 200 x 100 shape, so the step sits directly
			// on that edge.
			pb.add(new MoveTo(width / 2, topY));
			pb.add(new LineTo(leftX, height / 2));
			pb.add(new LineTo(leftInnerX, height / 2));
			pb.add(new LineTo(leftInnerX, bottomY));
			pb.add(new LineTo(rightInnerX, bottomY));
			pb.add(new LineTo(rightInnerX, height / 2));
			pb.add(new LineTo(rightX, height / 2));
			pb.add(new LineTo(farRightX, upperBevelY));
			pb.add(new LineTo(farRightX, topBevelY));
			pb.add(new LineTo(innerRightX2, topBevelY));
			pb.add(new LineTo(innerRightX2, innerTopY));
			pb.add(new ClosePath());

			paths.add(pb);
		}

		{
			final PathBuilder pb = new PathBuilder();

			pb.setExtrusionOk(false);
			// This path and the next redraw regions already covered by the first, so their shading
			// sits on top of the base fill; keep the paths in this order.
			pb.setFillMode(FillMode.DarkenLess);
			pb.setStroke(false);

			// The step region above the right slope; its closing edge runs along the slope itself.
			pb.add(new MoveTo(farRightX, upperBevelY));
			pb.add(new LineTo(farRightX, topBevelY));
			pb.add(new LineTo(innerRightX2, topBevelY));
			pb.add(new LineTo(innerRightX2, innerTopY));
			pb.add(new ClosePath());

			// The body below the mid-line, traced around the small panel between innerLeftX2 and
			// innerMidX so that the panel is left out of this shade.
			pb.add(new MoveTo(leftInnerX, height / 2));
			pb.add(new LineTo(leftInnerX, bottomY));
			pb.add(new LineTo(innerLeftX2, bottomY));
			pb.add(new LineTo(innerLeftX2, lowerBevelY));
			pb.add(new LineTo(innerMidX, lowerBevelY));
			pb.add(new LineTo(innerMidX, bottomY));
			pb.add(new LineTo(rightInnerX, bottomY));
			pb.add(new LineTo(rightInnerX, height / 2));
			pb.add(new ClosePath());

			paths.add(pb);
		}

		{
			final PathBuilder pb = new PathBuilder();

			pb.setExtrusionOk(false);
			pb.setFillMode(FillMode.Darken);
			pb.setStroke(false);

			// The triangle lies above the mid-line and the panel is the part the DarkenLess body
			// leaves out, so the two shading passes cover separate regions.
			pb.add(new MoveTo(width / 2, topY));
			pb.add(new LineTo(leftX, height / 2));
			pb.add(new LineTo(rightX, height / 2));
			pb.add(new ClosePath());

			pb.add(new MoveTo(innerLeftX2, lowerBevelY));
			pb.add(new LineTo(innerMidX, lowerBevelY));
			pb.add(new LineTo(innerMidX, bottomY));
			pb.add(new LineTo(innerLeftX2, bottomY));
			pb.add(new ClosePath());

			paths.add(pb);
		}

		{
			final PathBuilder pb = new PathBuilder();

			pb.setExtrusionOk(false);
			pb.setFillMode(FillMode.None);

			// Outline only: it follows the same outer loop as the base fill so stroke and fill
			// line up.
			pb.add(new MoveTo(width / 2, topY));
			pb.add(new LineTo(innerRightX2, innerTopY));
			pb.add(new LineTo(innerRightX2, topBevelY));
			pb.add(new LineTo(farRightX, topBevelY));
			pb.add(new LineTo(farRightX, upperBevelY));
			pb.add(new LineTo(rightX, height / 2));
			pb.add(new LineTo(rightInnerX, height / 2));
			pb.add(new LineTo(rightInnerX, bottomY));
			pb.add(new LineTo(leftInnerX, bottomY));
			pb.add(new LineTo(leftInnerX, height / 2));
			pb.add(new LineTo(leftX, height / 2));
			pb.add(new ClosePath());

			// Open subpaths with no ClosePath draw the inner crease lines and must stay unclosed.
			pb.add(new MoveTo(innerRightX2, innerTopY));
			// The seam along the slope where the step meets the triangle.
			pb.add(new LineTo(farRightX, upperBevelY));

			// A line along the mid-line between the body walls, where the triangle meets the body.
			pb.add(new MoveTo(rightInnerX, height / 2));
			pb.add(new LineTo(leftInnerX, height / 2));

			// Three sides of the small panel; its bottom edge is already part of the outer loop at
			// bottomY.
			pb.add(new MoveTo(innerLeftX2, bottomY));
			pb.add(new LineTo(innerLeftX2, lowerBevelY));
			pb.add(new LineTo(innerMidX, lowerBevelY));
			pb.add(new LineTo(innerMidX, bottomY));

			paths.add(pb);
		}

		{
			final PathBuilder pb = new PathBuilder();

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
