/*
 * Builds a pie wedge: computeGuides clamps the start and end angles, finds where they meet the
 * ellipse that fills width by height, and computes a 45-degree inner box. getPaths and getTextRect
 * use those fields, so computeGuides must run first. The outline is the arc from the start angle
 * over the sweep, then a line into the center and a closing line back to the start.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

/**
 * 饼图形状
 */
public class Pie extends ShapeGeometry
{
	private double endX;
	private double startY;
	private double startX;

	private double endY;
	private double rightX;
	private double leftX;

	private double topY;
	private double swingLength;
	private double swingStart;

	private double bottomY;

	/**
	 * 起始角度, 单位是60000分之一度
	 */
	private double startAngle = 0.0;
	/**
	 * 结束角度, 单位是60000分之一度
	 */
	private double endAngle = 16200000.0;

	/**
	 * Keeps the field defaults, start 0 and end 270 degrees, which give a three-quarter wedge.
	 */
	public Pie() {
	}

	/**
	 * @param map 调整值表, 键为 adj1 和 adj2
	 */
	public Pie (Map map)
	{
		this();
		// A missing key keeps its default; a value that is not a Double throws ClassCastException.
		Double dou = (Double)map.get("adj1");
		if(dou != null)
		{
			startAngle = dou;
		}
		dou = (Double)map.get("adj2");
		if(dou != null)
		{
			endAngle = dou;
		}
	}

	public Pie(double startAngle, double endAngle){
		this();
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}

	@Override
	public final void computeGuides() {
		double adj1 = startAngle;
		if (adj1 < 0.0 ) {
			adj1 = 0.0;
		} else if (adj1 > 21599999.0) {
			adj1 = 21599999.0;
		}
		this.swingStart = adj1;
		double adj2 = endAngle;
		if (adj2 < 0.0 ) {
			adj2 = 0.0;
		} else if (adj2 > 21599999.0) {
			adj2 = 21599999.0;
		}
		// The sweep is end minus start, wrapped by a full turn of 21600000 when it is not
		// positive: start 270 and end 0 degrees give -16200000 + 21600000 = 5400000, a 90-degree
		// wedge, and equal angles give a full ellipse.
		this.swingLength = adj2 + 0.0 - this.swingStart;
		if (!((this.swingLength) > 0.0)) {
			this.swingLength = 21600000.0 + this.swingLength - 0.0;
		}
		// 起点: 椭圆上对应起始角度的点
		double startSin = width / 2.0 * Math.sin(Math.toRadians(swingStart / 60000.0));
		double startCos = height / 2.0 * Math.cos(Math.toRadians(swingStart / 60000.0));
		// The atan2 of the scaled sine and cosine is the ellipse parameter that puts the point on
		// the ray at the given angle from the center.
		double startDx = width / 2.0 * Math.cos(Math.atan2(startSin, startCos));
		double startDy = height / 2.0 * Math.sin(Math.atan2(startSin, startCos));
		this.startX = width / 2.0 + startDx - 0.0;
		this.startY = height / 2.0 + startDy - 0.0;
		// 终点: 椭圆上对应结束角度的点
		double endDegrees = adj2 / 60000.0;
		double endSin = width / 2.0 * Math.sin(Math.toRadians(endDegrees));
		double endCos = height / 2.0 * Math.cos(Math.toRadians(endDegrees));
		double endDx = width / 2.0 * Math.cos(Math.atan2(endSin, endCos));
		double endDy = height / 2.0 * Math.sin(Math.atan2(endSin, endCos));
		this.endX = width / 2.0 + endDx - 0.0;
		this.endY = height / 2.0 + endDy - 0.0;
		// These fields first hold the offsets of the 45-degree ellipse point from the center and
		// become positions below; for 200 by 100 the offsets are 70.71 and 35.36, giving x from
		// 29.29 to 170.71 and y from 14.64 to 85.36.
		this.leftX = width / 2.0*Math.cos(Math.toRadians(45))+0.0;
		this.topY = height / 2.0*Math.sin(Math.toRadians(45))+0.0;
		this.rightX =  width/ 2.0*Math.cos(Math.toRadians(45))+0.0;
		this.bottomY = height / 2.0*Math.sin(Math.toRadians(45))+0.0;
		this.leftX = width / 2.0+ 0.0 - leftX;
		this.rightX = width / 2.0+ rightX - 0.0;
		this.topY = height / 2.0+ 0.0 - topY;
		this.bottomY = height / 2.0 + bottomY - 0.0;
	}

	@Override
	public final Rect2 getTextRect() {
		// Casting to int truncates each bound toward zero.
		return new Rect2((int) (leftX), (int) (topY), (int) (rightX), (int) (bottomY));
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();

		PathBuilder path = new PathBuilder();
		path.add(new MoveTo(startX,startY));
		// The arc radii are half the size; after the arc, the line to the center and the closing
		// segment form the wedge's two straight sides.
		path.add(new ArcTo(width / 2.0,height / 2.0,swingStart,swingLength));
		path.add(new LineTo(width / 2.0,height / 2.0));
		path.add(new ClosePath());
		paths.add(path);

		return paths;
	}
}
