/*
 * Reads the build settings for a diagram shape from its attributes and takes no child elements.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Diagram Build
 */
public final class BuildDiagram extends ElementHandler2
{
	/**
	 * Spid
	 */
	public String shapeId;
	
	/**
	 * Group ID
	 */
	public long groupId;
	
	/**
	 * Expands User Interface
	 */
	public boolean expand = false;
	
	/**
	 * Build Type
	 */
	public String build = "whole";
	
	@Override
	public final void readAttributes(Attributes attr)
	{								
		// spid and grpId are read without a presence check. A missing spid throws
		// NullPointerException in the String constructor, and a missing or non-numeric grpId
		// throws NumberFormatException from Long.parseLong.
		String shapeId = attr.getValue("spid");
		this.shapeId = new String(shapeId);
		
		String groupId = attr.getValue("grpId");
		this.groupId = Long.parseLong(groupId);
		
		String expand = attr.getValue("uiExpand");
		if (expand != null)
		{
			this.expand = Boolean.parseBoolean(expand) || "1".equals(expand);
		}
		
		// When uiExpand or bld is absent, the defaults false and whole set on the fields stay in
		// place.
		String build = attr.getValue("bld");
		if (build != null)
		{
			this.build = new String(build);
		}
	}	
	
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		throw new RuntimeException("Element 'CT_TLBuildDiagram' sholdn't have child element '" + childName + "'!");
	}
}
