/*
 * Identifies the shape an animation targets. readAttributes takes the required spid, and newChild
 * records which part of the shape is meant: background, sub-shape, chart element, text range or
 * graphic element, each in its own field. Only the fields for children that appeared are non-null.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.drawingml.elements.AnimationElementChoice;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class ShapeTargetElement extends ElementHandler2
{
	public String shapeId;
	public EmptyElement background;
	public SubShapeId subShape;
	public OleChartTargetElement oleChart;
	public TextTargetElement textTarget;
	public AnimationElementChoice graphicTarget;
	
    public ShapeTargetElement()
    {
        super();
    }

    @Override
    public final void readAttributes(final Attributes attributes)
    {
        String value;

        value = attributes.getValue("spid");
        // spid must be present, because new String(null) throws NullPointerException.
        this.shapeId = new String(value);
    }

    @Override
    public final ElementHandler2 newChild(final String localName)
    {
        // bg gets an EmptyElement handler, and a non-null background field records that the
        // element was present.
        if ("bg".equals(localName))
        {
            this.background = new EmptyElement();
            return (this.background); 
        }
        else if ("subSp".equals(localName))
        {
            this.subShape = new SubShapeId();
            return (this.subShape); 
        }
        else if ("oleChartEl".equals(localName))
        {
            this.oleChart = new OleChartTargetElement();
            return (this.oleChart); 
        }
        else if ("txEl".equals(localName))
        {
            this.textTarget = new TextTargetElement();
            return (this.textTarget); 
        }
        else if ("graphicEl".equals(localName))
        {
            this.graphicTarget = new AnimationElementChoice();
            return (this.graphicTarget); 
        }
        throw new RuntimeException("Element 'CT_TLShapeTargetElement' sholdn't have child element '" + localName + "'!");
    }
}
