/*
 * Reads a placeholder element's type, orientation, size, index and custom-prompt flag; each starts
 * from a default and is replaced only when its attribute is present. An extLst child is the only
 * child allowed.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class Placeholder extends ElementHandler2 {

	public ExtensionListModify extensionListAlt;
	public String placeholderType = "obj";
	public String orientation = "horz";
	public String size = "full";
	public long index = 0;
	public boolean hasCustomPrompt = false;

	@Override
	public final void readAttributes(Attributes attributes) {
		String id = attributes.getValue("type");
		if (id != null) {
			placeholderType = new String(id);
		}
		String id2 = attributes.getValue("orient");
		if (id2 != null) {
			orientation = new String(id2);
		}
		String id3 = attributes.getValue("sz");
		if (id3 != null) {
			size = new String(id3);
		}
		String id4 = attributes.getValue("idx");
		if (id4 != null) {
			// Parsed as a long, so values above Integer.MAX_VALUE, such as 4294967295, still fit;
			// non-numeric text throws NumberFormatException.
			index = Long.parseLong(id4);
		}
		String id5 = attributes.getValue("hasCustomPrompt");
		if (id5 != null) {
			// "true" in any case or "1" gives true, and other text gives false.
			hasCustomPrompt = Boolean.parseBoolean(id5) || "1".equals(id5);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("extLst".equals(localName)) {
			extensionListAlt = new ExtensionListModify();
			return extensionListAlt;
		}
		else {
			throw new RuntimeException("Element 'CT_Placeholder' sholdn't have child element '" + localName + "'!");
		}
	}

}
