/*
 * Routes the st and end children to separate AudioCDTime handlers and extLst to an
 * OfficeArtExtensionList, keeping each in a field; no attributes are read, and unknown names throw
 * RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class AudioCD extends ElementHandler2 {

	public AudioCDTime start;
	public AudioCDTime end;
	public OfficeArtExtensionList extensionList;
	
	@Override
	public final void readAttributes(Attributes attributes) {

	}

	@Override
	public final ElementHandler2 newChild(String nodeName) {
		// st and end share one handler type, so only the element name decides whether the result
		// lands in start or end.
		if("st".equals(nodeName))
		{
			return (start = new AudioCDTime());
		}
		else if("end".equals(nodeName))
		{
			return (end = new AudioCDTime());
		}
		else if("extLst".equals(nodeName))
		{
			return (extensionList = new OfficeArtExtensionList());
		}
		else
		{
			throw new RuntimeException("Element 'CT_AudioCD' sholdn't have child element '"+nodeName+"'!");
		}
	}

}
