/*
 * Gathers the non-visual parts of a picture: it reads no attributes, and newChild maps cNvPr,
 * cNvPicPr and nvPr to three handler types, storing each in its field before returning it.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.NonVisualDrawingProps;
import com.lanrobex.office.powerpoint.drawingml.elements.NonVisualPictureProps;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class PictureNonVisual extends ElementHandler2 {

	public NonVisualDrawingProps nonVisualDrawingProps;
	public NonVisualPictureProps pictureLocks;
	public ApplicationNonVisualDrawingProps nonVisualProperties;

	@Override
	public final void readAttributes(Attributes attributes) {

	}

	/**
	 * A second child with the same name replaces the earlier handler, and any name outside the
	 * three raises a RuntimeException.
	 */
	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("cNvPr".equals(localName)) {
			nonVisualDrawingProps = new NonVisualDrawingProps();
			return nonVisualDrawingProps;
		}
		else if ("cNvPicPr".equals(localName)) {
			pictureLocks = new NonVisualPictureProps();
			return pictureLocks;
		}
		else if ("nvPr".equals(localName)) {
			nonVisualProperties = new ApplicationNonVisualDrawingProps();
			return nonVisualProperties;
		}
		else {
			throw new RuntimeException("Element 'CT_PictureNonVisual' sholdn't have child element '" + localName + "'!");
		}
	}

}
