/*
 * Reads print settings, namely two text values (prnWhat and clrMode) and three flags, each kept at
 * its default unless the attribute is present; extLst is the only child accepted.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class PrintProperties extends ElementHandler2 {

	public ExtensionList extensionList;
	/**
	 * Text values are stored as given, so an unexpected prnWhat or clrMode passes through
	 * unchecked.
	 */
	public String printWhat = "slides";
	public String colorMode = "clr";
	public boolean hiddenSlides = false;
	public boolean scaleToFitPaper = false;
	public boolean frameSlides = false;

	@Override
	public final void readAttributes(Attributes attributes) {
		String id = attributes.getValue("prnWhat");
		if (id != null) {
			printWhat = new String(id);
		}
		String id2 = attributes.getValue("clrMode");
		if (id2 != null) {
			colorMode = new String(id2);
		}
		String id3 = attributes.getValue("hiddenSlides");
		if (id3 != null) {
			// "true" in any case or "1" sets a flag, while "0", "false" and other text leave it
			// false.
			hiddenSlides = Boolean.parseBoolean(id3) || "1".equals(id3);
		}
		String id4 = attributes.getValue("scaleToFitPaper");
		if (id4 != null) {
			scaleToFitPaper = Boolean.parseBoolean(id4) || "1".equals(id4);
		}
		String id5 = attributes.getValue("frameSlides");
		if (id5 != null) {
			frameSlides = Boolean.parseBoolean(id5) || "1".equals(id5);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("extLst".equals(localName)) {
			extensionList = new ExtensionList();
			return extensionList;
		}
		else {
			throw new RuntimeException("Element 'CT_PrintProperties' sholdn't have child element '" + localName + "'!");
		}
	}
}
