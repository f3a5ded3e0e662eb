/*
 * Builds a gradient fill from the optional flip and rotWithShape attributes plus gsLst, lin, path
 * and tileRect children. Each child, when it appears, is stored in its own field and returned to
 * the caller; other children throw.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class GradientFillProperties extends ElementHandler2 {

	public String flip;

	public boolean rotateWithShape;

	public GradientStopList gradientStops;

	public LinearShadeProperties linear;

	public PathShadeProperties path;

	public RelativeRect tileRect;

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("gsLst".equals(localName)) {
			gradientStops = new GradientStopList();
			return gradientStops;
		}

		if ("lin".equals(localName)) {
			linear = new LinearShadeProperties();
			return linear;
		}

		if ("path".equals(localName)) {
			path = new PathShadeProperties();
			return path;

		}

		if ("tileRect".equals(localName)) {
			tileRect = new RelativeRect();
			return tileRect;
		}

		throw new RuntimeException("Element 'CT_GradientFillProperties' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		String string = attributes.getValue("flip");
		if (string != null)
			flip = new String(string);
		string = attributes.getValue("rotWithShape");
		// rotateWithShape is true for "1" or any case of "true" and false for other present values
		// such as "0". When the attribute is absent it keeps Java's default false.
		if (string != null)
			rotateWithShape = (Boolean.parseBoolean(string) || "1".equals(string));
		
	}
}
