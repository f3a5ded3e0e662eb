/*
 * Builds a callout geometry from six adjust values. computeGuides scales them by the current width
 * and height into the start, bend and end points of a leader line, and getPaths draws from those
 * fields as the last computeGuides call left them. The paths are an unstroked full-box rectangle,
 * a vertical run at leftX and an open polyline through the three points; the text rectangle is the
 * whole box truncated to int.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 *  无边框的矩形标注形状, 带一条折线引线
 */
public class AccentBorderCallout2 extends ShapeGeometry
{
	private double adjust1 = 18750.0;                    //引线起点的纵坐标, 为高度的十万分比
	private double adjust2 = -8333.0;                   //引线起点的横坐标, 为宽度的十万分比
	private double adjust3 = 18750.0;                  //引线拐点的纵坐标, 为高度的十万分比
	private double adjust4 = -16667.0;                    //引线拐点的横坐标, 为宽度的十万分比
	private double adjust5 = 112500.0;                //引线终点的纵坐标, 为高度的十万分比
	private double adjust6 = -46667.0;               //引线终点的横坐标, 为宽度的十万分比

	public AccentBorderCallout2() {
	}

	/**
	 * @param map 调整值表, 键为 adj1 至 adj6
	 */
	public AccentBorderCallout2 (Map map)
	{
		this();
		// Each key is optional; a missing key keeps the default, and a non-Double value throws
		// ClassCastException.
		Double dou = (Double)map.get("adj1");
		if(dou != null)
		{
			adjust1 = dou;
		}
		dou = (Double)map.get("adj2");
		if(dou != null)
		{
			adjust2 = dou;
		}
		dou = (Double)map.get("adj3");
		if(dou != null)
		{
			adjust3 = dou;
		}
		dou = (Double)map.get("adj4");
		if(dou != null)
		{
			adjust4 = dou;
		}
		dou = (Double)map.get("adj5");
		if(dou != null)
		{
			adjust5 = dou;
		}
		dou = (Double)map.get("adj6");
		if(dou != null)
		{
			adjust6 = dou;
		}
	}

	/**
	 * Values are taken as given with no range check; only the Map constructor keeps defaults for
	 * absent keys.
	 */
	public AccentBorderCallout2(double adjust1, double adjust2,double adjust3, double adjust4, double adjust5, double adjust6){
		this();
		this.adjust1 = adjust1;
		this.adjust2 = adjust2;
		this.adjust3 = adjust3;
		this.adjust4 = adjust4;
		this.adjust5 = adjust5;
		this.adjust6 = adjust6;
	}

	/**
	 * Derived in updateGuides, so it must run before getPaths after any size change.
	 */
	private double topY,leftX,innerTopY,innerLeftX,bottomY,rightX;

	@Override
	public final void computeGuides() {
		// All six guides scale linearly with no clamping, so negative or over-100000 adjust values
		// place points outside the shape; with the defaults and height 800, topY is 150 and
		// bottomY is 900.
		this.topY = adjust1 * height / 100000.0;
		this.leftX = adjust2 * width / 100000.0;
		// innerTopY defaults to the same 18750 as topY, so the first leg of the leader is
		// horizontal unless adj1 and adj3 differ.
		this.innerTopY = adjust3 * height / 100000.0;
		this.innerLeftX = adjust4 * width / 100000.0;
		this.bottomY = adjust5 * height / 100000.0;
		// With the defaults and width 600, leftX is about -50, innerLeftX about -100 and rightX
		// about -280.
		this.rightX = adjust6 * width / 100000.0;
	}

	@Override
	public final Rect2 getTextRect() {
		// Text uses the full bounds regardless of the adjust values.
		return new Rect2(0, 0, (int) (width), (int) (height));
	}


	@Override
	public final List getPaths() {
		// Each call builds a new list and new builders, so a returned list can be kept across
		// later calls.
		List paths = new ArrayList();

		PathBuilder path = new PathBuilder();
		// The first path is a filled but unstroked rectangle covering the whole bounds.
		path.setExtrusionOk(false);
		path.setStroke(false);

		path.add(new MoveTo(0.0, 0.0));
		path.add(new LineTo(width, 0.0));
		path.add(new LineTo(width, height));
		path.add(new LineTo(0.0, height));
		path.add(new ClosePath());
		paths.add(path);

		path = new PathBuilder();
		// Only the first path turns off its stroke; this path and the next keep the builder's
		// stroke setting and turn off filling instead.
		path.setExtrusionOk(false);
		path.setFillMode(FillMode.None);
		// The second path closes right after its MoveTo, so the following LineTo starts a new open
		// segment from leftX at the top edge down to the bottom edge.
		path.add(new MoveTo(leftX, 0.0));
		path.add(new ClosePath());
		path.add(new LineTo(leftX, height));
		paths.add(path);

		path = new PathBuilder();
		path.setExtrusionOk(false);
		path.setFillMode(FillMode.None);
		// The third path is an open three-point polyline, unfilled, through start, bend and end
		// points.
		path.add(new MoveTo(leftX, topY));
		path.add(new LineTo(innerLeftX, innerTopY));
		// With the defaults the end point lies beyond the left and bottom edges, since adjust6 is
		// negative and adjust5 exceeds 100000.
		path.add(new LineTo(rightX, bottomY));
		paths.add(path);

		return paths;
	}
}
