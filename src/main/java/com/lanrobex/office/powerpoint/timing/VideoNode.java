/*
 * Maps a video media timing element. readAttributes sets fullScreen from fullScrn, and newChild
 * accepts only cMediaNode, storing its handler in mediaNode.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class VideoNode extends ElementHandler2
{
	public boolean fullScreen = false;
	public CommonMediaNodeData mediaNode;
	
    public VideoNode()
    {
        super();
    }

    @Override
    public final void readAttributes(final Attributes attributes)
    {
        String value;

        value = attributes.getValue("fullScrn");
        // Without fullScrn the flag stays false; "1" or "true" in any letter case sets it.
        if (value != null)
            this.fullScreen = Boolean.parseBoolean(value) || "1".equals(value);
    }

    @Override
    public final ElementHandler2 newChild(final String localName)
    {
        if ("cMediaNode".equals(localName))
        {
            this.mediaNode = new CommonMediaNodeData();
            return (this.mediaNode); 
        }
        // Any other child name throws RuntimeException.
        throw new RuntimeException("Element 'CT_TLMediaNodeVideo' sholdn't have child element '" + localName + "'!");
    }
}
