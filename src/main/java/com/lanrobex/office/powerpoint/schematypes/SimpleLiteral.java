/*
 * Keeps a leaf element's text together with its optional xml:lang attribute, which is looked up by
 * the XML namespace URI and local name. Any child element throws.
 */
package com.lanrobex.office.powerpoint.schematypes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.ooxml.parsing.TextContent;

import org.xml.sax.Attributes;

/**
 * A simple type that can contain character data but does not allow the
 * inclusion of child elements.
 */
public final class SimpleLiteral extends ElementHandler2 implements TextContent {

    public String text;
    public String lang;

    @Override
    public void setValue(String str) {
        // Each call overwrites text with the string passed rather than appending to it.
        text = str;
    }

    @Override
    public void readAttributes(Attributes attributes) {
        String localName;

        {
            localName = attributes.getValue(
                    "http://www.w3.org/XML/1998/namespace", "lang");
            // lang stays null when the attribute is missing.
            if (localName != null)
                lang = new String(localName);
        }
    }

    @Override
    public ElementHandler2 newChild(String uri) {
        throw new RuntimeException(
                "Element 'SimpleLiteral' sholdn't have child element '" + uri
                        + "'!");
    }

}
