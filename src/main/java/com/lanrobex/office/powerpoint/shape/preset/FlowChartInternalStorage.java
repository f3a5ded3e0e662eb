/*
 * Renders the internal storage symbol, a rectangle with one vertical and one horizontal line set
 * in from its top-left corner, as three stacked paths. The first fills the unit square without a
 * stroke, the second draws the two inner lines with no fill on an 8 x 8 grid, and the third
 * strokes the square's border with no fill. No guides are needed, so getTextRect works directly
 * from width and height.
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

public class FlowChartInternalStorage extends ShapeGeometry {

	@Override
	public final void computeGuides() {

	}

	@Override
	public final Rect2 getTextRect() {

		// The text box leaves out only the top and left eighth, the band between the edge and the
		// inner lines drawn by the second path.
		return new Rect2((int) (width / 8), (int) (height / 8), (int) width, (int) height);
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();
		// The first path is a fill only, because stroke is off. The last path draws the outline
		// without a fill, so the inner lines are painted between the two.
		PathBuilder path = new PathBuilder();
		// The fill and the inner lines turn extrusion off; the third path does not call
		// setExtrusionOk.
		path.setExtrusionOk(false);
		path.setWidth(1.0);
		path.setHeight(1.0);
		path.setStroke(false);
		path.add(new MoveTo(0, 0));
		path.add(new LineTo(1.0, 0));
		path.add(new LineTo(1.0, 1.0));
		path.add(new LineTo(0, 1.0));
		path.add(new ClosePath());
		paths.add(path);
		PathBuilder path2 = new PathBuilder();
		path2.setExtrusionOk(false);
		path2.setFillMode(FillMode.None);
		// This path uses an 8 x 8 grid, so the lines at 1 sit one eighth in from the top and left
		// edges.
		path2.setWidth(8.0);
		path2.setHeight(8.0);
		// The MoveTo between the two lines keeps them as separate, open subpaths that are not
		// joined into a shape.
		path2.add(new MoveTo(1.0, 0));
		path2.add(new LineTo(1.0, 8.0));
		path2.add(new MoveTo(0, 1.0));
		path2.add(new LineTo(8.0, 1.0));
		paths.add(path2);
		PathBuilder path3 = new PathBuilder();
		path3.setFillMode(FillMode.None);
		path3.setWidth(1.0);
		path3.setHeight(1.0);
		path3.add(new MoveTo(0, 0));
		path3.add(new LineTo(1.0, 0));
		path3.add(new LineTo(1.0, 1.0));
		path3.add(new LineTo(0, 1.0));
		path3.add(new ClosePath());
		paths.add(path3);
		return paths;
	}
}
