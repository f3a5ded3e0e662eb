/*
 * Keeps the content of a leaf element as bytes. It reads no attributes and throws on any child
 * element.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import org.xml.sax.Attributes;

public final class Base64BinaryValue extends ElementHandler2 implements
        TextContent {
    public byte[] value;

    @Override
    public void setValue(String str) {
        // The bytes are those of the text as given, encoded with the platform default charset;
        // each call replaces the previous value.
        value = str.getBytes();
    }

    @Override
    public void readAttributes(Attributes attributes) {
    }

    @Override
    public ElementHandler2 newChild(String uri) {
        throw new RuntimeException(
                "Element 'base64BinaryType' sholdn't have child element '"
                        + uri + "'!");
    }
}
