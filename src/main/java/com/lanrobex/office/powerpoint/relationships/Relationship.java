/*
 * Holds one relationship entry taken from element attributes. readAttributes copies TargetMode
 * when it is present, and copies Target, Type and Id unconditionally, into public fields. newChild
 * rejects every child element, so the entry is always a leaf.
 */
package com.lanrobex.office.powerpoint.relationships;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

// CT_Relationship
public final class Relationship extends ElementHandler2 {

    /**
     * Stays null when the TargetMode attribute is absent.
     */
    public String targetMode;
    public String target;
    public String type;
    public String id;

    @Override
    public void readAttributes(Attributes attributes) {
        String localName;

        {
            localName = attributes.getValue("TargetMode");
            if (localName != null) {
                targetMode = new String(localName);
            }
        }
        {
            localName = attributes.getValue("Target");
            target = new String(localName);
        }
        {
            localName = attributes.getValue("Type");
            type = new String(localName);
        }
        {
            localName = attributes.getValue("Id");
            id = new String(localName);
        }
    }

    @Override
    public ElementHandler2 newChild(String uri) {
        // Any child name ends parsing with an unchecked exception.
        throw new RuntimeException(
                "Element 'CT_Relationship' sholdn't have child element '" + uri
                        + "'!");
    }

}
