/*
 * Handler for presentation properties: it reads no attributes, and newChild dispatches on six
 * child names (htmlPubPr, webPr, prnPr, showPr, clrMru, extLst), creating a handler for each,
 * storing it in the matching field and returning it.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.ColorMru;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class PresentationProperties extends ElementHandler2 {

	public HtmlPublishProperties htmlPublishProperties;
	public WebProperties webProperties;
	public PrintProperties printProperties;
	public ShowProperties showProperties;
	/**
	 * The only child handler here that comes from the drawingml package rather than this package.
	 */
	public ColorMru colorMru;
	public ExtensionList extensionList;

	@Override
	public final void readAttributes(Attributes attributes) {
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("htmlPubPr".equals(localName)) {
			htmlPublishProperties = new HtmlPublishProperties();
			return htmlPublishProperties;
		}
		else if ("webPr".equals(localName)) {
			webProperties = new WebProperties();
			return webProperties;
		}
		else if ("prnPr".equals(localName)) {
			printProperties = new PrintProperties();
			return printProperties;
		}
		else if ("showPr".equals(localName)) {
			showProperties = new ShowProperties();
			return showProperties;
		}
		else if ("clrMru".equals(localName)) {
			colorMru = new ColorMru();
			return colorMru;
		}
		else if ("extLst".equals(localName)) {
			extensionList = new ExtensionList();
			return extensionList;
		}
		else {
			// Unknown child names raise a RuntimeException, and a repeated known name replaces the
			// handler already stored.
			throw new RuntimeException("Element 'CT_PresentationProperties' sholdn't have child element '" + localName + "'!");
		}
	}
}
