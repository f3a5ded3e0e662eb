/*
 * Collects the optional frame-locking and extension-list children of a graphic frame's non-visual
 * properties. The element has no attributes of its own, so its whole parsed state is the two child
 * fields that newChild fills.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_NonVisualGraphicFrameProperties
 * 
 */
public final class NonVisualGraphicFrameProps extends ElementHandler2 {
	// type CT_GraphicalObjectFrameLocking
	/** element [optional] (Frame Locks) */
	public GraphicalObjectFrameLocking graphicFrameLocks;
	// type OfficeArtExtensionList
	/** element [optional] (Future Feature Data Storage Area) */
	public OfficeArtExtensionList extLst;

	@Override
	public final void readAttributes(Attributes atts) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		// A repeated tag replaces the earlier handler, so only the last occurrence is kept.
		if ("graphicFrameLocks".equals(name)) {
			graphicFrameLocks = new GraphicalObjectFrameLocking();
			return graphicFrameLocks;
		} else if ("extLst".equals(name)) {
			extLst = new OfficeArtExtensionList();
			return extLst;
		} else {
			throw new RuntimeException("Element 'CT_NonVisualGraphicFrameProperties' sholdn't have child element '" + name + "'!");
		}
	}

}
