/*
 * Parses a line-to command that holds a single pt child. newChild stores that child in point, and
 * point stays null if no pt arrives.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_Path2DLineTo
 * 
 */
public final class Path2DLineTo extends ElementHandler2 {
	// type CT_AdjPoint2D
	/** element [required] (Adjustable Point) */
	public AdjPoint2D point;

	@Override
	public final void readAttributes(Attributes atts) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		// A second pt overwrites the first rather than being collected.
		if ("pt".equals(name)) {
			point = new AdjPoint2D();
			return point;
		} else {
			throw new RuntimeException("Element 'CT_Path2DLineTo' sholdn't have child element '" + name + "'!");
		}
	}

}
