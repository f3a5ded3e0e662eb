/*
 * Captures an effect animation. The transition, filter and prLst attributes are stored as unparsed
 * strings. The cBhvr and progress children get a CommonBehaviorData and an AnimVariant handler, so
 * the progress value lands in whichever typed field of that AnimVariant its own child fills.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Effect Animation Behavior
 */
public final class AnimateEffectBehavior extends ElementHandler2
{
	/**
	 * Transition
	 */
	public String transition;
	
	/**
	 * Filter
	 */
	public String filter;
	
	/**
	 * Property List
	 */
	public String progressList;
	
	/**
	 * Common Behavior Data
	 */
	public CommonBehaviorData behavior;
	
	/**
	 * Animation Variant
	 */
	public AnimVariant progress;
	
	@Override
	public final void readAttributes(Attributes attr)
	{				
		String transition = attr.getValue("transition");
		if (transition != null)
		{
			this.transition = new String(transition);
		}
		
		String filter = attr.getValue("filter");
		if (filter != null)
		{
			this.filter = new String(filter);
		}
		
		// prLst is kept as one string; its contents are neither split nor checked here.
		String progressList = attr.getValue("prLst");
		if (progressList != null)
		{
			this.progressList = new String(progressList);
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
		else if ("progress".equals(childName))
		{
			this.progress = new AnimVariant();
			return this.progress;
		}
		
		throw new RuntimeException("Element 'CT_TLAnimateEffectBehavior' sholdn't have child element '" + childName + "'!");
	}
}
