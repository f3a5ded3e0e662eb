/*
 * Collects a blip fill: dpi and rotWithShape come from attributes, and it keeps one each of the
 * blip, srcRect, tile and stretch children, where a repeated child replaces the earlier object.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

/**
 * This class represents the CT_BlipFillProperties element per OOXML spec.
 */
public final class BlipFillProperties extends ElementHandler2 {
	public Blip blip;

	public long dpi; // = 0

	public RelativeRect srcRect;

	public boolean rotWithShape; // CT_Boolean

	public StretchInfoProperties stretch;

	public TileInfoProperties tile;

	@Override
	public final void readAttributes(Attributes attributes) {
		String temp;
		temp = attributes.getValue("dpi");
		if (temp != null) {
			// A non-numeric dpi makes Long.parseLong throw NumberFormatException; an absent one
			// leaves dpi at 0.
			dpi = Long.parseLong(temp);
		}
		temp = attributes.getValue("rotWithShape");
		if (temp != null) {
			// True for "true" in any letter case or for "1"; "0", "false" or any other text gives
			// false.
			rotWithShape = Boolean.parseBoolean(temp) || "1".equals(temp);
		}
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		if ("blip".equals(name)) {
			blip = new Blip();
			return blip;
		}
		if ("srcRect".equals(name)) {
			srcRect =new RelativeRect();
			return srcRect;
		}
		if ("tile".equals(name)) {
			tile = new TileInfoProperties();
			return tile;
		}
		if ("stretch".equals(name)) {
			stretch = new StretchInfoProperties();
			return stretch;
		}
		throw new RuntimeException("Element 'CT_BlipFillProperties' sholdn't have child element '" + name + "'!");
	}
}
