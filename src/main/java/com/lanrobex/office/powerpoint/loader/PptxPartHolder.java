package com.lanrobex.office.powerpoint.loader;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.PartType;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler;

/**
 * Holds ECMA-376 package part.
 */
public final class PptxPartHolder extends PartBase {
	private ElementHandler pptxPackage;
	private PartType relations;

	public PptxPartHolder(ResourcePath path) {
		super(path);
	}

	/**
	 * Gets the root part.
	 * 
	 * @return the root part.
	 */
	public final ElementHandler2 getPart() {
		// Throws NullPointerException until setPptxPackage has been called.
		return pptxPackage.getResult();
	}

	/**
	 * Sets ECMA-376 package.
	 */
	public final void setPptxPackage(ElementHandler pptxPackage) {
		this.pptxPackage = pptxPackage;
	}

	/**
	 * Sets part relations.
	 */
	public final void setRelations(PartType relations) {
		// Stored only; this class has no getter for it.
		this.relations = relations;
	}

}
