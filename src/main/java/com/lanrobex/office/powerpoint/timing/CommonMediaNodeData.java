/*
 * Holds media playback settings. Four attributes override the defaults set in the constructor, and
 * the cTn and tgtEl children are parsed by CommonTimeNode and TimeTargetElement handlers.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Common Media Node Data
 */
public final class CommonMediaNodeData extends ElementHandler2
{
	/**
	 * Common Time Node Data
	 */
	public CommonTimeNode timeNode;
	
	/**
	 * Common Target Element Data
	 */
	public TimeTargetElement targetElement;
	
	/**
	 * Volume
	 */
	public int volume;
	
	/**
	 * Mute
	 */
	public boolean mute;
	
	/**
	 * Number of Slide Time
	 */
	public long numSlides;
	
	/**
	 * Show When Stopped
	 */
	public boolean showWhenStopped;
	
	public CommonMediaNodeData()
	{
		// These defaults apply when an attribute is absent: volume 50000, not muted, one slide,
		// and shown when stopped.
		this.volume = 50000;
		this.mute = false;
		this.numSlides = 1;
		this.showWhenStopped = true;
	}
	
	@Override
	public final void readAttributes(Attributes attr)
	{		
		String vol = attr.getValue("vol");
		if (vol != null)
		{
			// vol is stored as the raw int with no scaling, so vol="80000" gives 80000. Text
			// outside the int range throws NumberFormatException.
			this.volume = Integer.parseInt(vol);
		}
		
		String mute = attr.getValue("mute");
		if (mute != null)
		{
			this.mute = Boolean.parseBoolean(mute) || "1".equals(mute);
		}
		
		String numSlides = attr.getValue("numSld");
		if (numSlides != null)
		{
			this.numSlides = Long.parseLong(numSlides);
		}
		
		String showWhenStopped = attr.getValue("showWhenStopped");
		if (showWhenStopped != null)
		{
			// showWhenStopped defaults to true, so only an explicit value that is neither true nor
			// 1 clears it.
			this.showWhenStopped = Boolean.parseBoolean(showWhenStopped) || "1".equals(showWhenStopped);
		}		
	}
	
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
		
		throw new RuntimeException("Element 'CT_TLCommonMediaNodeData' sholdn't have child element '" + childName + "'!");
	}
}
