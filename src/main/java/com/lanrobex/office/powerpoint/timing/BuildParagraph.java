/*
 * Reads a paragraph build. The shape id and group id are required, and seven optional attributes
 * override the defaults declared on the fields, such as build level 1, build whole and advAuto
 * indefinite. A tmplLst child is parsed by a TemplateList handler.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Paragraph Build
 */
public final class BuildParagraph extends ElementHandler2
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
	 * Expand User Interface
	 */
	public boolean expand = false;
	
	/**
	 * Build
	 */
	public String build = "whole";
	
	/**
	 * Build Level
	 */
	public long buildLevel = 1;
	
	/**
	 * Animate Background
	 */
	public boolean animateBackground = false;
	
	/**
	 * Update AnimBG
	 */
	public boolean autoUpdateAnimBg = true;
	
	/**
	 * Reverse
	 */
	public boolean reverse = false;
	
	/**
	 * Advanced Auto
	 */
	public String advanceAuto = "indefinite";
	
	/**
	 * Template List
	 */
	public TemplateList templateList;
	
	@Override
	public final void readAttributes(Attributes attr)
	{						
		// These two must be present. A missing spid throws NullPointerException, and a missing or
		// non-numeric grpId throws NumberFormatException.
		String shapeId = attr.getValue("spid");
		this.shapeId = new String(shapeId);
		
		String groupId = attr.getValue("grpId");
		this.groupId = Long.parseLong(groupId);
		
		String expand = attr.getValue("uiExpand");
		if (expand != null)
		{
			this.expand = Boolean.parseBoolean(expand) || "1".equals(expand);
		}
		
		String build = attr.getValue("build");
		if (build != null)
		{
			this.build = new String(build);
		}
		
		// bldLvl is parsed as a long, so bldLvl="2" sets buildLevel to 2, while absence keeps 1.
		String bldLvl = attr.getValue("bldLvl");
		if (bldLvl != null)
		{
			this.buildLevel = Long.parseLong(bldLvl);
		}
		
		String animBg = attr.getValue("animBg");
		if (animBg != null)
		{
			this.animateBackground = Boolean.parseBoolean(animBg) || "1".equals(animBg);
		}
		
		// autoUpdateAnimBg is the one flag here that defaults to true, so only an explicit value
		// that is neither true nor 1, such as 0, turns it off.
		String autoUpdateAnimBg = attr.getValue("autoUpdateAnimBg");
		if (autoUpdateAnimBg != null)
		{
			this.autoUpdateAnimBg = Boolean.parseBoolean(autoUpdateAnimBg) || "1".equals(autoUpdateAnimBg);
		}
		
		String rev = attr.getValue("rev");
		if (rev != null)
		{
			this.reverse = Boolean.parseBoolean(rev) || "1".equals(rev);
		}
		
		// advAuto is kept as text, so a time value and the default indefinite share the same
		// String field.
		String advAuto = attr.getValue("advAuto");
		if (advAuto != null)
		{
			this.advanceAuto = new String(advAuto);
		}
	}	
	
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		if ("tmplLst".equals(childName))
		{
			this.templateList = new TemplateList();
			return this.templateList;
		}
		
		throw new RuntimeException("Element 'CT_TLBuildParagraph' sholdn't have child element '" + childName + "'!");
	}
}
