package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_NonVisualDrawingShapeProps
 * 
 */
public final class NonVisualDrawingShapeProps extends ElementHandler2 {
	// type [xsd:boolean]
	/** optional [true] Text Box */
	public boolean txBox = false;
	// type CT_ShapeLocking
	/** element [optional] (Shape Locks) */
	public ShapeLocking spLocks;
	// type OfficeArtExtensionList
	/** element [optional] (Future Feature Data Storage Area) */
	public OfficeArtExtensionList extLst;

	/**
	 * Only txBox is read; when it is absent the field keeps its default of false.
	 */
	@Override
	public final void readAttributes(Attributes atts) {
		// txBox, optional, boolean
		String txBox = atts.getValue("txBox");
		if (txBox != null) {
			// Both "true" and "1" count as true, matching the two spellings an XML boolean allows.
			this.txBox = Boolean.parseBoolean(txBox) || "1".equals(txBox);
		}
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		if ("spLocks".equals(name)) {
			spLocks = new ShapeLocking();
			return spLocks;
		} else if ("extLst".equals(name)) {
			extLst = new OfficeArtExtensionList();
			return extLst;
		} else {
			// An unknown child throws, so the whole parse fails instead of dropping the element.
			throw new RuntimeException("Element 'CT_NonVisualDrawingShapeProps' sholdn't have child element '" + name + "'!");
		}
	}

}
