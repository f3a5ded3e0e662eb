/*
 * Reads the relationship id of a smart tag reference and allows no children.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Smart Tag Reference
 * */
public final class SmartTags extends ElementHandler2
{
	/**
	 * Relationship Reference
	 * */
	public String relId;
	
	@Override
	public final void readAttributes(Attributes attr)
	{		
		// The id is looked up by namespace URI and local name, so it is found whatever prefix the
		// document binds to that namespace. A missing id throws NullPointerException in the String
		// constructor.
		String id = attr.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
		this.relId = new String(id);
	}	
	
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		throw new RuntimeException("Element 'CT_SmartTags' sholdn't have child element '" + childName + "'!");
	}
}
