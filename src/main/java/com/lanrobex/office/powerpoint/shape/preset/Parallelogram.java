/*
 * Computes a slanted four-sided outline and its text box from one adjustment and the inherited
 * size. computeGuides clamps a local copy and fills the fields that getPaths and getTextRect read
 * afterward.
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
 * 平行四边形
 */
public class Parallelogram extends ShapeGeometry
{
	private double textTopY;
	private double bottomY;
	private double textBottom;

	private double maxAdjust;
	private double textRightX;
	private double textBottomY;

	private double topLeftX;
	private double insetWidth;
	private double insetX;

	private double topRightX;
	private double halfInset;
	private double textLeft;

	private double textLeftX;

	private double adjust = 25000.0;             //表示左上顶点的水平移动量

	public Parallelogram() {
	}

	/**
	 * @param map 调整值表, 键为 adj
	 */
	public Parallelogram (Map map)
	{
		this();
		// A missing "adj" entry keeps 25000; a non-Double value fails the cast.
		Double dou = (Double)map.get("adj");
		if(dou != null)
		{
			adjust = dou;
		}
	}

	public Parallelogram(double adjust){
		this();
		this.adjust = adjust;
	}

	@Override
	public final void computeGuides() {
		// Bound lets the top inset reach the full width: width 200, height 100 gives 200000.
		this.maxAdjust = width * 100000.0 / Math.min(width, height);
		// A zero side makes maxAdjust NaN or infinite, and the later divisions by it carry that
		// on.
		double adj = adjust;
		if (adj < 0.0 ) {
			adj = 0.0;
		} else if (adj > maxAdjust) {
			adj = maxAdjust;
		}
		this.insetX = Math.min(width,height) * adj / 200000.0;
		// The top-left vertex sits insetWidth from the left edge.
		this.insetWidth = Math.min(width,height) * adj / 100000.0;

		// Example: 200 by 100 at 25000 gives insetX 12.5 and insetWidth 25, so topLeftX is 187.5
		// and topRightX 175.
		this.topLeftX = 0.0 + width - insetX;
		this.topRightX = 0.0 + width - insetWidth;
		this.halfInset = topRightX * 1.0 / 2.0;

		this.textLeft = 0.0 + width - halfInset;

		// This value is overwritten two lines below.
		this.textLeftX = (width / 2.0)*adj/maxAdjust;
		// Text inset runs from 1/12 at adj 0 to 1/2 at the maximum.
		double textInset = (5.0 * adj / maxAdjust + 1.0)/12.0;
		// Same example: textInset is 1.625 / 12, about 0.135, giving a text box from about (27.1,
		// 13.5) to (172.9, 86.5).
		this.textLeftX = textInset * width / 1.0;
		this.textTopY = textInset * height / 1.0;
		this.textRightX = 0.0 + width - textLeftX;
		this.textBottomY = 0.0 + height - textTopY;

		// Divides by insetWidth; at adj 0 this is infinite and the clamp yields height.
		double pHeight = width / 2.0 * height / insetWidth;
		// Same example: 100 * 100 / 25 = 400, which the clamp lowers to 100.
		if (pHeight < 0.0 ) {
			pHeight = 0.0;
		} else if (pHeight > height) {
			pHeight = height;
		}
		this.textBottom = pHeight;
		bottomY = 0.0 + height - textBottom;
	}

	@Override
	public final Rect2 getTextRect() {
		// The int casts truncate, so 27.08 becomes 27.
		return new Rect2((int) (textLeftX), (int) (textTopY), (int) (textRightX), (int) (textBottomY));
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();

		PathBuilder path = new PathBuilder();
		// Example outline: (0, 100), (25, 0), (200, 0), (175, 100).
		path.add(new MoveTo(0.0,height));
		path.add(new LineTo(insetWidth, 0.0));
		path.add(new LineTo(width,0.0));
		// The bottom-right vertex is shifted left by insetWidth, so the top edge is the longer
		// one.
		path.add(new LineTo(topRightX,height));
		path.add(new ClosePath());
		paths.add(path);

		return paths;
	}
}
