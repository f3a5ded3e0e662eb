package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * Holds only one entry. A second handoutMasterId overwrites the first.
 */
public final class HandoutMasterIdList extends ElementHandler2 {
    public HandoutMasterIdListEntry entry;

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        if ("handoutMasterId".equals(uri)) {
            this.entry = new HandoutMasterIdListEntry();
            return this.entry;
        }
        throw new RuntimeException("Element 'CT_HandoutMasterIdList' sholdn't have child element '" + uri + "'!");
    }
}
