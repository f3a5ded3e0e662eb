/*
 * Builds an action button showing a left-pointing triangle with a narrow bar to its left, both
 * centred in the box. computeGuides lays them out in a square 3/4 of the shorter side wide.
 * getPaths emits four builders: the box with both figures as extra subpaths, neither filled nor
 * stroked; the figures in a darkened fill; their outlines; and the box outline.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * a kind of bevel shap.
 */
public class ActionButtonBeginning extends ShapeGeometry {

	/**
	 * innerLeftX..innerRightX and innerTopY..innerBottomY bound the icon square. The bar spans
	 * innerLeftX to outerLeftX, and the triangle's tip is at (notchX, height / 2) with its base on
	 * innerRightX.
	 */
	private double outerLeftX, innerLeftX, innerTopY, notchX, innerRightX, innerBottomY;

	/**
	 * Example with width 160 and height 80: edgeDepth = 30, innerTopY = 10, innerBottomY = 70,
	 * innerLeftX = 50, innerRightX = 110, size = 60, outerLeftX = 57.5 and notchX = 65. That
	 * leaves a 7.5 gap between the bar and the tip.
	 */
	@Override
	public final void computeGuides() {
		// The inner shapes extend 3/8 of the shorter side from the centre, using 3/4 of that side
		// in all.
		double edgeDepth = Math.min(width, height) * 3.0D / 8.0D;
		innerTopY = height / 2.0D - edgeDepth;
		innerBottomY = height / 2.0D + edgeDepth;
		innerLeftX = width / 2.0D - edgeDepth;
		innerRightX = width / 2.0D + edgeDepth;

		// size equals twice edgeDepth, so outerLeftX lies 1/8 and notchX 1/4 of it right of
		// innerLeftX.
		double size = Math.min(width, height) * 3.0D / 4.0D;
		outerLeftX = size / 8.0D + innerLeftX;
		notchX = innerLeftX + size / 4.0D;
	}

	@Override
	public final Rect2 getTextRect() {
		// The text area is the full box, whatever the icon guides are.
		return new Rect2(0, 0, (int) width, (int) height);
	}

	@Override
	public final List getPaths() {
		List l = new ArrayList();
		PathBuilder pb = new PathBuilder();
		{
			// The first path is neither filled nor stroked; it holds only the full box and the
			// inner figures.
			pb.setFill(false);
			pb.setStroke(false);
			pb.add(new MoveTo(0, 0));
			pb.add(new LineTo(width, 0));
			pb.add(new LineTo(width, height));
			pb.add(new LineTo(0, height));
			pb.add(new ClosePath());
			
			// Triangle subpath: the tip is at notchX on the centre line and the base runs down
			// innerRightX.
			pb.add(new MoveTo(notchX, height/2));
			pb.add(new LineTo(innerRightX, innerTopY));
			pb.add(new LineTo(innerRightX, innerBottomY));
			pb.add(new ClosePath());
			
			// Bar subpath: a rectangle from innerLeftX to outerLeftX across the icon's full
			// height.
			pb.add(new MoveTo(outerLeftX, innerTopY));
			pb.add(new LineTo(innerLeftX, innerTopY));
			pb.add(new LineTo(innerLeftX, innerBottomY));
			pb.add(new LineTo(outerLeftX, innerBottomY));
			pb.add(new ClosePath());
			l.add(pb);
		}
		{
			PathBuilder topPb = new PathBuilder();
			{
				topPb.setFill(false);
				// The inner figures are shaded darker without being stroked.
				topPb.setFillMode(FillMode.Darken);
				topPb.setStroke(false);
				// The same two figures as in the first path, repeated so that the darkened fill
				// covers only them and not the box.
				topPb.add(new MoveTo(notchX, height / 2));
				topPb.add(new LineTo(innerRightX, innerTopY));
				topPb.add(new LineTo(innerRightX, innerBottomY));
				topPb.add(new ClosePath());
				topPb.add(new MoveTo(outerLeftX, innerTopY));
				topPb.add(new LineTo(innerLeftX, innerTopY));
				topPb.add(new LineTo(innerLeftX, innerBottomY));
				topPb.add(new LineTo(outerLeftX, innerBottomY));
				topPb.add(new ClosePath());
			}
			l.add(topPb);
		}
		{
			// This path strokes the figure outlines only; the rectangle runs the other way round
			// here than in the path above.
			PathBuilder extraPb = new PathBuilder();
			{
				extraPb.setFill(false);
				extraPb.setFillMode(FillMode.None);
				// The triangle here is traced in the same order as above; only the bar's direction
				// differs.
				extraPb.add(new MoveTo(notchX, height / 2));
				extraPb.add(new LineTo(innerRightX, innerTopY));
				extraPb.add(new LineTo(innerRightX, innerBottomY));
				extraPb.add(new ClosePath());
				extraPb.add(new MoveTo(outerLeftX, innerTopY));
				extraPb.add(new LineTo(outerLeftX, innerBottomY));
				extraPb.add(new LineTo(innerLeftX, innerBottomY));
				extraPb.add(new LineTo(innerLeftX, innerTopY));
				extraPb.add(new ClosePath());
			}
			l.add(extraPb);
		}

		// The box border is drawn last, so it lies on top of the inner figures.
		PathBuilder ppb = new PathBuilder();
		{
			// Only the fill mode is set here, so the stroke and extrusion keep PathBuilder's
			// defaults and this pass outlines the box.
			ppb.setFillMode(FillMode.None);
			ppb.add(new MoveTo(0, 0));
			ppb.add(new LineTo(width, 0));
			ppb.add(new LineTo(width, height));
			ppb.add(new LineTo(0, height));
			ppb.add(new ClosePath());
			l.add(ppb);
		}		
		// The list order is box, shaded figures, figure outlines, box outline.
		return l;
	}
}
