package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * Holds the ext children in document order. Any other child element throws.
 */
public final class ExtensionList extends ElementHandler2 {
    public List<ExtensionItem> exts = new ArrayList<ExtensionItem>();

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        // Each ext is appended, so duplicates are all kept.
        if ("ext".equals(uri)) {
            final ExtensionItem ext = new ExtensionItem();
            this.exts.add(ext);
            return ext;
        }
        throw new RuntimeException("Element 'CT_ExtensionList' sholdn't have child element '" + uri + "'!");
    }
}
