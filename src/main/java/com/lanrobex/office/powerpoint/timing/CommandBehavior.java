/*
 * Captures a command behavior. The type and cmd attributes are kept as raw strings, and the only
 * child allowed is cBhvr, parsed into CommonBehaviorData.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Command Behavior
 */
public final class CommandBehavior extends ElementHandler2
{
	/**
	 * Command Type
	 */
	public String type;
	
	/**
	 * Command
	 */
	public String command;
	
	/**
	 * Common Behavior Data
	 */
	public CommonBehaviorData behavior;
	
	@Override
	public final void readAttributes(Attributes attr)
	{						
		String type = attr.getValue("type");
		if (type != null)
		{
			this.type = new String(type);
		}
		
		// The cmd text is stored unchanged and is not split or validated here.
		String command = attr.getValue("cmd");
		if (command != null)
		{
			this.command = new String(command);
		}
	}
	
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		if ("cBhvr".equals(childName))
		{
			this.behavior = new CommonBehaviorData();
			return this.behavior;
		}
		
		throw new RuntimeException("Element 'CT_TLCommandBehavior' sholdn't have child element '" + childName + "'!");
	}
}
