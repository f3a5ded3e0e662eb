/*
 * Marker handler for an inverse gamma color transform: it reads no attributes and throws on any
 * child, so its presence alone carries meaning, as when HslColor adds one to its invGammaList.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class InverseGammaTransform extends ElementHandler2 {

	@Override
	public final void readAttributes(Attributes attributes) {
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException(
				"Element 'CT_InverseGammaTransform' sholdn't have child element '"
						+ localName + "'!");
	}
}
