/*
 * Builds a bevelled rectangle: a flat inner face surrounded by four trapezoid slopes whose width
 * is a share of the shorter side. computeGuides derives the slope width and the inner right and
 * bottom edges from width, height and the adjustment. getTextRect and getPaths only read those
 * results, so computeGuides must run first. getPaths returns six paths, each with extrusion turned
 * off: five unstroked fills, then one unfilled outline.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;
import com.lanrobex.office.powerpoint.path.FillMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 斜面矩形。
 * 
 */
public class Bevel extends ShapeGeometry {

	/**
	 * 默认构造器。
	 */
	public Bevel() {

	}

	/**
	 * 通过指定边比例初始化。
	 * 
	 * @param adj
	 *            边比例
	 */
	public Bevel(double adj) {
		this();
		this.adj = adj;
	}

	/**
	 * 通过调整值初始化。
	 * 
	 * @param adjustValues
	 *            调整值集合
	 */
	public Bevel(Map adjustValues) {
		this();
		// Reads the key "adj"; a value that is not a Double throws ClassCastException.
		Double adj = (Double) adjustValues.get("adj");
		if (adj != null) {
			this.adj = adj.doubleValue();
		}
	}

	/**
	 * 默认的斜坡大小比例。
	 */
	private double adj = 12500.;

	/**
	 * 斜坡大小。
	 */
	private double bevelSize;

	/**
	 * 不包含斜面的右边界。
	 */
	private double innerRight;
	
	/**
	 * 不包含斜面的下边界。
	 */
	private double innerBottom;

	/**
	 * 当指定高宽后，计算点的坐标
	 */
	@Override
	public final void computeGuides() {
		// Clamped to 0..50000 so the slope is at most half the shorter side and the inner edges
		// never cross.
		double adj = this.adj;
		// min
		if (adj < 0.) {
			adj = 0;
		}
		// max
		else if (adj > 50000.) {
			adj = 50000.;
		}
		// compute bevel
		bevelSize = Math.min(width, height) * adj / 100000.;
		// Example: a 200 by 100 shape with the default 12500 gives a slope of 100 * 12500 / 100000
		// = 12.5, an inner right of 187.5 and an inner bottom of 87.5.
		innerRight = 0. + width - bevelSize;
		innerBottom = 0. + height - bevelSize;
	}

	/**
	 * 返回斜面内侧的矩形范围。
	 */
	@Override
	public final Rect2 getTextRect() {
		double offset = bevelSize;
		// Text sits on the inner face; the int casts truncate, so the example gives 12, 12, 187,
		// 87.
		return new Rect2((int) offset, (int) offset, (int) innerRight, (int) innerBottom);
	}

	/**
	 * 返回图形各部分路径。
	 */
	@Override
	public final List getPaths() {
		List pathList = new ArrayList();
		PathBuilder p;

		// Inner face, drawn with the default fill and no stroke.
		p = new PathBuilder();
		p.setExtrusionOk(false);
		p.setStroke(false);
		p.add(new MoveTo(bevelSize, bevelSize));
		p.add(new LineTo(innerRight, bevelSize));
		p.add(new LineTo(innerRight, innerBottom));
		p.add(new LineTo(bevelSize, innerBottom));
		p.add(new ClosePath());
		pathList.add(p);

		// The four slopes follow, each a trapezoid from an outer edge to the matching inner edge,
		// shaded top LightenLess, bottom DarkenLess, left Lighten and right Darken.
		p = new PathBuilder();
		p.setExtrusionOk(false);
		p.setFillMode(FillMode.LightenLess);
		p.setStroke(false);
		p.add(new MoveTo(0., 0.));
		p.add(new LineTo(width, 0.));
		p.add(new LineTo(innerRight, bevelSize));
		p.add(new LineTo(bevelSize, bevelSize));
		p.add(new ClosePath());
		pathList.add(p);

		p = new PathBuilder();
		p.setExtrusionOk(false);
		p.setFillMode(FillMode.DarkenLess);
		p.setStroke(false);
		p.add(new MoveTo(0., height));
		p.add(new LineTo(bevelSize, innerBottom));
		p.add(new LineTo(innerRight, innerBottom));
		p.add(new LineTo(width, height));
		p.add(new ClosePath());
		pathList.add(p);

		p = new PathBuilder();
		p.setExtrusionOk(false);
		p.setFillMode(FillMode.Lighten);
		p.setStroke(false);
		p.add(new MoveTo(0., 0.));
		p.add(new LineTo(bevelSize, bevelSize));
		p.add(new LineTo(bevelSize, innerBottom));
		p.add(new LineTo(0., height));
		p.add(new ClosePath());
		pathList.add(p);

		p = new PathBuilder();
		p.setExtrusionOk(false);
		p.setFillMode(FillMode.Darken);
		p.setStroke(false);
		p.add(new MoveTo(width, 0.));
		p.add(new LineTo(width, height));
		p.add(new LineTo(innerRight, innerBottom));
		p.add(new LineTo(innerRight, bevelSize));
		p.add(new ClosePath());
		pathList.add(p);

		// Outline only: the outer rectangle, the inner rectangle, then four open diagonals joining
		// each outer corner to its inner corner, each begun by its own MoveTo.
		p = new PathBuilder();
		p.setExtrusionOk(false);
		p.setFillMode(FillMode.None);
		p.add(new MoveTo(0., 0.));
		p.add(new LineTo(width, 0.));
		p.add(new LineTo(width, height));
		p.add(new LineTo(0., height));
		p.add(new ClosePath());

		p.add(new MoveTo(bevelSize, bevelSize));
		p.add(new LineTo(innerRight, bevelSize));

		p.add(new LineTo(innerRight, innerBottom));
		p.add(new LineTo(bevelSize, innerBottom));
		p.add(new ClosePath());

		p.add(new MoveTo(0., 0.));
		p.add(new LineTo(bevelSize, bevelSize));

		p.add(new MoveTo(0., height));
		p.add(new LineTo(bevelSize, innerBottom));

		p.add(new MoveTo(width, 0.));
		p.add(new LineTo(innerRight, bevelSize));

		p.add(new MoveTo(width, height));
		p.add(new LineTo(innerRight, innerBottom));
		pathList.add(p);
		
		return pathList;
	}

}
