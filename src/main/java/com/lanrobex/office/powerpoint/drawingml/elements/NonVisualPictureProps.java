package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_NonVisualPictureProperties
 * 
 */
public final class NonVisualPictureProps extends ElementHandler2 {
	// type [xsd:boolean]
	// default true
	/** optional [false] Prefer Relative Resize */
	public boolean preferRelativeResize = true;
	// type CT_PictureLocking
	/** element [optional] (Picture Locks) */
	public PictureLocking picLocks;
	// type OfficeArtExtensionList
	/** element [optional] (Future Feature Data Storage Area) */
	public OfficeArtExtensionList extLst;

	/**
	 * The field starts as true, so it changes only when the attribute is present and is neither
	 * "true" nor "1".
	 */
	@Override
	public final void readAttributes(Attributes atts) {
		// preferRelativeResize, optional, boolean
		String preferRelativeResize = atts.getValue("preferRelativeResize");
		if (preferRelativeResize != null) {
			// "1" is accepted as true along with "true"; any other value, "0" included, sets the
			// field to false.
			this.preferRelativeResize = Boolean.parseBoolean(preferRelativeResize) || "1".equals(preferRelativeResize);
		}
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		if ("picLocks".equals(name)) {
			picLocks = new PictureLocking();
			return picLocks;
		} else if ("extLst".equals(name)) {
			extLst = new OfficeArtExtensionList();
			return extLst;
		} else {
			// An unexpected child fails the parse.
			throw new RuntimeException("Element 'CT_NonVisualPictureProperties' sholdn't have child element '" + name + "'!");
		}
	}

}
