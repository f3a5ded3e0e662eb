/*
 * Holds a group's 2D transform: rotation and flip flags from attributes, and offsets and extents
 * from four optional child elements. Missing attributes keep their defaults of zero rotation and
 * no flips.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class GroupTransform2D extends ElementHandler2 {

	public Point2D offset; // off
	public PositiveSize2D extents; // ext
	/**
	 * Stored as the raw integer from rot, with no unit conversion here.
	 */
	public int rotation = 0; // rot
	public boolean flipHorizontal = false; // flipH
	public boolean flipVertical = false; // flipV
	public Point2D childOffset; // chOff
	public PositiveSize2D childExtents; // chExt

	@Override
	public final void readAttributes(Attributes attributes) {
		String str = attributes.getValue("rot");
		if (str != null) {
			// A non-numeric or out-of-int-range rot makes Integer.parseInt throw
			// NumberFormatException.
			this.rotation = Integer.parseInt(str);
		}
		str = attributes.getValue("flipH");
		if (str != null) {
			// flipH="1" and flipH="true" both set true, while "0" gives false.
			this.flipHorizontal = (Boolean.parseBoolean(str) || "1"
					.equals(str));
		}
		str = attributes.getValue("flipV");
		if (str != null) {
			this.flipVertical = (Boolean.parseBoolean(str) || "1".equals(str));
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		// off and chOff both yield Point2D, and ext and chExt both yield PositiveSize2D. Each name
		// fills its own field, so the pairs never overwrite each other, though a repeat of the
		// same name does.
		if ("off".equals(localName)) {
			this.offset = new Point2D();
			return this.offset;
		}

		if ("ext".equals(localName)) {
			this.extents = new PositiveSize2D();
			return this.extents;
		}

		if ("chOff".equals(localName)) {
			this.childOffset = new Point2D();
			return this.childOffset;
		}

		if ("chExt".equals(localName)) {
			this.childExtents = new PositiveSize2D();
			return this.childExtents;
		}

		throw new RuntimeException(
				"Element 'CT_GroupTransform2D' sholdn't have child element '"
						+ localName + "'!");
	}
}
