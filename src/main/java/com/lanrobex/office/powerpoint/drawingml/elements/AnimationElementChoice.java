/*
 * Chooses a handler by child element name: dgm builds an AnimationDgmElement and chart an
 * AnimationChartElement, each kept in its field and returned, while any other name throws.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class AnimationElementChoice extends ElementHandler2 {
	public AnimationDgmElement dgm;
	public AnimationChartElement chart;
	
	@Override
	public final void readAttributes(Attributes attributes) {
		
	}
	
	@Override
	public final ElementHandler2 newChild(String nodeName) {
		// A repeated child of the same name replaces the earlier handler in its field.
		if("dgm".equals(nodeName))
		{
			return (dgm = new AnimationDgmElement());
		}
		else if("chart".equals(nodeName))
		{
			return (chart = new AnimationChartElement());
		}
		else
		{
			throw new RuntimeException("Element 'CT_AnimationElementChoice' sholdn't have child element '"+nodeName+"'!");
		}
	}

}
