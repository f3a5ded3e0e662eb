/*
 * Collects slide layout entries. Each sldLayoutId child creates a SlideLayoutIdListEntry, appends
 * it to slideLayoutIds in document order and returns it for filling. Any other child aborts the
 * read.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class SlideLayoutIdList extends ElementHandler2 {
    // Slide layout entries, one for each sldLayoutId child element
    public List slideLayoutIds = new ArrayList();

    /**
     * No attributes of this element are read.
     */
    @Override
    public void readAttributes(final Attributes attributes) {

    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        if ("sldLayoutId".equals(qName)) {
            SlideLayoutIdListEntry slideLayoutIdListEntry = new SlideLayoutIdListEntry();
            slideLayoutIds.add(slideLayoutIdListEntry);
            return slideLayoutIdListEntry;
        }
        // Child names are matched exactly and case-sensitively.
        throw new RuntimeException("Element 'CT_SlideLayoutIdList' sholdn't have child element '"
                + qName + "'!");
    }
}
