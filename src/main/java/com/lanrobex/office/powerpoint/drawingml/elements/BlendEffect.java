/*
 * Reads the required blend attribute and accepts one cont child, parsed by an EffectContainer kept
 * in container.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class BlendEffect extends ElementHandler2 {
	public String blend;
	public EffectContainer container;
	
	@Override
	public final void readAttributes(Attributes attributes) {
		// If blend is absent, getValue returns null and new String(value) throws
		// NullPointerException.
		String value = attributes.getValue("blend");
		blend = new String(value);
	}
	
	@Override
	public final ElementHandler2 newChild(String nodeName) {
		if("cont".equals(nodeName))
		{
			return (container = new EffectContainer());
		}
		else
		{
			throw new RuntimeException("Element 'CT_BlendEffect' sholdn't have child element '"+nodeName+"'!");
		}
	}

}
