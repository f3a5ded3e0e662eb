package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_PatternFillProperties
 * 
 */
public final class PatternFillProperties extends ElementHandler2 {
	// type [a:ST_PresetPatternVal]
	/** optional [false] Pattern Preset */
	public String prst;
	// type CT_Color
	/** element [optional] (Foreground Color) */
	public Color fgClr;
	// type CT_Color
	/** element [optional] (Background Color) */
	public Color bgClr;

	/**
	 * The preset stays null when the attribute is absent; no default is filled in.
	 */
	@Override
	public final void readAttributes(Attributes atts) {
		// prst, optional, ST_PresetPatternVal
		String prst = atts.getValue("prst");
		if (prst != null) {
			this.prst = new String(prst);
		}
	}

	/**
	 * The foreground and background colours share the Color type, and the tag name decides which
	 * field receives the handler.
	 */
	@Override
	public final ElementHandler2 newChild(String name) {
		if ("fgClr".equals(name)) {
			fgClr = new Color();
			return fgClr;
		} else if ("bgClr".equals(name)) {
			bgClr = new Color();
			return bgClr;
		} else {
			// Any other child throws.
			throw new RuntimeException("Element 'CT_PatternFillProperties' sholdn't have child element '" + name + "'!");
		}
	}

}
