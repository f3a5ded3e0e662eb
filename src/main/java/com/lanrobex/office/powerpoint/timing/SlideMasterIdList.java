/*
 * Collects slide master entries. Each sldMasterId child creates a SlideMasterIdListEntry, appends
 * it to slideMasterIds in document order and returns it for filling. Any other child aborts the
 * read.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class SlideMasterIdList extends ElementHandler2 {

    // List of slide masters, one entry for each sldMasterId child element
    public List slideMasterIds = new ArrayList();

    /**
     * No attributes of this element are read.
     */
    @Override
    public void readAttributes(final Attributes attributes) {

    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        if ("sldMasterId".equals(qName)) {
            SlideMasterIdListEntry slideMasterEntry = new SlideMasterIdListEntry();
            slideMasterIds.add(slideMasterEntry);
            return slideMasterEntry;
        }
        // Child names are matched exactly and case-sensitively.
        throw new RuntimeException("Element 'CT_SlideMasterIdList' sholdn't have child element '"
                + qName + "'!");
    }
}
