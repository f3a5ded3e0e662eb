/*
 * Reads the build settings of an embedded chart. The shape id and group id are required, while
 * uiExpand, bld and animBg are optional and fall back to their field defaults. The element accepts
 * no children.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class OleBuildChart extends ElementHandler2
{
	public String shapeId;
	public long groupId;
	public boolean uiExpanded = false;
	/**
	 * bld defaults to "allAtOnce" and is kept as text, not checked against a set of values.
	 */
	public String build = "allAtOnce";
	/**
	 * animBg defaults to true, so an explicit value turns it off unless that value is "1" or
	 * "true" in any letter case.
	 */
	public boolean animateBackground = true;
	
    public OleBuildChart()
    {
        super();
    }

    @Override
    public final void readAttributes(final Attributes attributes)
    {
        String value;

        value = attributes.getValue("spid");
        this.shapeId = new String(value);
        
        value = attributes.getValue("grpId");
        this.groupId = Long.parseLong(value);

        value = attributes.getValue("uiExpand");
        if (value != null)
            this.uiExpanded = Boolean.parseBoolean(value) || "1".equals(value);

        
        value = attributes.getValue("bld");
        if (value != null)
            this.build = new String(value);
        
        value = attributes.getValue("animBg");
        if (value != null)
            this.animateBackground = Boolean.parseBoolean(value) || "1".equals(value);
    }

    @Override
    public final ElementHandler2 newChild(final String localName)
    {
        throw new RuntimeException("Element 'CT_TLOleBuildChart' sholdn't have child element '" + localName + "'!");
    }
}
