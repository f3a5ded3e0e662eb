/*
 * Collects slide relationship entries. Each sld child adds a new SlideRelationshipListEntry to
 * slides, in document order, and returns it for filling.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class SlideRelationshipList extends ElementHandler2 {
    /**
     * Raw List holding SlideRelationshipListEntry objects. Duplicates are kept.
     */
    public List slides = new ArrayList();

    @Override
    public void readAttributes(final Attributes attributes) {
    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        if ("sld".equals(qName)) {
            SlideRelationshipListEntry slideEntry = new SlideRelationshipListEntry();
            slides.add(slideEntry);
            return slideEntry;
        }
        // Any child name other than sld aborts the read.
        throw new RuntimeException("Element 'CT_SlideRelationshipList' sholdn't have child " +
                "element '"
                + qName + "'!");
    }
}
