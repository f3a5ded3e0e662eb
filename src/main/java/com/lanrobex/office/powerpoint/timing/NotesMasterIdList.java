package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * Keeps a single entry. A repeated notesMasterId replaces the earlier one.
 */
public final class NotesMasterIdList extends ElementHandler2 {
    public NotesMasterIdEntry entry;

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        if ("notesMasterId".equals(uri)) {
            this.entry = new NotesMasterIdEntry();
            return this.entry;
        }
        // Any other child throws.
        throw new RuntimeException("Element 'CT_NotesMasterIdList' sholdn't have child element '" + uri + "'!");
    }
}
