package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_OfficeStyleSheet
 * 
 */
public final class OfficeStyleSheet extends ElementHandler2 {
	// type [xsd:string]
	/** optional [false] Name */
	public String name;
	// type CT_BaseStyles
	/** element [required] (Theme Elements) */
	public BaseStyles themeElements;
	// type CT_ObjectStyleDefaults
	/** element [optional] (Object Default Properties) */
	public ObjectStyleDefaults objectDefaults;
	// type CT_ColorSchemeList
	/** element [optional] (List of Color Schemes in Document) */
	public ColorSchemeList extraClrSchemeLst;
	// type CT_CustomColorList
	/** element [optional] (List of Custom Colors) */
	public CustomColorList custClrLst;
	// type CT_OfficeArtExtensionList
	/** element [optional] (Future Feature Data Storage Area) */
	public OfficeArtExtensionList extLst;

	@Override
	public final void readAttributes(Attributes atts) {
		// name, optional, string
		String name = atts.getValue("name");
		if (name != null) {
			this.name = new String(name);
		}
	}

	/**
	 * The element marked required, themeElements, is not checked here, so it stays null when it is
	 * missing.
	 */
	@Override
	public final ElementHandler2 newChild(String name) {
		if ("themeElements".equals(name)) {
			themeElements = new BaseStyles();
			return themeElements;
		} else if ("objectDefaults".equals(name)) {
			objectDefaults = new ObjectStyleDefaults();
			return objectDefaults;
		} else if ("extraClrSchemeLst".equals(name)) {
			extraClrSchemeLst = new ColorSchemeList();
			return extraClrSchemeLst;
		} else if ("custClrLst".equals(name)) {
			custClrLst = new CustomColorList();
			return custClrLst;
		} else if ("extLst".equals(name)) {
			extLst = new OfficeArtExtensionList();
			return extLst;
		} else {
			// Unknown children throw; a repeated child overwrites the earlier handler.
			throw new RuntimeException("Element 'CT_OfficeStyleSheet' sholdn't have child element '" + name + "'!");
		}
	}

}
