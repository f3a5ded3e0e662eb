/*
 * Gathers every tmpl child into templates in document order. For each one it creates a new
 * Template handler and returns it so that its attributes and children fill it.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TemplateList extends ElementHandler2
{
    /**
     * A raw List of Template objects. It starts empty and stays empty if no tmpl child appears.
     */
    public List templates = new ArrayList();
    
    public TemplateList()
    {
        super();
    }

    @Override
    public final void readAttributes(final Attributes attributes)
    {
    }

    @Override
    public final ElementHandler2 newChild(final String localName)
    {
        if ("tmpl".equals(localName))
        {
            final Template timeAnimateValue = new Template();
            this.templates.add(timeAnimateValue);
            return (timeAnimateValue); 
        }
        throw new RuntimeException("Element 'CT_TLTemplateList' sholdn't have child element '" + localName + "'!");
    }
}
