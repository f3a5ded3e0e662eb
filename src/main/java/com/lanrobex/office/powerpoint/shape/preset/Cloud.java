/*
 * Describes a fixed cloud shape. computeGuides scales a text box from a 21600 grid to the shape
 * size. getPaths returns the same two paths for every size, both laid out in a 43200 by 43200 box.
 * The first path is a closed outline made of eleven elliptical arcs chained end to end. The second
 * holds short separate arcs with stroke and fill turned off. getTextRect reads the fields
 * computeGuides fills, so computeGuides has to run first.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * There are no adjustments, so the outline depends only on width and height.
 */
public class Cloud extends ShapeGeometry{

	private double textTop;

	private double textLeft;

	private double textRight;

	private double textBottom;
	private double innerBottom;

	private double innerLeft;

	private double innerTop;

	private double innerRight;

	@Override
	public final void computeGuides() {

		// Text box corners as fractions of a 21600 grid; a width of 21600 gives textLeft 2977, a
		// width of 43200 gives 5954.
		textLeft = width * 2977 / 21600;
		textTop = height * 3262 / 21600;
		textRight = width * 17087 / 21600;
		textBottom = height * 17337 / 21600;

		// These inner bounds are computed but never read by textRect or buildPaths.
		innerLeft = width * 67 / 21600;
		innerBottom = height * 21577 / 21600;
		innerRight = width * 21582 / 21600;
		innerTop = height * 1235 / 21600;
	}

	@Override
	public final Rect2 getTextRect() {
		// Casting truncates toward zero, so fractional edges are dropped rather than rounded.
		return new Rect2((int) textLeft, (int) textTop, (int) textRight,
				(int) textBottom);
	}

	@Override
	public final List getPaths() {
		List pathList = new ArrayList<PathBuilder>();
		{
			// path 1
			PathBuilder path = new PathBuilder();
			// The outline is given in a 43200 by 43200 coordinate box, so the PathBuilder scales
			// it to the real size rather than using width and height.
			path.setWidth(43200d);
			path.setHeight(43200d);
			// Each ArcTo has no start point of its own and continues from where the previous
			// segment ended. Reordering the arcs therefore changes the outline.
			path.add(new MoveTo(3900.0, 14370.0));
			// Each arc takes two radii, then a start angle and a sweep in 60000ths of a degree;
			// the sweep 7426832 is about 123.8 degrees.
			path.add(new ArcTo(6753.0, 9190.0, -11429249.0, 7426832.0));
			path.add(new ArcTo(5333.0, 7267.0, -8646143.0, 5396714.0));
			path.add(new ArcTo(4365.0, 5945.0, -8748475.0, 5983381.0));
			path.add(new ArcTo(4857.0, 6595.0, -7859164.0, 7034504.0));
			path.add(new ArcTo(5333.0, 7273.0, -4722533.0, 6541615.0));
			path.add(new ArcTo(6775.0, 9220.0, -2776035.0, 7816140.0));
			path.add(new ArcTo(5785.0, 7867.0, 37501.0, 6842000.0));
			path.add(new ArcTo(6752.0, 9215.0, 1347096.0, 6910353.0));
			path.add(new ArcTo(7720.0, 10543.0, 3974558.0, 4542661.0));
			// A negative start angle such as -16496525 points the same way as the angle 21600000
			// higher, 5103475.
			path.add(new ArcTo(4360.0, 5918.0, -16496525.0, 8804134.0));
			path.add(new ArcTo(4345.0, 5945.0, -14809710.0, 9151131.0));

			// Closing joins the last arc back to the starting point so the outline fills as one
			// region.
			path.add(new ClosePath());
			// The outline is added first, ahead of the crease path.
			pathList.add(path);
		}

		{
			// path 2
			PathBuilder path = new PathBuilder();
			// This path only draws the inner lobe creases, so it is neither stroked nor filled;
			// each MoveTo starts a separate open arc.
			path.setStroke(false);
			path.setFillMode(FillMode.None);
			path.setWidth(43200d);
			path.setHeight(43200d);
			// Each MoveTo starts a new subpath, so these arcs join neither each other nor the
			// outline.
			path.add(new MoveTo(4693.0, 26177.0));
			path.add(new ArcTo(4345.0, 5945.0, 5204520.0, 1585770.0));
			path.add(new MoveTo(6928.0, 34899.0));
			path.add(new ArcTo(4360.0, 5918.0, 4416628.0, 686848.0));
			path.add(new MoveTo(16478.0, 39090.0));
			path.add(new ArcTo(6752.0, 9215.0, 8257449.0, 844866.0));
			path.add(new MoveTo(28827.0, 34751.0));
			path.add(new ArcTo(6752.0, 9215.0, 387196.0, 959901.0));
			path.add(new MoveTo(34129.0, 22954.0));
			path.add(new ArcTo(5785.0, 7867.0, -4217541.0, 4255042.0));
			path.add(new MoveTo(41798.0, 15354.0));
			path.add(new ArcTo(5333.0, 7273.0, 1819082.0, 1665090.0));
			path.add(new MoveTo(38324.0, 5426.0));
			path.add(new ArcTo(4857.0, 6595.0, -824660.0, 891534.0));
			path.add(new MoveTo(29078.0, 3952.0));
			path.add(new ArcTo(4857.0, 6595.0, -8950887.0, 1091722.0));
			path.add(new MoveTo(22141.0, 4720.0));
			path.add(new ArcTo(4365.0, 5945.0, -9809656.0, 1061181.0));
			path.add(new MoveTo(14000.0, 5192.0));
			path.add(new ArcTo(6753.0, 9190.0, -4002417.0, 739161.0));
			path.add(new MoveTo(4127.0, 15789.0));
			path.add(new ArcTo(6753.0, 9190.0, 9459261.0, 711490.0));
			pathList.add(path);
		}

		// A new list and new builders are made on every call, so changes a caller makes to them do
		// not reach later calls.
		return pathList;
	}
}
