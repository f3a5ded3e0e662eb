/*
 * Parses photo album settings: readAttributes overrides the defaults for bw, showCaptions, layout
 * and frame only where each attribute is present, and newChild accepts just an extLst child.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class PhotoAlbum extends ElementHandler2 {

	public ExtensionList extensionList;
	public boolean blackAndWhite = false;
	public boolean showCaptions = false;
	public String layout = "fitToSlide";
	public String frame = "frameStyle1";

	@Override
	public final void readAttributes(Attributes attributes) {
		String id = attributes.getValue("bw");
		if (id != null) {
			// Both flags follow the same rule, where "true" in any letter case or "1" means true
			// and anything else means false.
			blackAndWhite = Boolean.parseBoolean(id) || "1".equals(id);
		}
		String id2 = attributes.getValue("showCaptions");
		if (id2 != null) {
			showCaptions = Boolean.parseBoolean(id2) || "1".equals(id2);
		}
		String id3 = attributes.getValue("layout");
		if (id3 != null) {
			// layout and frame keep the given text without a check against any set of values.
			layout = new String(id3);
		}
		String id4 = attributes.getValue("frame");
		if (id4 != null) {
			frame = new String(id4);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("extLst".equals(localName)) {
			extensionList = new ExtensionList();
			return extensionList;
		}
		else {
			throw new RuntimeException("Element 'CT_PhotoAlbum' sholdn't have child element '" + localName + "'!");
		}
	}
}
