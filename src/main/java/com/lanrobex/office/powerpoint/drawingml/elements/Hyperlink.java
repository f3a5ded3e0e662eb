/*
 * Captures a hyperlink: a relationship id from the relationships namespace, four optional text
 * attributes, three boolean flags, and optional sound and extension children. Absent strings stay
 * null, and absent flags keep their defaults: history true, the other two false.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class Hyperlink extends ElementHandler2 {

	public String relationId; // id in the relationships namespace
	public String invalidUrl; // invalidUrl
	public String action; // action
	public String targetFrame; // tgtFrame
	public String tooltip; // tooltip
	/**
	 * Defaults to true, so only an explicit value other than "true" (any case) or "1", for example
	 * "0", turns it off.
	 */
	public boolean history = true; // history
	public boolean highlightClick = false; // highlightClick
	public boolean endSound = false; // endSnd
	public EmbeddedWavAudioFile sound; // snd
	public OfficeArtExtensionList extensions;

	@Override
	public final void readAttributes(Attributes attributes) {
		// Unlike the other attributes, the id is looked up by namespace URI and local name rather
		// than by plain attribute name.
		String str = attributes.getValue(
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships",
				"id");
		if (str != null) {
			this.relationId = new String(str);
		}
		str = attributes.getValue("invalidUrl");
		if (str != null) {
			this.invalidUrl = new String(str);
		}
		str = attributes.getValue("action");
		if (str != null) {
			this.action = new String(str);
		}
		str = attributes.getValue("tgtFrame");
		if (str != null) {
			this.targetFrame = new String(str);
		}
		str = attributes.getValue("tooltip");
		if (str != null) {
			this.tooltip = new String(str);
		}
		str = attributes.getValue("history");
		if (str != null) {
			// Same rule as the other flags: "1" or "true" gives true, and any other present value
			// gives false.
			this.history = (Boolean.parseBoolean(str) || "1".equals(str));
		}
		str = attributes.getValue("highlightClick");
		if (str != null) {
			this.highlightClick = (Boolean.parseBoolean(str) || "1"
					.equals(str));
		}
		str = attributes.getValue("endSnd");
		if (str != null) {
			this.endSound = (Boolean.parseBoolean(str) || "1".equals(str));
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		// Only snd and extLst are accepted. A repeated one replaces the earlier handler in its
		// field.
		if ("snd".equals(localName)) {
			this.sound = new EmbeddedWavAudioFile();
			return this.sound;
		}
		if ("extLst".equals(localName)) {
			this.extensions = new OfficeArtExtensionList();
			return this.extensions;
		}

		throw new RuntimeException(
				"Element 'CT_Hyperlink' sholdn't have child element '"
						+ localName + "'!");
	}
}
