/*
 * Accepts a single kind of child, blob, whose content goes to a Base64BinaryValue kept in the blob
 * field; attributes are ignored, a repeated blob replaces the earlier handler, and any other child
 * name throws.
 */
package com.lanrobex.office.powerpoint.schema.docprops;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.schematypes.Base64BinaryValue;

import org.xml.sax.Attributes;

public final class DigSigBlob extends ElementHandler2 {
	public Base64BinaryValue blob;

	@Override
	public final void readAttributes(Attributes atts) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		if ("blob".equals(name)) {
			this.blob = new Base64BinaryValue();
			return this.blob;
		}
		throw new RuntimeException("Element 'CT_DigSigBlob' sholdn't have child element '" + name + "'!");
	}
}
