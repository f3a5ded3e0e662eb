/*
 * Marks a close command in a path. It reads no attributes and throws for any child, so only its
 * position in the owning path's command list carries information.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_Path2DClose
 * 
 */
public final class Path2DClose extends ElementHandler2 {

	@Override
	public final void readAttributes(Attributes atts) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		throw new RuntimeException("Element 'CT_Path2DClose' sholdn't have child element '" + name + "'!");
	}

}
