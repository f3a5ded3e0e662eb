/*
 * Accepts an empty element. No attributes are read and no state is kept, and any child element
 * makes newChild throw a RuntimeException.
 */
package com.lanrobex.office.powerpoint.variant;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class EmptyElement  extends ElementHandler2 {

    @Override
    public final void readAttributes(Attributes attributes) {
        
    }

    @Override
    public final ElementHandler2 newChild(String name) {
        throw new RuntimeException("Element 'CT_Empty' sholdn't have child element '"+name+"'!"); 
	}
}
