package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_Path2DArcTo
 * 
 */
public final class Path2DArcTo extends ElementHandler2 {
	// type [a:ST_AdjCoordinate]
	/** required [false] Shape Width Radius */
	public String wR;
	// type [a:ST_AdjCoordinate]
	/** required [false] Shape Height Radius */
	public String hR;
	// type [a:ST_AdjAngle]
	/** required [false] Start Angle */
	public String stAng;
	// type [a:ST_AdjAngle]
	/** required [false] Swing Angle */
	public String swAng;

	/**
	 * All four values are kept as strings, because they may be numbers or guide names; a missing
	 * one throws NullPointerException.
	 */
	@Override
	public final void readAttributes(Attributes atts) {
		// wR, required, ST_AdjCoordinate
		String wR = atts.getValue("wR");
		this.wR = new String(wR);

		// hR, required, ST_AdjCoordinate
		String hR = atts.getValue("hR");
		this.hR = new String(hR);

		// stAng, required, ST_AdjAngle
		String stAng = atts.getValue("stAng");
		this.stAng = new String(stAng);

		// swAng, required, ST_AdjAngle
		String swAng = atts.getValue("swAng");
		this.swAng = new String(swAng);
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		// Arc commands take only attributes, so any child fails.
		throw new RuntimeException("Element 'CT_Path2DArcTo' sholdn't have child element '" + name + "'!");
	}

}
