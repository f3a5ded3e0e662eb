package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * Both st and end are required. A missing attribute or one that is not a number throws
 * NumberFormatException.
 */
public final class IndexRange extends ElementHandler2 {
    public long start;
    public long end;

    @Override
    public final void readAttributes(Attributes attributes) {
        this.start = Long.parseLong(attributes.getValue("st"));
        this.end = Long.parseLong(attributes.getValue("end"));
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        throw new RuntimeException("Element 'CT_IndexRange' sholdn't have child element '" + uri + "'!");
    }
}
