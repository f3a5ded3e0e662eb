/*
 * Reads web publishing settings from attributes: six boolean flags, each keeping its field default
 * when absent, and three strings for image size, encoding and colour. Only an extension list is
 * accepted as a child.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class WebProperties extends ElementHandler2 {

	public boolean showAnimation = false;

	public boolean resizeGraphics = true;

	public boolean allowPng = false;

	public boolean relyOnVml = false;

	public boolean organizeInFolders = true;

	public boolean useLongFilenames = true;

	/**
	 * This default and color's apply when "imgSz" or "clr" is missing; present values are kept as
	 * given.
	 */
	public String imgSize = "800x600";

	/**
	 * The only string setting without a default, so it stays null when "encoding" is absent.
	 */
	public String encoding;

	public String color = "whiteTextOnBlack";

	public ExtensionList extList;

	@Override
	public void readAttributes(Attributes attrs) {
		String str = attrs.getValue("showAnimation");
		if (str != null) {
			// All six flags share one rule: "true" in any case or "1" gives true and any other
			// present value gives false, so resizeGraphics="0" turns off a field that defaults to
			// true.
			showAnimation = Boolean.parseBoolean(str) || "1".equals(str);
		}
		str = attrs.getValue("resizeGraphics");
		if (str != null) {
			resizeGraphics = Boolean.parseBoolean(str) || "1".equals(str);
		}
		str = attrs.getValue("allowPng");
		if (str != null) {
			allowPng = Boolean.parseBoolean(str) || "1".equals(str);
		}
		str = attrs.getValue("relyOnVml");
		if (str != null) {
			relyOnVml = Boolean.parseBoolean(str) || "1".equals(str);
		}
		str = attrs.getValue("organizeInFolders");
		if (str != null) {
			organizeInFolders = Boolean.parseBoolean(str) || "1".equals(str);
		}
		str = attrs.getValue("useLongFilenames");
		if (str != null) {
			useLongFilenames = Boolean.parseBoolean(str) || "1".equals(str);
		}
		str = attrs.getValue("imgSz");
		if (str != null) {
			imgSize = new String(str);
		}
		str = attrs.getValue("encoding");
		if (str != null) {
			encoding = new String(str);
		}
		str = attrs.getValue("clr");
		if (str != null) {
			color = new String(str);
		}
	}

	@Override
	public ElementHandler2 newChild(String name) {
		if ("extLst".equals(name)) {
			extList = new ExtensionList();
			return extList;
		}
		throw new RuntimeException(
				"Element 'CT_WebProperties' sholdn't have child element '"
						+ name + "'!");
	}

}
