/*
 * Sorts a slide's build entries into four lists by element kind. bldP, bldDgm, bldOleChart and
 * bldGraphic each create a new handler, append it to their own list and return it to be filled.
 * Order within each list follows the document, but the order across kinds is not kept.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Build List
 */
public final class BuildList extends ElementHandler2
{
	/**
	 * Paragraph Build
	 */
	public List bldParagraphs;
	
	/**
	 * Diagram Build
	 */
	public List bldDiagrams;
	
	/**
	 * Chart Build
	 */
	public List bldOleCharts;
	
	/**
	 * Graphic Object Build
	 */
	public List bldGraphics;
	
	/**
	 * All four lists exist from construction, so a kind with no children yields an empty list
	 * rather than null.
	 */
	public BuildList()
	{
		this.bldParagraphs = new ArrayList();
		this.bldDiagrams = new ArrayList();
		this.bldOleCharts = new ArrayList();
		this.bldGraphics = new ArrayList();
	}
	
	@Override
	public final void readAttributes(Attributes attr)
	{						
	}
	
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		if ("bldP".equals(childName))
		{
			BuildParagraph paragraph = new BuildParagraph();
			this.bldParagraphs.add(paragraph);
			
			return paragraph;
		}
		else if ("bldDgm".equals(childName))
		{
			BuildDiagram diagram = new BuildDiagram();
			this.bldDiagrams.add(diagram);
			
			return diagram;
		}
		else if ("bldOleChart".equals(childName))
		{
			OleBuildChart chart = new OleBuildChart();
			this.bldOleCharts.add(chart);
			
			return chart;
		}
		else if ("bldGraphic".equals(childName))
		{
			GraphicalBuild graphic = new GraphicalBuild();
			this.bldGraphics.add(graphic);
			
			return graphic;
		}
		
		// Any other child name stops the parse with an unchecked exception.
		throw new RuntimeException("Element 'CT_BuildList' sholdn't have child element '" + childName + "'!");
	}
}
