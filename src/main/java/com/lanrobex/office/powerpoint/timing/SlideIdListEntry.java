/*
 * Reads one slide entry's numeric id and relationship id, and allows only an extension list as a
 * child.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

/**
 * A single slide in the presentation slide list: its identifier and the
 * relationship id of the slide part.
 */
public final class SlideIdListEntry extends ElementHandler2 {

    public long slideId;
    public String relationshipId;
    public ExtensionList extensionList;

    @Override
    public void readAttributes(final Attributes attributes) {
        // Both attributes are required. A missing id makes Long.parseLong throw
        // NumberFormatException, and a missing relationship id makes new String throw
        // NullPointerException. For example, id="256" gives 256.
        slideId = Long.parseLong(attributes.getValue("id"));
        // The relationship id is looked up by namespace URI and local name, not by a prefixed
        // name.
        String temp = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
        relationshipId = new String(temp);
    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        if ("extLst".equals(qName)) {
            extensionList = new ExtensionList();
            return extensionList;
        }
        throw new RuntimeException("Element 'CT_SlideIdListEntry' sholdn't have child element '"
                + qName + "'!");
    }
}
