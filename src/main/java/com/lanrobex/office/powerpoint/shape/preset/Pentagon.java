/*
 * Builds a five-sided outline in the width-by-height box, with two adjust values in
 * hundred-thousandths stretching it horizontally and vertically. computeGuides uses sines and
 * cosines of 18 and 306 degrees to place the vertices either side of the horizontal centre and
 * stores the text box corners. getTextRect and getPaths only read those fields, so computeGuides
 * runs first.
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
 * 五边形
 */
public class Pentagon extends ShapeGeometry
{
	private double leftX;
	private double topY;
	private double innerLeftX;

	private double rightX;
	private double innerRightX;

	private double bottomY;
	private double midY;


	private double adjustX = 105146.0;             //表示水平缩放因子, 单位为十万分之一
	private double adjustY = 110557.0;             //表示垂直缩放因子, 单位为十万分之一

	public Pentagon() {
	}

	/**
	 * @param map 调整值表, 键为 hf 和 vf
	 */
	public Pentagon (Map map)
	{
		this();
		Double dou = (Double)map.get("hf");
		if(dou != null)
		{
			adjustX = dou;
		}
		dou = (Double)map.get("vf");
		if(dou != null)
		{
			adjustY = dou;
		}
	}

	public Pentagon(double adjustX,double adjustY ){
		this();
		this.adjustX = adjustX;
		this.adjustY = adjustY;
	}

	@Override
	public final void computeGuides() {
		double wd2 = width / 2.0 * adjustX/100000.0;
		double hd2 = height / 2.0 * adjustY/100000.0;
		// cos 18° ≈ 0.951, cos 306° ≈ 0.588, sin 18° ≈ 0.309 and sin 306° ≈ -0.809, so ihd2 is
		// negative and bottomY lies below hd2.
		double swd2 = Math.cos(Math.toRadians(18.0)) * wd2;
		double iwd2 = wd2*Math.cos(Math.toRadians(306.0));
		double shd2 = Math.sin(Math.toRadians(18.0)) * hd2;
		double ihd2 = hd2*Math.sin(Math.toRadians(306.0));

		// For a 100-by-100 box with the defaults, wd2 = 52.573 and hd2 = 55.279, giving leftX ≈ 0,
		// innerLeftX ≈ 19.10, rightX ≈ 80.90, innerRightX ≈ 100, topY ≈ 38.20 and bottomY ≈ 100,
		// so the outline touches all four box sides.
		this.leftX = width / 2.0 + 0.0 - swd2;
		this.innerLeftX = width / 2.0 + 0.0- iwd2;
		this.rightX = width / 2.0 + iwd2 - 0.0;
		this.innerRightX = width / 2.0 + swd2 - 0.0;
		this.topY = height / 2.0 * adjustY/100000.0 + 0.0 - shd2;
		this.bottomY = height / 2.0* adjustY/100000.0 + 0.0 - ihd2;
		// midY scales topY by iwd2 / swd2; in the example 38.20 * 30.90 / 50.00 ≈ 23.61.
		this.midY = topY * iwd2 / swd2;
	}

	@Override
	public final Rect2 getTextRect() {
		// Truncation turns the example text box into 19, 23, 80 and 100.
		return new Rect2((int) (innerLeftX), (int) (midY), (int) (rightX), (int) (bottomY));
	}

	@Override
	public final List getPaths() {
		List paths = new ArrayList();

		PathBuilder path = new PathBuilder();
		// Goes from the left point at topY up to the top centre, to the right point at topY, then
		// to the lower right and lower left points at bottomY.
		path.add(new MoveTo(leftX,topY));
		path.add(new LineTo(width / 2.0,0.0));
		path.add(new LineTo(innerRightX,topY));
		path.add(new LineTo(rightX,bottomY));
		path.add(new LineTo(innerLeftX,bottomY));
		path.add(new ClosePath());
		paths.add(path);

		return paths;
	}
}
