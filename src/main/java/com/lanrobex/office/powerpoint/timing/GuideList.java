package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * Collects guide children in order. Any other child element throws.
 */
public final class GuideList extends ElementHandler2 {
    public List<Guide> guides = new ArrayList<Guide>();

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        if ("guide".equals(uri)) {
            Guide modelGuide = new Guide();
            this.guides.add(modelGuide);
            return modelGuide;
        }
        throw new RuntimeException("Element 'CT_GuideList' sholdn't have child element '" + uri + "'!");
    }
}
