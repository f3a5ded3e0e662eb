/*
 * Collects a shape's non-visual parts: it reads no attributes, and newChild builds a handler for
 * cNvPr, cNvSpPr or nvPr, saves it in the matching field and returns it.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.NonVisualDrawingProps;
import com.lanrobex.office.powerpoint.drawingml.elements.NonVisualDrawingShapeProps;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class ShapeNonVisual extends ElementHandler2 {

	public NonVisualDrawingProps nonVisualDrawingProps;
	public NonVisualDrawingShapeProps shapeLocks;
	/**
	 * This is the same ApplicationNonVisualDrawingProps type that PictureNonVisual uses for its
	 * nvPr child.
	 */
	public ApplicationNonVisualDrawingProps nonVisualProperties;

	@Override
	public final void readAttributes(Attributes attributes) {

	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("cNvPr".equals(localName)) {
			nonVisualDrawingProps = new NonVisualDrawingProps();
			return nonVisualDrawingProps;
		}
		else if ("cNvSpPr".equals(localName)) {
			shapeLocks = new NonVisualDrawingShapeProps();
			return shapeLocks;
		}
		else if ("nvPr".equals(localName)) {
			nonVisualProperties = new ApplicationNonVisualDrawingProps();
			return nonVisualProperties;
		}
		else {
			// Any other child name throws a RuntimeException, and a repeated name replaces the
			// stored handler.
			throw new RuntimeException("Element 'CT_ShapeNonVisual' sholdn't have child element '" + localName + "'!");
		}
	}

}
