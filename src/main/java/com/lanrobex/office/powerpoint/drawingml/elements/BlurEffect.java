/*
 * Reads a blur's radius and grow flag from attributes and throws on any child element.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

/**
 * A blur effect.
 */
public final class BlurEffect extends ElementHandler2 {
	public long radius; // = 0

	public boolean grow; // = true

	public BlurEffect() {
		radius = 0;
		grow = true;
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		String temp;
		temp = attributes.getValue("rad");
		if (temp != null) {
			// An absent rad keeps 0, and non-numeric text throws NumberFormatException.
			radius = Long.parseLong(temp);
		}
		temp = attributes.getValue("grow");
		if (temp != null) {
			// Only an attribute that is present replaces the true default, so grow="0" gives
			// false.
			grow = Boolean.parseBoolean(temp) || "1".equals(temp);
		}
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		throw new RuntimeException("Element 'CT_BlurEffect' sholdn't have child element '" + name + "'!");
	}
}
