package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.AlternateContent;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_OfficeArtExtension
 * 
 */
public final class OfficeArtExtension extends ElementHandler2 {
	// type [xsd:normalizedString]
	/** required [false] Application specific URI */
	public String uri;
	/*
	 * element [one or more] of: (Type mc:AlternateContent(<xsd:any>))
	 */
	public List elements = new ArrayList();

	/**
	 * A missing uri leaves the field null, even though the schema comments mark it required.
	 */
	@Override
	public final void readAttributes(Attributes atts) {
		// uri, required, normalizedString
		String uri = atts.getValue("uri");
		if (uri != null) {
			this.uri = new String(uri);
		}
	}

	/**
	 * Every child is accepted whatever its name, and each is wrapped in AlternateContent and
	 * appended, so order and duplicates are kept.
	 */
	@Override
	public final ElementHandler2 newChild(String name) {
		// names was ignored (<xsd:any>)
		AlternateContent ac = new AlternateContent();
		elements.add(ac);
		return ac;
	}

}
