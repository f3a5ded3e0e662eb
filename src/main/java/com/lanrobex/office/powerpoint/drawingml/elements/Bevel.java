/*
 * Reads width, height and preset from the w, h and prst attributes of a childless element, falling
 * back to the constructor defaults for any one that is absent.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class Bevel extends ElementHandler2 {
	public long width;
	public long height;
	public String preset;
	
	public Bevel()
	{
		width = 76200;
		height = 76200;
		preset = "circle";
	}
	
	@Override
	public final void readAttributes(Attributes attributes) {
		// Values go through Long.parseLong, so a present but non-numeric w or h throws
		// NumberFormatException instead of keeping the default.
		String value = attributes.getValue("w");
		if(value != null)
		{
			width = Long.parseLong(value);
		}
		value = attributes.getValue("h");
		if(value != null)
		{
			height = Long.parseLong(value);
		}
		value = attributes.getValue("prst");
		if(value != null)
		{
			preset = new String(value);
		}
	}
	
	@Override
	public final ElementHandler2 newChild(String nodeName) {
		throw new RuntimeException("Element 'CT_Bevel' sholdn't have child element '"+nodeName+"'!");
	}

}
