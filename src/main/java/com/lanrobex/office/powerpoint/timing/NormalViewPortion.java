package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * sz is required. If it is missing or not numeric, Integer.parseInt throws.
 */
public final class NormalViewPortion extends ElementHandler2 {
    public int size;
    public boolean autoAdjust = true;

    @Override
    public final void readAttributes(Attributes attributes) {
        this.size = Integer.parseInt(attributes.getValue("sz"));
        String value = attributes.getValue("autoAdjust");
        if (value != null) {
            // autoAdjust stays true unless the attribute is present with a value other than "true"
            // or "1".
            this.autoAdjust = Boolean.parseBoolean(value) || "1".equals(value);
        }
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        throw new RuntimeException("Element 'CT_NormalViewPortion' sholdn't have child element '" + uri + "'!");
    }
}
