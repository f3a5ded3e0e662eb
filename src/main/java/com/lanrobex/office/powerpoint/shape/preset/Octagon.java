/*
 * Builds an eight-sided outline by cutting an equal triangle off each corner of the
 * width-by-height box. computeGuides clamps the adjust value and derives the cut size and text
 * inset; getTextRect and getPaths read those fields, so it must run first.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * 四角被切去的八边形
 * 
 */
public class Octagon extends ShapeGeometry
{
	private double textBottom;
	private double textRight;

	private double cornerSize;
	private double bottomY;
	private double rightX;

	private double halfCorner;
	private double adjust = 29289.0;                 //表示切角大小与短边的比例

	public Octagon() {
	}

	/**
	 * @param map 调整值表, 键为 adj
	 */
	public Octagon (Map map)
	{
		this();
		// A missing "adj" entry keeps the default; a non-Double value throws ClassCastException.
		Double dou = (Double)map.get("adj");
		if(dou != null)
		{
			adjust = dou;
		}
	}

	public Octagon(double adjust){
		this();
		this.adjust = adjust;
	}

	@Override
	public final void computeGuides() {
		double adj = adjust;
		// The 50000 cap keeps cornerSize at most half the shorter side; a 100-by-100 box at 50000
		// gives a cut of 50, so rightX equals cornerSize and the straight edges shrink to zero
		// length.
		if (adj < 0.0 ) {
			adj = 0.0;
		} else if (adj > 50000.0) {
			adj = 50000.0;
		} 
		// With width 200, height 100 and the default 29289: cornerSize = 29.289, rightX = 170.711,
		// bottomY = 70.711, halfCorner = 14.6445.
		this.cornerSize = Math.min(width,height) * adj / 100000.0;
		this.rightX = 0.0 + width - cornerSize;
		this.bottomY = 0.0 + height - cornerSize;

		this.halfCorner = cornerSize * 1.0 / 2.0;

		this.textRight = 0.0 + width - halfCorner;
		this.textBottom = 0.0 + height - halfCorner;
	}

	@Override
	public final Rect2 getTextRect() {
		// The text box is inset by half the cut; the example truncates to 14, 14, 185 and 85.
		return new Rect2((int) (halfCorner), (int) (halfCorner), (int) (textRight), (int) (textBottom));
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();

		PathBuilder path = new PathBuilder();
		// One vertex per cut end, going from the left edge below the top-left cut across the top,
		// right, bottom and left edges.
		path.add(new MoveTo(0.0, cornerSize));
		path.add(new LineTo(cornerSize, 0.0));
		path.add(new LineTo(rightX, 0.0));
		path.add(new LineTo(width, cornerSize));
		path.add(new LineTo(width, bottomY));
		path.add(new LineTo(rightX, height));
		path.add(new LineTo(cornerSize, height));
		path.add(new LineTo(0.0, bottomY));
		path.add(new ClosePath());
		paths.add(path);

		return paths;
	}
}
