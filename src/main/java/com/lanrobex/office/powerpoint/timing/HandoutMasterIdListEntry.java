package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * One handout master reference, identified by a relationship id taken from the relationships
 * namespace.
 */
public final class HandoutMasterIdListEntry extends ElementHandler2 {
    public String relId;
    public ExtensionList extensionList;

    @Override
    public final void readAttributes(Attributes attributes) {
        String value = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
        // No null check here. If r:id is missing, new String(null) throws a NullPointerException.
        this.relId = new String(value);
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        if ("extLst".equals(uri)) {
            this.extensionList = new ExtensionList();
            return this.extensionList;
        }
        throw new RuntimeException("Element 'CT_HandoutMasterIdListEntry' sholdn't have child element '" + uri + "'!");
    }
}
