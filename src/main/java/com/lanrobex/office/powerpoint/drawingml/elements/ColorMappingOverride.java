/*
 * Records which form of color-map override an element holds: an empty masterClrMapping marker, or
 * an overrideClrMapping parsed in full by ColorMapping.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

/**
 * This class represents the CT_ColorMappingOverride.
 */
public final class ColorMappingOverride extends ElementHandler2 {
	public EmptyElement masterColorMapping;

	public ColorMapping overrideColorMapping;

	/**
	 * The element carries no attributes of its own.
	 */
	@Override
	public final void readAttributes(Attributes attributes) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		if("masterClrMapping".equals(name)){
			masterColorMapping = new EmptyElement();
			return masterColorMapping;
		}
		
		// Nothing makes the two children exclusive; if both appear, both fields are set.
		if("overrideClrMapping".equals(name)){
			overrideColorMapping = new ColorMapping();
			return overrideColorMapping;
		}
		
		throw new RuntimeException("Element 'CT_ColorMappingOverride' sholdn't have child element '" + name + "'!");
	}
}
