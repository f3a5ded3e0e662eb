/*
 * Captures a generic animate behavior. Its by, from, to, calcmode and valueType attributes are
 * kept as raw strings without parsing. Its cBhvr and tavLst children are handed to new
 * CommonBehaviorData and TimeAnimateValueList handlers.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Animation Behavior
 */
public final class AnimateBehavior extends ElementHandler2
{	
	/**
	 * Relative Point
	 */
	public String byValue;
	
	/**
	 * Starting Point
	 */
	public String fromValue;
	
	/**
	 * Ending Point
	 */
	public String toValue;
	
	/**
	 * Calculation Mode
	 */
	public String calcMode;
	
	/**
	 * Value Type
	 */
	public String valueType;
	
	/**
	 * Common Behavior Data
	 */
	public CommonBehaviorData behavior;
	
	/**
	 * Animate Values For Time Animation
	 */
	public TimeAnimateValueList valueList;
	
	/**
	 * Each attribute is copied only when present, so a missing one leaves its field null rather
	 * than holding some default text.
	 */
	@Override
	public final void readAttributes(Attributes attr)
	{			
		String by = attr.getValue("by");
		if (by != null)
		{
			this.byValue = new String(by);
		}
		
		String from = attr.getValue("from");
		if (from != null)
		{
			this.fromValue = new String(from);
		}
		
		String to = attr.getValue("to");
		if (to != null)
		{
			this.toValue = new String(to);
		}
		
		String calcMode = attr.getValue("calcmode");
		if (calcMode != null)
		{
			this.calcMode = new String(calcMode);
		}
		
		String valueType = attr.getValue("valueType");
		if (valueType != null)
		{
			this.valueType = new String(valueType);
		}
	}
	
	/**
	 * A repeated cBhvr or tavLst child replaces the handler built for the earlier one, so only the
	 * last occurrence is kept.
	 */
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		if ("cBhvr".equals(childName))
		{
			this.behavior = new CommonBehaviorData();
			return this.behavior;
		}
		else if ("tavLst".equals(childName))
		{
			this.valueList = new TimeAnimateValueList();
			return this.valueList;
		}
		
		throw new RuntimeException("Element 'CT_TLAnimateBehavior' sholdn't have child element '" + childName + "'!");
	}
}
