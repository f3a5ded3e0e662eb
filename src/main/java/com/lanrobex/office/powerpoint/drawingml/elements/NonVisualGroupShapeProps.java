/*
 * Collects the optional group-locking and extension-list children of a group shape's non-visual
 * properties. There are no attributes, so readAttributes is empty and newChild does all the work.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_NonVisualGroupDrawingShapeProps
 * 
 */
public final class NonVisualGroupShapeProps extends ElementHandler2 {
	// type CT_GroupLocking
	/** element [optional] (Group Locks) */
	public GroupLocking groupShapeLocks;
	// type OfficeArtExtensionList
	/** element [optional] (Future Feature Data Storage Area) */
	public OfficeArtExtensionList extLst;

	@Override
	public final void readAttributes(Attributes atts) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		// The tag matched is grpSpLocks, not the field name groupShapeLocks, so keep the two apart
		// when editing.
		if ("grpSpLocks".equals(name)) {
			groupShapeLocks = new GroupLocking();
			return groupShapeLocks;
		} else if ("extLst".equals(name)) {
			extLst = new OfficeArtExtensionList();
			return extLst;
		} else {
			throw new RuntimeException("Element 'CT_NonVisualGroupDrawingShapeProps' sholdn't have child element '" + name + "'!");
		}
	}

}
