/*
 * Reads one slide master entry's id and relationship id, and allows only an extension list as a
 * child.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class SlideMasterIdListEntry extends ElementHandler2 {
    // A single slide master: its identifier and the relationship id of the
    // master part.
    public long id;
    public String relationshipId;
    public ExtensionList extensionList;

    @Override
    public void readAttributes(final Attributes attributes) {
        // A missing id leaves the field at 0, while a present non-numeric value throws
        // NumberFormatException.
        String temp = attributes.getValue("id");
        if (temp != null) {
            id = Long.parseLong(temp);
        }
        // The relationship id is read by namespace URI and local name and is required: if it is
        // absent, new String(null) throws NullPointerException.
        temp = attributes
                .getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships",
                        "id");
        relationshipId = new String(temp);
    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        if ("extLst".equals(qName)) {
            extensionList = new ExtensionList();
            return extensionList;
        }

        throw new RuntimeException("Element 'CT_SlideMasterIdListEntry' sholdn't have child " +
                "element '"
                + qName + "'!");
    }
}
