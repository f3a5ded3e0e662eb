/*
 * Handler for a notes master ID list entry: readAttributes takes the id attribute from the
 * relationships namespace, and newChild accepts only an extLst child.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class NotesMasterIdEntry extends ElementHandler2 {

	public String relationshipId;
	public ExtensionList extensionList;

	@Override
	public final void readAttributes(Attributes attributes) {
		// The id must be present, because passing null to the String constructor throws
		// NullPointerException.
		String id = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
		relationshipId = new String(id);
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("extLst".equals(localName)) {
			extensionList = new ExtensionList();
			return extensionList;
		}
		else {
			throw new RuntimeException("Element 'CT_NotesMasterIdListEntry' sholdn't have child element '" + localName + "'!");
		}
	}
}
