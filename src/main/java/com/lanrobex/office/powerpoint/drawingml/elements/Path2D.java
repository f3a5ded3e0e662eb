package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_Path2D
 * 
 */
public final class Path2D extends ElementHandler2 {
	// type [a:ST_PositiveCoordinate]
	// default 0
	/** optional [false] Width */
	public long width = 0L;
	// type [a:ST_PositiveCoordinate]
	// default 0
	/** optional [false] Height */
	public long height = 0L;
	// type [a:ST_PathFillMode]
	// default "norm"
	/** optional [false] Path Fill */
	public String fill = "norm";
	// type [a:ST_Boolean]
	// default true
	/** optional [false] Path Stroke */
	public boolean stroke = true;
	// type [a:ST_Boolean]
	// default true
	/** optional [false] Allow Extrusion Flag */
	public boolean extrusionOk = true;
	/*
	 * element [one or more] of: (Type CT_Path2DClose(<close>)), (Type CT_Path2DMoveTo(<moveTo>)), (Type CT_Path2DLineTo(<lnTo>)), (Type CT_Path2DArcTo(<arcTo>)), (Type CT_Path2DQuadBezierTo(<quadBezTo>)), (Type CT_Path2DCubicBezierTo(<cubicBezTo>))
	 */
	public List commands = new ArrayList();

	/**
	 * The XML attributes are "w" and "h", and they are stored in width and height.
	 */
	@Override
	public final void readAttributes(Attributes atts) {
		// width, optional, ST_PositiveCoordinate, default 0
		String w = atts.getValue("w");
		// A missing "w" leaves the width at 0, and no sign check is made on the parsed value.
		if (w != null) {
			this.width = Long.parseLong(w);
		}

		// height, optional, ST_PositiveCoordinate, default 0
		String h = atts.getValue("h");
		if (h != null) {
			this.height = Long.parseLong(h);
		}

		// fill, optional, ST_PathFillMode, default "norm"
		String fill = atts.getValue("fill");
		if (fill != null) {
			this.fill = new String(fill);
		}

		// stroke, optional, ST_Boolean, default true
		String stroke = atts.getValue("stroke");
		if (stroke != null) {
			// Present values other than "true" or "1" set stroke to false, replacing its default
			// of true.
			this.stroke = Boolean.parseBoolean(stroke) || "1".equals(stroke);
		}

		// extrusionOk, optional, ST_Boolean, default true
		String extrusionOk = atts.getValue("extrusionOk");
		if (extrusionOk != null) {
			this.extrusionOk = Boolean.parseBoolean(extrusionOk) || "1".equals(extrusionOk);
		}
	}

	/**
	 * All drawing commands go into one list in document order, so the path's sequence is kept.
	 */
	@Override
	public final ElementHandler2 newChild(String name) {
		final ElementHandler2 element;
		if ("close".equals(name)) {
			element = new Path2DClose();
		} else if ("moveTo".equals(name)) {
			element = new Path2DMoveTo();
		} else if ("lnTo".equals(name)) {
			element = new Path2DLineTo();
		} else if ("arcTo".equals(name)) {
			element = new Path2DArcTo();
		} else if ("quadBezTo".equals(name)) {
			element = new Path2DQuadBezierTo();
		} else if ("cubicBezTo".equals(name)) {
			element = new Path2DCubicBezierTo();
		} else {
			throw new RuntimeException("Element 'CT_Path2D' sholdn't have child element '" + name + "'!");
		}
		// The handler is added to the list before it is returned, so the order of commands matches
		// the XML.
		commands.add(element);
		return element;
	}

}
