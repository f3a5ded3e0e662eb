/*
 * Reads an embedded control's attributes, including a relationship id in the relationships
 * namespace, and accepts only an extension list as a child.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class Control extends ElementHandler2 {

	public String spid;

	public String name;

	public boolean showAsIcon = false;

	public String relId;

	public int imgWidth;

	public int imgHeight;

	public ExtensionList extList;

	@Override
	public void readAttributes(Attributes attrs) {
		String str = attrs.getValue("spid");
		// spid is required: new String throws NullPointerException when it is absent, while the
		// later attributes are optional.
		spid = new String(str);
		str = attrs.getValue("name");
		if (str != null) {
			name = new String(str);
		}
		str = attrs.getValue("showAsIcon");
		if (str != null) {
			showAsIcon = Boolean.parseBoolean(str) || "1".equals(str);
		}
		// Looked up by namespace URI and local name "id", so it is found only when the attribute
		// carries that namespace.
		str = attrs
				.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships",
						"id");
		if (str != null) {
			relId = new String(str);
		}
		str = attrs.getValue("imgW");
		if (str != null) {
			// Stays 0 when absent; Integer.parseInt throws NumberFormatException on non-digits or
			// on values beyond int range, e.g. "3000000000".
			imgWidth = Integer.parseInt(str);
		}
		str = attrs.getValue("imgH");
		if (str != null) {
			imgHeight = Integer.parseInt(str);
		}
	}

	@Override
	public ElementHandler2 newChild(String name) {
		if ("extLst".equals(name)) {
			extList = new ExtensionList();
			return extList;
		}
		throw new RuntimeException(
				"Element 'CT_Control' sholdn't have child element '" + name
						+ "'!");
	}

}
