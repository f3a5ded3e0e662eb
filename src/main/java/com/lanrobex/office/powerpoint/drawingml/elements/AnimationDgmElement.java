/*
 * Holds the id and bldStep attributes of a childless element, keeping the constructor defaults for
 * any attribute that is absent; newChild always throws.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class AnimationDgmElement extends ElementHandler2 {
	public String shapeId;
	public String buildStep;
	
	public AnimationDgmElement()
	{
		shapeId = "{00000000-0000-0000-0000-000000000000}";
		buildStep = "sp";
	}
	
	@Override
	public final void readAttributes(Attributes attributes) {
		// Each attribute is checked on its own, so a present id with no bldStep still leaves
		// buildStep at "sp".
		String value = attributes.getValue("id");
		if(value != null)
		{
			shapeId = new String(value);
		}
		value = attributes.getValue("bldStep");
		if(value != null)
		{
			buildStep = new String(value);
		}
	}
	
	@Override
	public final ElementHandler2 newChild(String nodeName) {
		throw new RuntimeException("Element 'CT_AnimationDgmElement' sholdn't have child element '"+nodeName+"'!");
	}

}
