/*
 * Holds the path children of a path list. Each path tag yields a new Path2D appended to paths, and
 * each Path2D collects its own drawing commands.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_Path2DList
 * 
 */
public final class Path2DList extends ElementHandler2 {
	// type CT_Path2D
	/** element [one or more] (2D Drawing Path) */
	public List paths = new ArrayList();

	@Override
	public final void readAttributes(Attributes atts) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		if ("path".equals(name)) {
			Path2D p = new Path2D();
			paths.add(p);
			return p;
		} else {
			// Any other tag throws, and the list stays empty if no path arrives.
			throw new RuntimeException("Element 'CT_Path2DList' sholdn't have child element '" + name + "'!");
		}
	}

}
