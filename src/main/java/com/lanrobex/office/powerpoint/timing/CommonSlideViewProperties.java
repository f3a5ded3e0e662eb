/*
 * Reads three snapping and guide flags from attributes, each keeping its field default when
 * absent, and accepts only common view properties and a guide list as children.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class CommonSlideViewProperties extends ElementHandler2 {

	public CommonViewProperties cViewProps;

	public GuideList guideList;

	/**
	 * Defaults to true, unlike the other two flags, so only an explicit non-true value turns it
	 * off.
	 */
	public boolean snapToGrid = true;

	public boolean snapToObjects = false;

	public boolean showGuides = false;

	@Override
	public void readAttributes(Attributes attrs) {
		String str = attrs.getValue("snapToGrid");
		if (str != null) {
			// True for "true" in any case or "1"; any other present value, such as "0" or "yes",
			// sets false.
			snapToGrid = Boolean.parseBoolean(str) || "1".equals(str);
		}
		str = attrs.getValue("snapToObjects");
		if (str != null) {
			snapToObjects = Boolean.parseBoolean(str) || "1".equals(str);
		}
		str = attrs.getValue("showGuides");
		if (str != null) {
			showGuides = Boolean.parseBoolean(str) || "1".equals(str);
		}
	}

	@Override
	public ElementHandler2 newChild(String name) {
		if ("cViewPr".equals(name)) {
			cViewProps = new CommonViewProperties();
			return cViewProps;
		} else if ("guideLst".equals(name)) {
			guideList = new GuideList();
			return guideList;
		}
		throw new RuntimeException(
				"Element 'CT_CommonSlideViewProperties' sholdn't have child element '"
						+ name + "'!");
	}

}
