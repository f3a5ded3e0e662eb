/*
 * Builds a shape from a body and a top cap, using ArcTo segments made from width / 2 and halfBand,
 * where one adjust value sets halfBand. computeGuides clamps that value and derives halfBand, topY
 * and bottomY from the inherited width and height. getTextRect and getPaths only read those
 * fields, so computeGuides must run first or they see zeros.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class Can extends ShapeGeometry {

	private double topY;

	private double halfBand;

	private double maxAdjust;

	private double bottomY;

	private double cornerAdj = 25000;

	public Can() {
	}

	public Can(double cornerAdj) {
		this();
		this.cornerAdj = cornerAdj;
	}
	
	public Can(Map avList) {
		this();
		// A missing "adj" entry keeps the default 25000; an entry that is not a Double fails the
		// cast with ClassCastException.
		Double adj = (Double) avList.get("adj");
		if (adj != null) {
			cornerAdj = adj;
		}
	}

	@Override
	public final void computeGuides() {
		// maxAdjust keeps halfBand at most height / 4: with width 100 and height 200 it is 100000,
		// and 100000 * 100 / 200000 = 50.
		maxAdjust = 50000 * height / Math.min(width, height);
		double $adj = cornerAdj;

		// Clamp the adjust value to its allowed range.
		if ($adj < 0)
			$adj = 0;
		else if ($adj > maxAdjust)
			$adj = maxAdjust;

		// With width 100, height 200 and the default 25000, halfBand = 25000 * 100 / 200000 =
		// 12.5; a negative adjust clamps to 0 and flattens the cap.
		halfBand = ($adj * Math.min(width, height) / 200000);
	

		// topY is twice halfBand (25 in the example) and bottomY is height minus halfBand (187.5),
		// so topY never passes height / 2.
		topY = halfBand + halfBand - (0);
		bottomY = (height + 0 - halfBand);
		
	}

	@Override
	public final Rect2 getTextRect() {
		// The int casts truncate, so 187.5 becomes 187.
		return new Rect2(0, (int) topY, (int) width, (int) bottomY);
	}

	@Override
	public final List getPaths() {
		List<PathBuilder> paths = new ArrayList<PathBuilder>();
		{
			final PathBuilder p = new PathBuilder();
			p.setExtrusionOk(false);
			p.setStroke(false);

			// The closed body runs from the left end of the cap band down the right side and back,
			// with stroke turned off.
			p.add(new MoveTo(0, halfBand));
			p.add(new ArcTo(width / 2, halfBand, 10800000, -10800000));
			p.add(new LineTo(width, bottomY));
			p.add(new ArcTo(width / 2, halfBand, 0, 10800000));
			p.add(new ClosePath());
			
			paths.add(p);
		}
		{
			final PathBuilder p = new PathBuilder();
			p.setExtrusionOk(false);
			p.setFillMode(FillMode.Lighten);
			p.setStroke(false);
			
			p.add(new MoveTo(0, halfBand));
			// Two arcs from the same start point close into the top cap, filled with
			// FillMode.Lighten.
			p.add(new ArcTo(width / 2, halfBand, 10800000, 10800000));
			p.add(new ArcTo(width / 2, halfBand, 0, 10800000));
			p.add(new ClosePath());
			
			paths.add(p);
		}
		{
			final PathBuilder p = new PathBuilder();
			p.setExtrusionOk(false);
			p.setFillMode(FillMode.None);
		
			// Starts at the right end of the cap band, draws both cap arcs, the right side, the
			// bottom arc and the left side, with FillMode.None and no ClosePath.
			p.add(new MoveTo(width, halfBand));
			p.add(new ArcTo(width / 2, halfBand, 0, 10800000));
			p.add(new ArcTo(width / 2, halfBand, 10800000, 10800000));
			p.add(new LineTo(width, bottomY));
			p.add(new ArcTo(width / 2, halfBand, 0, 10800000));
			p.add(new LineTo(0, halfBand));
			
			paths.add(p);
		}
		return paths;
	}

}
