/*
 * Parses a move-to command carrying one pt child, which is kept in point. point remains null until
 * newChild sees a pt.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_Path2DMoveTo
 * 
 */
public final class Path2DMoveTo extends ElementHandler2 {
	// type CT_AdjPoint2D
	/** element [required] (Adjustable Point) */
	public AdjPoint2D point;

	@Override
	public final void readAttributes(Attributes atts) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		// Repeated pt elements replace each other, so only the last is kept.
		if ("pt".equals(name)) {
			point = new AdjPoint2D();
			return point;
		} else {
			throw new RuntimeException("Element 'CT_Path2DMoveTo' sholdn't have child element '" + name + "'!");
		}
	}

}
