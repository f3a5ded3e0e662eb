/*
 * Builds a shape from its element: readAttributes sets the useBgFill flag, and newChild creates
 * one of five handlers for nvSpPr, spPr, style, txBody or extLst, mixing this package's
 * ShapeNonVisual and ExtensionListModify with drawingml types. Each handler is stored in its field
 * and returned, and other names throw a RuntimeException.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.ShapeProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.ShapeStyle;
import com.lanrobex.office.powerpoint.drawingml.elements.TextBodyHandler;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class Shape extends ElementHandler2 {

	public ShapeNonVisual nonVisualShapeProperties;
	public ShapeProperties shapeProperties;
	public ShapeStyle shapeStyle;
	public TextBodyHandler textBody;
	/**
	 * extLst is handled by ExtensionListModify here, as in NotesSlide and Placeholder, and not by
	 * ExtensionList.
	 */
	public ExtensionListModify extensionListAlt;
	public boolean useBgFill = false;

	@Override
	public final void readAttributes(Attributes attributes) {
		String id = attributes.getValue("useBgFill");
		if (id != null) {
			// Only "true" in any case or "1" turns the flag on.
			useBgFill = Boolean.parseBoolean(id) || "1".equals(id);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("nvSpPr".equals(localName)) {
			nonVisualShapeProperties = new ShapeNonVisual();
			return nonVisualShapeProperties;
		}
		else if ("spPr".equals(localName)) {
			shapeProperties = new ShapeProperties();
			return shapeProperties;
		}
		else if ("style".equals(localName)) {
			shapeStyle = new ShapeStyle();
			return shapeStyle;
		}
		else if ("txBody".equals(localName)) {
			textBody = new TextBodyHandler();
			return textBody;
		}
		else if ("extLst".equals(localName)) {
			extensionListAlt = new ExtensionListModify();
			return extensionListAlt;
		}
		else {
			throw new RuntimeException("Element 'CT_Shape' sholdn't have child element '" + localName + "'!");
		}
	}

}
