/*
 * Reads the varScale flag, and creates Scale2D and Point2D handlers for "scale" and "origin"
 * children; any other child name throws RuntimeException.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.Point2D;
import com.lanrobex.office.powerpoint.drawingml.elements.Scale2D;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class CommonViewProperties extends ElementHandler2 {

	public Scale2D scale;

	public Point2D origin;

	public boolean varScale = false;

	@Override
	public void readAttributes(Attributes attrs) {
		String str = attrs.getValue("varScale");
		if (str != null) {
			// An absent attribute leaves false; "1" or "true" in any case gives true, and "0"
			// gives false.
			varScale = Boolean.parseBoolean(str) || "1".equals(str);
		}
	}

	@Override
	public ElementHandler2 newChild(String name) {
		// A second "scale" or "origin" child replaces the first.
		if ("scale".equals(name)) {
			scale = new Scale2D();
			return scale;
		} else if ("origin".equals(name)) {
			origin = new Point2D();
			return origin;
		}
		throw new RuntimeException(
				"Element 'CT_CommonViewProperties' sholdn't have child element '"
						+ name + "'!");
	}

}
