/*
 * Builds the object for a picture element during SAX parsing: readAttributes reads nothing, and
 * newChild creates, stores and returns the handler for each known child, chosen by local name.
 * Each child's data ends up in the public field for that name. A field stays null if its child
 * never appears, so code that reads a parsed picture must allow for that.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.BlipFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.ShapeProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.ShapeStyle;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

/**
 * Handler for a picture element: non-visual properties, the blip fill, shape properties, style and
 * extensions, with no attributes read.
 */
public final class Picture extends ElementHandler2 {

	/**
	 * Each of these fields is null until newChild meets the matching child element, and each holds
	 * the very handler that parsed that child.
	 */
	public PictureNonVisual nonVisualPictureProperties;
	public BlipFillProperties blipFill;
	public ShapeProperties shapeProperties;
	public ShapeStyle style;
	public ExtensionListModify extensionListAlt;

	@Override
	public final void readAttributes(Attributes attributes) {

	}

	/**
	 * Names are compared with String.equals, so matching is on the exact local name, case
	 * included, and no namespace is checked.
	 */
	@Override
	public final ElementHandler2 newChild(String localName) {
		// Each recognised child replaces any earlier one of the same name, so the last occurrence
		// wins.
		if ("nvPicPr".equals(localName)) {
			nonVisualPictureProperties = new PictureNonVisual();
			return nonVisualPictureProperties;
		}
		else if ("blipFill".equals(localName)) {
			blipFill = new BlipFillProperties();
			return blipFill;
		}
		else if ("spPr".equals(localName)) {
			shapeProperties = new ShapeProperties();
			return shapeProperties;
		}
		else if ("style".equals(localName)) {
			style = new ShapeStyle();
			return style;
		}
		else if ("extLst".equals(localName)) {
			// Uses the modify extension list variant.
			extensionListAlt = new ExtensionListModify();
			return extensionListAlt;
		}
		else {
			// Any other child aborts parsing of the picture.
			throw new RuntimeException("Element 'CT_Picture' sholdn't have child element '" + localName + "'!");
		}
	}

}
