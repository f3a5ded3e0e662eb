/*
 * Holds a clipboard element's data and optional format. readAttributes turns the attribute with
 * the empty name into data bytes in the platform default charset, and copies format only when
 * present. Any child element throws a RuntimeException.
 */
package com.lanrobex.office.powerpoint.variant;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class ClipboardElement  extends ElementHandler2 {


    public byte[] data;
	
	public	String format;

    @Override
    public final void readAttributes(Attributes attributes) {
        
        String value;
        value = attributes.getValue("");
        data = new String(value).getBytes();
        
        value = attributes.getValue("format");
        if(value!=null)format = new String(value);
    }

    @Override
    public final ElementHandler2 newChild(String name) {
        throw new RuntimeException("Element 'CT_Cf' sholdn't have child element '"+name+"'!"); 
	}
}
