/*
 * Holds a vstream element's content and optional version. The attribute with the empty name
 * becomes data bytes in the platform default charset, version is copied only when present, and any
 * child element throws a RuntimeException.
 */
package com.lanrobex.office.powerpoint.variant;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class VstreamElement  extends ElementHandler2 {


    public byte[] data;
	
	public	String version;

    @Override
    public final void readAttributes(Attributes attributes) {
        
        String value;
        value = attributes.getValue("");
        data = new String(value).getBytes();
        
        value = attributes.getValue("version");
        if(value!=null)version = new String(value);
    }

    @Override
    public final ElementHandler2 newChild(String name) {
        throw new RuntimeException("Element 'CT_Vstream' sholdn't have child element '"+name+"'!"); 
	}
}
