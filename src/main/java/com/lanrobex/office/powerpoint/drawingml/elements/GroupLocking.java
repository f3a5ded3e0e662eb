/*
 * Holds the seven lock flags read from a group locking element's attributes, plus an optional
 * extension list child. readAttributes sets a flag only when its attribute is present, so an
 * absent attribute leaves that field at false. newChild accepts only extLst and rejects every
 * other child name.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class GroupLocking extends ElementHandler2 {

	public boolean noGrouping = false;

	public boolean noUngrouping = false;

	public boolean noSelect = false;

	public boolean noRotation = false;

	public boolean noChangeAspect = false;

	public boolean noMove = false;

	public boolean noResize = false;

	public OfficeArtExtensionList extensions;

	@Override
	public final void readAttributes(Attributes attributes) {
		// A flag becomes true when the value is "true" in any letter case (Boolean.parseBoolean)
		// or exactly "1". So "1" and "TRUE" give true, while "0", "false" or "yes" give false.
		String str = attributes.getValue("noGrp");
		if (str != null) {
			this.noGrouping = (Boolean.parseBoolean(str) || "1".equals(str));
		}
		str = attributes.getValue("noUngrp");
		if (str != null) {
			this.noUngrouping = (Boolean.parseBoolean(str) || "1".equals(str));
		}
		str = attributes.getValue("noSelect");
		if (str != null) {
			this.noSelect = (Boolean.parseBoolean(str) || "1".equals(str));
		}
		str = attributes.getValue("noRot");
		if (str != null) {
			this.noRotation = (Boolean.parseBoolean(str) || "1".equals(str));
		}
		str = attributes.getValue("noChangeAspect");
		if (str != null) {
			this.noChangeAspect = (Boolean.parseBoolean(str) || "1"
					.equals(str));
		}
		str = attributes.getValue("noMove");
		if (str != null) {
			this.noMove = (Boolean.parseBoolean(str) || "1".equals(str));
		}
		str = attributes.getValue("noResize");
		if (str != null) {
			this.noResize = (Boolean.parseBoolean(str) || "1".equals(str));
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		// A second extLst replaces the earlier list, since the field is reassigned. The returned
		// object is the one stored, so anything written into it shows up in this field.
		if ("extLst".equals(localName)) {
			this.extensions = new OfficeArtExtensionList();
			return this.extensions;
		}

		// Any other child name aborts with an unchecked exception naming the element and the
		// offending child, rather than skipping it.
		throw new RuntimeException(
				"Element 'CT_GroupLocking' sholdn't have child element '"
						+ localName + "'!");
	}
}
