/*
 * Reads a single required integer thresh attribute from a childless element.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class BiLevelEffect extends ElementHandler2 {
	public int threshold;
	
	@Override
	public final void readAttributes(Attributes attributes) {
		// If thresh is missing, Integer.parseInt receives null and throws NumberFormatException,
		// as it does for a non-integer value.
		threshold = Integer.parseInt(attributes.getValue("thresh"));
	}
	
	@Override
	public final ElementHandler2 newChild(String nodeName) {
		throw new RuntimeException("Element 'CT_BiLevelEffect' sholdn't have child element '"+nodeName+"'!");
	}

}
