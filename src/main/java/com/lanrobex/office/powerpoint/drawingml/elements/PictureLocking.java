package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_PictureLocking
 * 
 */
public final class PictureLocking extends ElementHandler2 {
	// type [xsd:boolean]
	/** optional [true] No Grouping */
	public boolean noGroup = false;
	// type [xsd:boolean]
	/** optional [true] No Selecting */
	public boolean noSelect = false;
	// type [xsd:boolean]
	/** optional [true] No Rotation */
	public boolean noRot = false;
	// type [xsd:boolean]
	/** optional [true] No Aspect Ratio Change */
	public boolean noChangeAspect = false;
	// type [xsd:boolean]
	/** optional [true] No Movement */
	public boolean noMove = false;
	// type [xsd:boolean]
	/** optional [true] No Resize */
	public boolean noResize = false;
	// type [xsd:boolean]
	/** optional [true] No Editing Points */
	public boolean noEditPoints = false;
	// type [xsd:boolean]
	/** optional [true] No Adjust Handles */
	public boolean noAdjustHandles = false;
	// type [xsd:boolean]
	/** optional [true] No Arrowhead Change */
	public boolean noChangeArrowheads = false;
	// type [xsd:boolean]
	/** optional [true] No Shape Type Change */
	public boolean noChangeShapeType = false;
	// type [xsd:boolean]
	/** optional [true] No Crop */
	public boolean noCrop = false;
	// type OfficeArtExtensionList
	/** element [optional] (Future Feature Data Storage Area) */
	public OfficeArtExtensionList extLst;

	/**
	 * Every flag starts as false and becomes true only for "true" or "1"; any other present value
	 * keeps it false.
	 */
	@Override
	public final void readAttributes(Attributes atts) {
		// noGroup, optional, boolean
		String noGrp = atts.getValue("noGrp");
		if (noGrp != null) {
			this.noGroup = Boolean.parseBoolean(noGrp) || "1".equals(noGrp);
		}

		// noSelect, optional, boolean
		String noSelect = atts.getValue("noSelect");
		if (noSelect != null) {
			this.noSelect = Boolean.parseBoolean(noSelect) || "1".equals(noSelect);
		}

		// noRot, optional, boolean
		String noRot = atts.getValue("noRot");
		if (noRot != null) {
			this.noRot = Boolean.parseBoolean(noRot) || "1".equals(noRot);
		}

		// noChangeAspect, optional, boolean
		String noChangeAspect = atts.getValue("noChangeAspect");
		if (noChangeAspect != null) {
			this.noChangeAspect = Boolean.parseBoolean(noChangeAspect) || "1".equals(noChangeAspect);
		}

		// noMove, optional, boolean
		String noMove = atts.getValue("noMove");
		if (noMove != null) {
			this.noMove = Boolean.parseBoolean(noMove) || "1".equals(noMove);
		}

		// noResize, optional, boolean
		String noResize = atts.getValue("noResize");
		if (noResize != null) {
			this.noResize = Boolean.parseBoolean(noResize) || "1".equals(noResize);
		}

		// noEditPoints, optional, boolean
		String noEditPoints = atts.getValue("noEditPoints");
		if (noEditPoints != null) {
			this.noEditPoints = Boolean.parseBoolean(noEditPoints) || "1".equals(noEditPoints);
		}

		// noAdjustHandles, optional, boolean
		String noAdjustHandles = atts.getValue("noAdjustHandles");
		if (noAdjustHandles != null) {
			this.noAdjustHandles = Boolean.parseBoolean(noAdjustHandles) || "1".equals(noAdjustHandles);
		}

		// noChangeArrowheads, optional, boolean
		String noChangeArrowheads = atts.getValue("noChangeArrowheads");
		if (noChangeArrowheads != null) {
			this.noChangeArrowheads = Boolean.parseBoolean(noChangeArrowheads) || "1".equals(noChangeArrowheads);
		}

		// noChangeShapeType, optional, boolean
		String noChangeShapeType = atts.getValue("noChangeShapeType");
		if (noChangeShapeType != null) {
			this.noChangeShapeType = Boolean.parseBoolean(noChangeShapeType) || "1".equals(noChangeShapeType);
		}

		// noCrop, optional, boolean
		String noCrop = atts.getValue("noCrop");
		if (noCrop != null) {
			this.noCrop = Boolean.parseBoolean(noCrop) || "1".equals(noCrop);
		}
	}

	/**
	 * Only the extension list is allowed as a child; the locks themselves are all attributes.
	 */
	@Override
	public final ElementHandler2 newChild(String name) {
		if ("extLst".equals(name)) {
			extLst = new OfficeArtExtensionList();
			return extLst;
		} else {
			throw new RuntimeException("Element 'CT_PictureLocking' sholdn't have child element '" + name + "'!");
		}
	}

}
