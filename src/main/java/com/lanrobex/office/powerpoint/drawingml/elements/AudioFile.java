/*
 * Reads the link attribute from the relationships namespace and accepts only an extLst child,
 * stored in extensionList.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class AudioFile extends ElementHandler2 {

	public String link;
	public OfficeArtExtensionList extensionList;
	
	@Override
	public final void readAttributes(Attributes attributes) {

		// The lookup uses namespace URI plus local name; if getValue returns null, new
		// String(value) throws NullPointerException, so link is required.
		String value = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "link");
		link = new String(value);
	}

	@Override
	public final ElementHandler2 newChild(String nodeName) {
		if("extLst".equals(nodeName))
		{
			return (extensionList = new OfficeArtExtensionList());
		}
		else
		{
			throw new RuntimeException("Element 'CT_AudioFile' sholdn't have child element '"+nodeName+"'!");
		}
	}

}
