/*
 * Gathers a list of recently used colors by sorting each child color element into one of six lists
 * by its tag. Order is kept within each list, but the order across different color kinds is lost.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * This element represents the most recently used colors that have been
 * picked inside the application.
 */
public final class ColorMru extends ElementHandler2 {
	public List scrgbColors;
	public List srgbColors;
	public List hslColors;
	public List sysColors;
	public List schemeColors;
	public List presetColors;

	public ColorMru() {
		scrgbColors = new ArrayList();
		srgbColors = new ArrayList();
		hslColors = new ArrayList();
		sysColors = new ArrayList();
		schemeColors = new ArrayList();
		presetColors = new ArrayList();
	}

	@Override
	public final void readAttributes(Attributes attributes) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		// The if-chain picks both the new handler and its target list, so the single add and
		// return below serve every kind.
		ElementHandler2 result;
		List list;
		if ("scrgbClr".equals(name)) {
			result = new ScRgbColor();
			list = scrgbColors;
		} else if ("srgbClr".equals(name)) {
			result = new SRgbColor();
			list = srgbColors;
		} else if ("hslClr".equals(name)) {
			result = new HslColor();
			list = hslColors;
		} else if ("sysClr".equals(name)) {
			result = new SystemColor();
			list = sysColors;
		} else if ("schemeClr".equals(name)) {
			result = new SchemeColor();
			list = schemeColors;
		} else if ("prstClr".equals(name)) {
			result = new PresetColor();
			list = presetColors;
		} else {
			// An unknown name throws before anything is appended, leaving all lists unchanged.
			throw new RuntimeException("Element 'CT_ColorMRU' sholdn't have child element '" + name + "'!");
		}
		list.add(result);
		return result;
	}
}
