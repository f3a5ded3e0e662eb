/*
 * Reads a required track number and an optional time, both as long, from a childless element.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class AudioCDTime extends ElementHandler2 {

	public long track;
	public long time;
	
	public AudioCDTime()
	{
		time = 0;
	}
	
	@Override
	public final void readAttributes(Attributes attributes) {

		// track has no default: a missing or non-numeric value makes Long.parseLong throw
		// NumberFormatException, while time stays 0 when absent.
		String value = attributes.getValue("track");
		track = Long.parseLong(value);
		
		value = attributes.getValue("time");
		if(value != null)
		{
			time = Long.parseLong(value);
		}
	}

	@Override
	public final ElementHandler2 newChild(String nodeName) {
		throw new RuntimeException("Element 'CT_AudioCDTime' sholdn't have child element '"+nodeName+"'!");
	}

}
