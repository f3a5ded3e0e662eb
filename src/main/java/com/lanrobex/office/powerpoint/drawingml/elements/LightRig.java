/*
 * Reads a light rig's rig type and direction as raw strings, plus an optional rotation child.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class LightRig extends ElementHandler2 {

	public String rigType; // rig
	public String direction; // dir
	public SphereCoords rotation; // rot

	@Override
	public final void readAttributes(Attributes attributes) {
		String str = attributes.getValue("rig");
		// Both attributes are required. If rig or dir is absent, getValue returns null and the
		// String constructor throws NullPointerException.
		this.rigType = new String(str);
		str = attributes.getValue("dir");
		this.direction = new String(str);
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		// rot is the only accepted child and is stored as SphereCoords. A second one overwrites
		// the first.
		if ("rot".equals(localName)) {
			this.rotation = new SphereCoords();
			return this.rotation;
		}

		throw new RuntimeException(
				"Element 'CT_LightRig' sholdn't have child element '"
						+ localName + "'!");
	}
}
