/*
 * Parses a cubic Bezier command whose only content is its pt children. Each pt becomes a new
 * AdjPoint2D appended to points, so list order follows document order.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_Path2DCubicBezierTo
 * 
 */
public final class Path2DCubicBezierTo extends ElementHandler2 {
	/*
	 * element (Adjustable Point)
	 */
	public List points = new ArrayList();

	@Override
	public final void readAttributes(Attributes atts) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		// No count is enforced here, and every pt that appears is kept.
		if ("pt".equals(name)) {
			AdjPoint2D point = new AdjPoint2D();
			points.add(point);
			return point;
		} else {
			throw new RuntimeException("Element 'CT_Path2DCubicBezierTo' sholdn't have child element '" + name + "'!");
		}
	}

}
