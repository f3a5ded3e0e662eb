/*
 * Reads the twelve color-slot mappings of a color map from attributes, storing each attribute's
 * text unchanged, and accepts only an optional extLst child.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

/**
 * This class represents the CT_ColorMapping per OOXML
 */
public final class ColorMapping extends ElementHandler2 {
	public String bg1;

	public String tx1;

	public String bg2;

	public String tx2;

	public String accent1;

	public String accent2;

	public String accent3;

	public String accent4;

	public String accent5;

	public String accent6;

	public String hyperlink;

	public String followedHyperlink;

	public OfficeArtExtensionList extLst;

	/**
	 * All twelve attributes are required. getValue returns null for a missing one, and new
	 * String(null) then throws NullPointerException, so a single absent attribute ends parsing of
	 * the element.
	 */
	@Override
	public final void readAttributes(Attributes attributes) {
		String temp;
		
		temp = attributes.getValue("bg1");
		bg1 = new String(temp);
		
		temp = attributes.getValue("tx1");
		tx1 = new String(temp);
		
		temp = attributes.getValue("bg2");
		bg2 = new String(temp);
		
		temp = attributes.getValue("tx2");
		tx2 = new String(temp);
		
		temp = attributes.getValue("accent1");
		accent1 = new String(temp);

		temp = attributes.getValue("accent2");
		accent2 = new String(temp);
		
		temp = attributes.getValue("accent3");
		accent3 = new String(temp);
		
		temp = attributes.getValue("accent4");
		accent4 = new String(temp);
		
		temp = attributes.getValue("accent5");
		accent5 = new String(temp);
		
		temp = attributes.getValue("accent6");
		accent6 = new String(temp);
		
		// The last two attributes go into fields with different names: hlink fills hyperlink and
		// folHlink fills followedHyperlink.
		temp = attributes.getValue("hlink");
		hyperlink = new String(temp);
		
		temp = attributes.getValue("folHlink");
		followedHyperlink = new String(temp);

	}
	
	@Override
	public final ElementHandler2 newChild(String name) {

		if ("extLst".equals(name)) {
			extLst = new OfficeArtExtensionList();
			return extLst;
		}
		// Anything but extLst is rejected, and a repeated extLst replaces the earlier object.
		throw new RuntimeException("Element 'CT_ColorMapping' sholdn't have child element '" + name + "'!");
	}
}
