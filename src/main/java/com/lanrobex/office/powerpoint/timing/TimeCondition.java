/*
 * Describes one timing condition. The optional evt and delay attributes are kept as strings, and a
 * tgtEl, tn or rtn child names a target element, a time node or a runtime node. Each child goes to
 * its own field, so the fields for absent children stay null.
 */
package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TimeCondition extends ElementHandler2
{
	public String event;
	public String delay;
	public TimeTargetElement targetElement;
	public TriggerTimeNodeId timeNode;
	public TriggerRuntimeNode runtimeNode;
	
    public TimeCondition()
    {
    	super();
    }

    @Override
    public final void readAttributes(final Attributes attributes)
    {
        String value;

        value = attributes.getValue("evt");
        // Both attributes are optional. When absent, event and delay stay null rather than taking
        // a default.
        if (value != null)
        	this.event = new String(value);
        
        value = attributes.getValue("delay");
        if (value != null)
        {
        	this.delay = new String(value);
        }
    }

    @Override
    public final ElementHandler2 newChild(final String localName)
    {
        if ("tgtEl".equals(localName))
        {
            this.targetElement = new TimeTargetElement();
            return (this.targetElement); 
        }
        else if ("tn".equals(localName))
        {
            this.timeNode = new TriggerTimeNodeId();
            return (this.timeNode);
        }
        else if ("rtn".equals(localName))
        {
            this.runtimeNode = new TriggerRuntimeNode();
            return (this.runtimeNode);
        }
        throw new RuntimeException("Element 'CT_TLTimeCondition' sholdn't have child element '" + localName + "'!");
    }
}
