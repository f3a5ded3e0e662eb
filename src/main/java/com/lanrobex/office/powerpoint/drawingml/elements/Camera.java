/*
 * Camera holds the parsed attributes of a camera element and its optional rotation child.
 * readAttributes copies prst and reads fov and zoom as ints, and newChild makes the handler for a
 * rot child and keeps it in rotation.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

/**
 * Defines a camera for a scene in DrawingML. This class represents the
 * CT_Camera element per OOXML Spec.
 */
public final class Camera extends ElementHandler2 {
	public SphereCoords rotation;

	public String preset;

	public int fieldOfView; // = 0

	public int zoom; // = 100000

	/**
	 * Sets the values that readAttributes leaves in place when fov or zoom are absent, so an
	 * element with neither keeps 0 and 100000.
	 */
	public Camera() {
		fieldOfView = 0;
		zoom = 100000;
	}

	/**
	 * prst is required, since the String copy throws on null. fov and zoom keep their defaults of
	 * 0 and 100000 when absent, and must parse as int values.
	 */
	@Override
	public final void readAttributes(Attributes attributes) {
		String temp;
		temp = attributes.getValue("prst");
		preset = new String(temp);
		temp = attributes.getValue("fov");
		if (temp != null) {
			fieldOfView = Integer.parseInt(temp);
		}
		temp = attributes.getValue("zoom");
		if (temp != null) {
			zoom = Integer.parseInt(temp);
		}

	}

	@Override
	public final ElementHandler2 newChild(String name) {
		// Only a rot child is accepted; any other child is an error.
		if ("rot".equals(name)) {
			// A second rot child replaces the first handler.
			rotation = new SphereCoords();
			return rotation;
		}
		throw new RuntimeException("Element 'CT_Camera' sholdn't have child element '" + name + "'!");
	}
}
