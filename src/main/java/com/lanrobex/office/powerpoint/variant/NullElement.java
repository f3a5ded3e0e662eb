/*
 * Accepts a null element without reading attributes or storing state. Any child element makes
 * newChild throw a RuntimeException.
 */
package com.lanrobex.office.powerpoint.variant;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class NullElement  extends ElementHandler2 {

    @Override
    public final void readAttributes(Attributes attributes) {
        
    }

    @Override
    public final ElementHandler2 newChild(String name) {
        throw new RuntimeException("Element 'CT_Null' sholdn't have child element '"+name+"'!"); 
	}
}
