/*
 * Collects an anchor point, the norm and up vectors and an extension list from child elements, one
 * field per child name, and rejects other names with RuntimeException; no attributes are read.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class Backdrop extends ElementHandler2 {

	public Point3D anchor;
	public Vector3D norm;
	public Vector3D up;
	public OfficeArtExtensionList extensionList;
	
	@Override
	public final void readAttributes(Attributes attributes) {

	}

	@Override
	public final ElementHandler2 newChild(String nodeName) {
		if("anchor".equals(nodeName))
		{
			return (anchor = new Point3D());
		}
		else if("norm".equals(nodeName))
		{
			return (norm = new Vector3D());
		}
		else if("up".equals(nodeName))
		{
			return (up = new Vector3D());
		}
		else if("extLst".equals(nodeName))
		{
			return (extensionList = new OfficeArtExtensionList());
		}
		else
		{
			throw new RuntimeException("Element 'CT_Backdrop' sholdn't have child element '"+nodeName+"'!");
		}
	}

}
