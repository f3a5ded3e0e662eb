/*
 * Builds one effect style by matching each child element name to one of four handlers, storing the
 * new handler in its field and returning it to the caller. Names that match none of the four
 * throw, and attributes are ignored.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class EffectStyleItem extends ElementHandler2 {

	public EffectList effectList;

	public EffectContainer effectDag;

	public Scene3D scene3D;
	
	public Shape3D shape3D;

	@Override
	public final ElementHandler2 newChild(String localName) {
		// A repeated child replaces the earlier handler, so only the last occurrence of each name
		// is kept.
		if ("effectLst".equals(localName)) {
			effectList = new EffectList();
			return effectList;
		}

		if ("effectDag".equals(localName)) {
			effectDag = new EffectContainer();
			return effectDag;

		}

		if ("scene3d".equals(localName)) {
			scene3D = new Scene3D();
			return scene3D;
		}

		if ("sp3d".equals(localName)) {
			shape3D = new Shape3D();
			return shape3D;
		}

		throw new RuntimeException("Element 'CT_EffectStyleItem' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
	}
}
