/*
 * Leaf handler that reads an embedded sound's relationship id, its optional name and its builtIn
 * flag from attributes, and throws on any child element.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class EmbeddedWavAudioFile extends ElementHandler2 {

	public String embedId;

	public String name;

	public boolean builtIn;
	
	public EmbeddedWavAudioFile() {
		builtIn = false;
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException("Element 'CT_EmbeddedWAVAudioFile' sholdn't have child element '" + localName + "'!");
	}

	@Override
	public final void readAttributes(Attributes attributes) {
		// The embed attribute is looked up by relationships namespace URI plus local name. If it
		// is absent, string is null and the copy below throws NullPointerException.
		String string = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "embed");
		embedId = new String(string);
		string = attributes.getValue("name");
		if (string != null)
			name = new String(string);
		string = attributes.getValue("builtIn");
		// Gives true for "1" or any case of "true"; "0" or "yes" give false. An absent attribute
		// keeps the constructor's false.
		if (string != null)
			builtIn = (Boolean.parseBoolean(string) || "1".equals(string));
		
	}
}
