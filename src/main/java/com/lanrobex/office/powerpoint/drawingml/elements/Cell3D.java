/*
 * Holds per-cell 3D settings: a preset material name from the prstMaterial attribute, plus
 * optional bevel, lightRig and extLst children, where each repeat replaces the previous object.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

/**
 * Contains properties covering 3D effects applied to a single cell only.
 */
public final class Cell3D extends ElementHandler2 {
	
	public Bevel bevel;

	public LightRig lightRig;

	public String material;

	public OfficeArtExtensionList extLst;

	public Cell3D() {
		// Set before readAttributes runs, so "plastic" stays when prstMaterial is absent.
		material = "plastic";
	}
	
	@Override
	public final void readAttributes(Attributes attributes) {
		String temp;
		
		temp = attributes.getValue("prstMaterial");
		if(temp != null){
			material = new String(temp);
		}
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		if ("bevel".equals(name)) {
			bevel = new Bevel();
			return bevel;
		}
		if ("lightRig".equals(name)) {
			lightRig = new LightRig();
			return lightRig;
		}
		if ("extLst".equals(name)) {
			extLst = new OfficeArtExtensionList();
			return extLst;
		}
		// Any other child name stops parsing with a RuntimeException.
		throw new RuntimeException("Element 'CT_Cell3D' sholdn't have child element '" + name + "'!");
	}
}
