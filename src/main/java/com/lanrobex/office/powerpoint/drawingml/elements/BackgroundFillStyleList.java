/*
 * Gathers fill children in document order into the fills list, building one handler per recognised
 * fill element name. Unlike the single-field parents, it keeps every child, repeats included.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class BackgroundFillStyleList extends ElementHandler2 {
	/**
	 * Raw list of the ElementHandler2 instances returned by newChild; it is created empty in the
	 * constructor, so it is never null and stays empty when there are no children.
	 */
	public List fills;
	
	public BackgroundFillStyleList()
	{
		fills = new ArrayList();
	}
	
	@Override
	public final void readAttributes(Attributes attributes) {
		
	}
	
	@Override
	public final ElementHandler2 newChild(String nodeName) {
		ElementHandler2 handler = null;
		if("noFill".equals(nodeName))
		{
			handler = new NoFillProperties();
		}
		else if("solidFill".equals(nodeName))
		{
			handler = new SolidColorFillProperties();
		}
		else if("gradFill".equals(nodeName))
		{
			handler = new GradientFillProperties();
		}
		else if("blipFill".equals(nodeName))
		{
			handler = new BlipFillProperties();
		}
		else if("pattFill".equals(nodeName))
		{
			handler = new PatternFillProperties();
		}
		else if("grpFill".equals(nodeName))
		{
			handler = new GroupFillProperties();
		}
		else
		{
			// Throwing here skips the add below, so an unknown name leaves fills unchanged.
			throw new RuntimeException("Element 'CT_BackgroundFillStyleList' sholdn't have child element '"+nodeName+"'!");
		}
		
		fills.add(handler);
		return handler;
	}

}
