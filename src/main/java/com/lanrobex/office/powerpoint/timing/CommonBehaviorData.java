/*
 * Holds the settings shared by the behavior handlers in this package, each of which builds one of
 * these for its cBhvr child. Eight attributes are kept as raw strings. Three children supply the
 * timing node, the target element and the list of animated property names.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Common Behavior Data
 */
public final class CommonBehaviorData extends ElementHandler2
{
	/**
	 * Behavior Additive
	 */
	public String additive;
	
	/**
	 * Animate Accumulation Behavior
	 */
	public String accumulate;
	
	/**
	 * Transform Type
	 */
	public String xfrmType;
	
	/**
	 * Animate From
	 */
	public String fromValue;
	
	/**
	 * Animate To
	 */
	public String toValue;
	
	/**
	 * Animate By
	 */
	public String byValue;
	
	/**
	 * Evaluate Animation Tree in Display Coordinates
	 */
	public String rctx;
	
	/**
	 * Animation Behavior Override
	 */
	public String override;
	
	/**
	 * Common Time Node Data
	 */
	public CommonTimeNode timeNode;
	
	/**
	 * Common Target Element
	 */
	public TimeTargetElement targetElement;
	
	/**
	 * Properties Animated List
	 */
	public BehaviorAttributeNameList attributeNames;
	
	/**
	 * Every attribute is optional and copied only when present. No value is parsed or checked, so
	 * callers read them as text, and null means absent.
	 */
	@Override
	public final void readAttributes(Attributes attr)
	{						
		String additive = attr.getValue("additive");
		if (additive != null)
		{
			this.additive = new String(additive);
		}
		
		String accumulate = attr.getValue("accumulate");
		if (accumulate != null)
		{
			this.accumulate = new String(accumulate);
		}
		
		String xfrmType = attr.getValue("xfrmType");
		if (xfrmType != null)
		{
			this.xfrmType = new String(xfrmType);
		}
		
		// These from, to and by strings are separate from the like-named fields on the behavior
		// that owns this object, and both can hold values at once.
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
		
		String by = attr.getValue("by");
		if (by != null)
		{
			this.byValue = new String(by);
		}
		
		String rctx = attr.getValue("rctx");
		if (rctx != null)
		{
			this.rctx = new String(rctx);
		}
		
		String override = attr.getValue("override");
		if (override != null)
		{
			this.override = new String(override);
		}		
	}
	
	/**
	 * Each child name builds a fresh handler, so a repeated cTn, tgtEl or attrNameLst replaces the
	 * earlier one.
	 */
	@Override
	public final ElementHandler2 newChild(String childName)
	{
		if ("cTn".equals(childName))
		{
			this.timeNode = new CommonTimeNode();
			return this.timeNode;
		}
		else if ("tgtEl".equals(childName))
		{
			this.targetElement = new TimeTargetElement();
			return this.targetElement;
		}
		else if ("attrNameLst".equals(childName))
		{
			// attributeNames stays null when attrNameLst is absent, unlike the empty list a
			// BehaviorAttributeNameList starts with.
			this.attributeNames = new BehaviorAttributeNameList();
			return this.attributeNames;
		}
		
		throw new RuntimeException("Element 'CT_TLCommonBehaviorData' sholdn't have child element '" + childName + "'!");
	}
}
