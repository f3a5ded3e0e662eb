/*
 * Chooses a handler by child element name: bldDgm builds an AnimationDgmBuildProperties and
 * bldChart an AnimationChartBuildProperties, each kept in its field and returned, while other
 * names throw.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class AnimationGraphicalObjectBuildProperties extends ElementHandler2 {
	public AnimationDgmBuildProperties bldDgm;
	public AnimationChartBuildProperties bldChart;
	
	@Override
	public final void readAttributes(Attributes attributes) {
		
	}
	
	@Override
	public final ElementHandler2 newChild(String nodeName) {
		// No attributes are read, and a repeated child name overwrites the earlier handler.
		if("bldDgm".equals(nodeName))
		{
			return (bldDgm = new AnimationDgmBuildProperties());
		}
		else if("bldChart".equals(nodeName))
		{
			return (bldChart = new AnimationChartBuildProperties());
		}
		else
		{
			throw new RuntimeException("Element 'CT_AnimationGraphicalObjectBuildProperties' sholdn't have child element '"+nodeName+"'!");
		}
	}

}
