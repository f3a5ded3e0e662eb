package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_ObjectStyleDefaults
 * 
 */
public final class ObjectStyleDefaults extends ElementHandler2 {
	// type DefaultShapeDefinition
	/** element [optional] (Default Shape Style Definition) */
	public DefaultShapeDefinition spDef;
	// type DefaultShapeDefinition
	/** element [optional] (Default Line Style Definition) */
	public DefaultShapeDefinition lnDef;
	// type DefaultShapeDefinition
	/** element [optional] (Default Text Style Definition) */
	public DefaultShapeDefinition txDef;
	// type OfficeArtExtensionList
	/** element [optional] (Extension List) */
	public OfficeArtExtensionList extLst;

	@Override
	public final void readAttributes(Attributes atts) {
	}

	/**
	 * All three definitions share one handler type, and the tag name alone decides which field
	 * receives the new handler.
	 */
	@Override
	public final ElementHandler2 newChild(String name) {
		if ("spDef".equals(name)) {
			spDef = new DefaultShapeDefinition();
			return spDef;
		} else if ("lnDef".equals(name)) {
			lnDef = new DefaultShapeDefinition();
			return lnDef;
		} else if ("txDef".equals(name)) {
			txDef = new DefaultShapeDefinition();
			return txDef;
		} else if ("extLst".equals(name)) {
			extLst = new OfficeArtExtensionList();
			return extLst;
		} else {
			// Unknown children throw; a repeated child replaces the earlier handler.
			throw new RuntimeException("Element 'CT_ObjectStyleDefaults' sholdn't have child element '" + name + "'!");
		}
	}

}
