/*
 * Builds the object form of a notes slide element: readAttributes sets two display flags, and
 * newChild creates, stores and returns a handler for cSld, clrMapOvr or extLst, throwing for any
 * other name. A repeated child replaces the earlier handler in its field.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.ColorMappingOverride;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class NotesSlide extends ElementHandler2 {

	public CommonSlideData commonSlideData;
	public ColorMappingOverride colorMapOverride;
	public ExtensionListModify extensionListAlt;
	public boolean showMasterShapes = true;
	public boolean showMasterPlaceholderAnimations = true;

	@Override
	public final void readAttributes(Attributes attributes) {
		String id = attributes.getValue("showMasterSp");
		if (id != null) {
			// Boolean.parseBoolean matches "true" in any letter case, and "1" is also accepted, so
			// "0", "false" or any other text gives false.
			showMasterShapes = Boolean.parseBoolean(id) || "1".equals(id);
		}
		String id2 = attributes.getValue("showMasterPhAnim");
		if (id2 != null) {
			showMasterPlaceholderAnimations = Boolean.parseBoolean(id2) || "1".equals(id2);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("cSld".equals(localName)) {
			commonSlideData = new CommonSlideData();
			return commonSlideData;
		}
		else if ("clrMapOvr".equals(localName)) {
			colorMapOverride = new ColorMappingOverride();
			return colorMapOverride;
		}
		else if ("extLst".equals(localName)) {
			extensionListAlt = new ExtensionListModify();
			return extensionListAlt;
		}
		else {
			throw new RuntimeException("Element 'CT_NotesSlide' sholdn't have child element '" + localName + "'!");
		}
	}
}
