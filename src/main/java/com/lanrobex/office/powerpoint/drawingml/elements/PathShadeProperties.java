/*
 * Reads a path shading element. The optional path attribute is copied as text, and an optional
 * fillToRect child is parsed into a RelativeRect.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_PathShadeProperties
 * 
 */
public final class PathShadeProperties extends ElementHandler2 {
	// type [a:ST_PathShadeType]
	/** optional [false] Shading Type */
	public String path;
	// type CT_RelativeRect
	/** element [optional] (Relative Offset) */
	public RelativeRect fillToRect;

	@Override
	public final void readAttributes(Attributes atts) {
		// path, optional, ST_PathShadeType
		String path = atts.getValue("path");
		// When path is absent the field stays null. No default is applied, and the text is not
		// checked against allowed values.
		if (path != null) {
			this.path = new String(path);
		}
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		if ("fillToRect".equals(name)) {
			fillToRect = new RelativeRect();
			return fillToRect;
		} else {
			throw new RuntimeException("Element 'CT_PathShadeProperties' sholdn't have child element '" + name + "'!");
		}
	}

}
