/*
 * Keeps the attribute with the empty name as errorText, unparsed. If it is absent, new
 * String(value) throws NullPointerException, and any child element throws a RuntimeException.
 */
package com.lanrobex.office.powerpoint.variant;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class ErrorElement  extends ElementHandler2 {


    public String errorText;

    @Override
    public final void readAttributes(Attributes attributes) {
        
        String value;
        value = attributes.getValue("");
        errorText = new String(value);
    }

    @Override
    public final ElementHandler2 newChild(String name) {
        throw new RuntimeException("Element 'ST_ErrorType' sholdn't have child element '"+name+"'!"); 
	}
}
