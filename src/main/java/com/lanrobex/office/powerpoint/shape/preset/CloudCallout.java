/*
 * Draws a cloud with a tail of three round bubbles leading to a tip. The tip is set by two
 * adjustments in 100000ths of width and height, measured from the centre. computeGuides finds
 * where the tip's direction meets the ellipse inscribed in the box, then spaces the bubble centres
 * along the line from the tip toward that edge point. getPaths emits the cloud outline, the three
 * bubbles as full circles, and the crease arcs. The cloud paths use a fixed 43200 box while the
 * bubbles use the shape's own units, so computeGuides must run before getPaths.
 */
package com.lanrobex.office.powerpoint.shape.preset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lanrobex.office.powerpoint.geom.Rect2;
import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.ClosePath;
import com.lanrobex.office.powerpoint.path.FillMode;
import com.lanrobex.office.powerpoint.path.MoveTo;
import com.lanrobex.office.powerpoint.path.PathBuilder;
import com.lanrobex.office.powerpoint.path.ShapeGeometry;

public class CloudCallout extends ShapeGeometry {

	private double textTop;

	private double textLeft;

	private double textRight;

	private double textBottom;
	private double innerBottom;

	private double innerLeft;

	private double innerTop;

	private double innerRight;

	private double centerX, centerY;

	private double handleX, handleOffset;
	private double anchorX, anchorY, anchorOffset;
	private double tailX, tailY, tailOffset;

	private double adjustAngle;

	/**
	 * With the defaults on a 1000 by 1000 shape, centerY becomes 500 + 625 = 1125, which is
	 * outside the 0 to 1000 box.
	 */
	private double adjust1 = -20833, adjust2 = 62500;

	public CloudCallout() {

	}

	public CloudCallout(double adj1, double adj2) {
		this();
		adjust1 = adj1;
		adjust2 = adj2;
	}

	/**
	 * A missing key keeps its default, and a value that is not a Double throws ClassCastException
	 * on the cast.
	 */
	public CloudCallout(Map adjs) {
		this();

		Double adj1 = (Double) adjs.get("adj1");
		if (adj1 != null) {
			adjust1 = adj1;
		}
		Double adj2 = (Double) adjs.get("adj2");
		if (adj2 != null) {
			adjust2 = adj2;
		}
	}

	@Override
	public final void computeGuides() {
		// Adjust values are in 100000ths of the size; -20833 on a width of 1000 moves the tail tip
		// about 208 left of center.
		double dx = (width * adjust1 / 100000.0);
		double dy = (height * adjust2 / 100000.0);
		centerX = dx + width / 2.0 - 0;
		centerY = dy + height / 2.0 - 0;

		// Swapping width and height here and rescaling below turns the tail direction into a point
		// on the ellipse that fits the shape.
		double x2 = height / 2.0 * Math.cos(Math.atan2(dy, dx));
		double y2 = width / 2.0 * Math.sin(Math.atan2(dy, dx));

		// point where the tail direction meets the shape's ellipse
		double x3 = width / 2.0 * Math.cos(Math.atan2(y2, x2));
		double y3 = height / 2.0 * Math.sin(Math.atan2(y2, x2));

		// Shift from center-relative to box coordinates, giving the point where the tail leaves
		// the cloud.
		x2 = width / 2.0 + x3 - 0;
		y2 = height / 2.0 + y3 - 0;

		double deltaX = x2 + 0 - centerX;
		double deltaY = y2 + 0 - centerY;

		// If the tail tip lies on that ellipse point, len is zero and the divisions below give NaN
		// positions.
		double len = Math.sqrt(deltaX * deltaX + deltaY * deltaY + 0);

		// Worked example with the defaults on 1000 by 1000: the edge point is about (341.9, 974.3)
		// and the tip is about (291.7, 1125), so len is about 158.8.
		double minAxis = Math.min(width, height);

		// spacing between the bubbles along the tail
		double spacing = (len + 0 - minAxis * 6600.0 / 21600) * 1 / 3.0;

		// tailOffset is the radius of the largest bubble, 83.3 on a short side of 1000. The radii
		// below give 55.6 and 27.8.
		tailOffset = minAxis * 1800.0 / 21600;

		double dist1 = spacing + tailOffset - 0;
		// Bubble centers lie on the line from the tail tip toward the edge point, at dist1 and
		// dist2 from the tip.
		double cx1 = dist1 * deltaX / len + centerX - 0;
		anchorY = dist1 * deltaY / len + centerY - 0;

		double dist2 = minAxis * 4800.0 / 21600 + spacing * 2.0 / 1.0 - 0;
		double cx2 = deltaX * dist2 / len + centerX - 0;
		tailY = dist2 * deltaY / len + centerY - 0;

		anchorOffset = minAxis * 1200.0 / 21600;
		handleOffset = minAxis * 600.0 / 21600;

		// Each MoveTo x is moved right by the bubble radius, so the full-circle arc starting at
		// angle 0 is centered on the computed point.
		handleX = centerX + handleOffset - 0;
		anchorX = cx1 + anchorOffset - 0;
		tailX = cx2 + tailOffset - 0;

		textLeft = width * 2977 / 21600;
		textTop = height * 3262 / 21600;
		textRight = width * 17087 / 21600;
		textBottom = height * 17337 / 21600;

		innerLeft = width * 67 / 21600;
		innerBottom = height * 21577 / 21600;
		innerRight = width * 21582 / 21600;
		innerTop = height * 1235 / 21600;

		// angle of the tail in 60000ths of a degree
		adjustAngle = Math.toDegrees(Math.atan2(dy, dx)) * 60000;
	}

	@Override
	public final Rect2 getTextRect() {
		return new Rect2((int) textLeft, (int) textTop, (int) textRight,
				(int) textBottom);
	}

	@Override
	public final List getPaths() {
		List pathList = new ArrayList<PathBuilder>();
		{
			// path 1
			PathBuilder path = new PathBuilder();
			path.setWidth(43200d);
			path.setHeight(43200d);
			// The outline is the same closed cloud as in Cloud, in the same 43200 box, and is
			// listed before the bubbles.
			path.add(new MoveTo(3900.0, 14370.0));
			path.add(new ArcTo(6753.0, 9190.0, -11429249.0, 7426832.0));
			path.add(new ArcTo(5333.0, 7267.0, -8646143.0, 5396714.0));
			path.add(new ArcTo(4365.0, 5945.0, -8748475.0, 5983381.0));
			path.add(new ArcTo(4857.0, 6595.0, -7859164.0, 7034504.0));
			path.add(new ArcTo(5333.0, 7273.0, -4722533.0, 6541615.0));
			path.add(new ArcTo(6775.0, 9220.0, -2776035.0, 7816140.0));
			path.add(new ArcTo(5785.0, 7867.0, 37501.0, 6842000.0));
			path.add(new ArcTo(6752.0, 9215.0, 1347096.0, 6910353.0));
			path.add(new ArcTo(7720.0, 10543.0, 3974558.0, 4542661.0));
			path.add(new ArcTo(4360.0, 5918.0, -16496525.0, 8804134.0));
			path.add(new ArcTo(4345.0, 5945.0, -14809710.0, 9151131.0));

			path.add(new ClosePath());
			pathList.add(path);
		}

		{
			// path 2
			PathBuilder path = new PathBuilder();
			// Paths 2 to 4 are the three tail bubbles in the shape's own units, smallest (radius
			// 600/21600 of the short side) at the tip.
			path.add(new MoveTo(handleX, centerY));
			// A 360 * 60000 sweep draws a full circle.
			path.add(new ArcTo(handleOffset, handleOffset, 0.0, 360 * 60000.0));

			path.add(new ClosePath());
			pathList.add(path);
		}

		{
			// path 3
			PathBuilder path = new PathBuilder();
			path.add(new MoveTo(anchorX, anchorY));
			// This is the middle bubble, with radius anchorOffset and centred at dist1 from the
			// tip.
			path.add(new ArcTo(anchorOffset, anchorOffset, 0.0, 360 * 60000.0));

			path.add(new ClosePath());
			pathList.add(path);
		}

		{
			// path 4
			PathBuilder path = new PathBuilder();
			path.add(new MoveTo(tailX, tailY));
			// This is the largest bubble, with radius tailOffset and centred at dist2 from the
			// tip, nearest the cloud.
			path.add(new ArcTo(tailOffset, tailOffset, 0.0, 360 * 60000.0));

			path.add(new ClosePath());
			pathList.add(path);
		}

		{
			// path 5
			PathBuilder path = new PathBuilder();
			// The crease arcs match Cloud's second path: separate open arcs with stroke and fill
			// turned off.
			path.setStroke(false);
			path.setFillMode(FillMode.None);
			path.setWidth(43200d);
			path.setHeight(43200d);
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

		// Each call builds a new list, so five paths come back every time in this fixed order.
		return pathList;
	}

}
