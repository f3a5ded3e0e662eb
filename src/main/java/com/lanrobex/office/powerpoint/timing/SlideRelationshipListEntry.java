/*
 * Reads the relationships-namespace id of a slide reference and accepts no children.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class SlideRelationshipListEntry extends ElementHandler2 {

    public String relationshipId;

    @Override
    public void readAttributes(final Attributes attributes) {
        // The attribute is required: when it is absent, new String(null) throws
        // NullPointerException.
        String temp = attributes
                .getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships",
                        "id");
        relationshipId = new String(temp);
    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        throw new RuntimeException("Element 'CT_SlideRelationshipListEntry' sholdn't have child " +
                "element '"
                + qName + "'!");
    }
}
