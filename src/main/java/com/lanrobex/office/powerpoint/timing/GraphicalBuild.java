/*
 * Reads a graphical-object build element. The spid and grpId attributes are required and uiExpand
 * is optional. newChild accepts a bldAsOne marker or a bldSub element, each stored in its own
 * field.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.drawingml.elements.AnimationGraphicalObjectBuildProperties;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class GraphicalBuild extends ElementHandler2
{
	public String shapeId;
	public long groupId;
	public boolean uiExpanded = false;
	public EmptyElement buildAsOne;
	public AnimationGraphicalObjectBuildProperties buildSub;
	
	public GraphicalBuild()
	{
		super();
	}

	@Override
	public final void readAttributes(final Attributes attributes)
	{
	    String value;

	    value = attributes.getValue("spid");
	    // A missing spid passes null to new String, which throws NullPointerException. A missing
	    // grpId makes Long.parseLong throw NumberFormatException.
	    this.shapeId = new String(value);
	    
	    value = attributes.getValue("grpId");
	    this.groupId = Long.parseLong(value);

	    value = attributes.getValue("uiExpand");
	    if (value != null)
	        this.uiExpanded = Boolean.parseBoolean(value) || "1".equals(value);
	}

	@Override
	public final ElementHandler2 newChild(final String localName)
	{
		// The two children are handled independently, so if both appear, both fields are set.
		if ("bldAsOne".equals(localName))
		{
			this.buildAsOne = new EmptyElement();
			return (this.buildAsOne); 
		}
		else if ("bldSub".equals(localName))
		{
			this.buildSub = new AnimationGraphicalObjectBuildProperties();
			return (this.buildSub); 
		}
		throw new RuntimeException("Element 'CT_TLGraphicalObjectBuild' sholdn't have child element '" + localName + "'!");
	}
}
