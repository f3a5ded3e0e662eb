package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * Same as ExtensionList but also reads the mod attribute, which defaults to false when it is
 * absent.
 */
public final class ExtensionListModify extends ElementHandler2 {
    public List<ExtensionItem> exts = new ArrayList<ExtensionItem>();
    public boolean modify = false;

    @Override
    public final void readAttributes(Attributes attributes) {
        String value = attributes.getValue("mod");
        if (value != null) {
            // Only "true" (any case) or "1" set modify. Other values clear it.
            this.modify = Boolean.parseBoolean(value) || "1".equals(value);
        }
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        if ("ext".equals(uri)) {
            final ExtensionItem ext = new ExtensionItem();
            this.exts.add(ext);
            return ext;
        }
        throw new RuntimeException("Element 'CT_ExtensionListModify' sholdn't have child element '" + uri + "'!");
    }
}
