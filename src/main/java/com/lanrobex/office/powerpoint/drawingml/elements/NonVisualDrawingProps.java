package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_NonVisualDrawingProps
 * 
 */
public final class NonVisualDrawingProps extends ElementHandler2 {
	// type [unsignedInt]
	/** required Unique Identifier */
	public long shapeId;
	// type [xsd:string]
	/** required Name */
	public String name;
	// type [xsd:string]
	/** optional [false] Alternative Text */
	public String descr;
	// type [xsd:boolean]
	/** optional [true] Hidden */
	public boolean hidden = false;
	// type CT_Hyperlink
	/** element [optional] (Hyperlink Action) */
	public Hyperlink hlinkClick;
	// type CT_Hyperlink
	/** element [optional] (Hyperlink Mouse-Over) */
	public Hyperlink hlinkHover;
	// type OfficeArtExtensionList
	/** element [optional] (Future Feature Data Storage Area) */
	public OfficeArtExtensionList extLst;

	/**
	 * Reads the id, name, descr and hidden attributes of the element this handler stands for; id
	 * and name are read with no null check, so a missing one ends the parse with an exception.
	 */
	@Override
	public final void readAttributes(Attributes atts) {
		// id, required, unsignedInt
		String shapeId = atts.getValue("id");
		// Parsed as a long so the full unsigned 32-bit range fits; a missing or non-numeric id
		// throws NumberFormatException.
		this.shapeId = Long.parseLong(shapeId);

		// name, required, string
		String name = atts.getValue("name");
		this.name = new String(name);

		// descr, optional, string
		String descr = atts.getValue("descr");
		if (descr != null) {
			this.descr = new String(descr);
		}

		// hidden, optional, boolean
		String hidden = atts.getValue("hidden");
		if (hidden != null) {
			// Boolean.parseBoolean alone would read "1" as false, so the XML schema form "1" is
			// accepted as true as well; "0" or any other text gives false.
			this.hidden = Boolean.parseBoolean(hidden) || "1".equals(hidden);
		}
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		if ("hlinkClick".equals(name)) {
			hlinkClick = new Hyperlink();
			return hlinkClick;
		} else if ("hlinkHover".equals(name)) {
			hlinkHover = new Hyperlink();
			return hlinkHover;
		} else if ("extLst".equals(name)) {
			extLst = new OfficeArtExtensionList();
			return extLst;
		} else {
			// Any child name other than the three above stops the parse instead of being skipped.
			throw new RuntimeException("Element 'CT_NonVisualDrawingProps' sholdn't have child element '" + name + "'!");
		}
	}

}
