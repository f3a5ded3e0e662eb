/*
 * Collects slide list entries. Each sldId child gets a new SlideIdListEntry, which is appended to
 * slideIds in document order and returned for filling. Other children are rejected.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class SlideIdList extends ElementHandler2 {

    // Slide ID entries, one for each sldId child element
    public List slideIds = new ArrayList();

    /**
     * No attributes of this element are read.
     */
    @Override
    public void readAttributes(final Attributes attributes) {

    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        if ("sldId".equals(qName)) {
            SlideIdListEntry slideIdEntry = new SlideIdListEntry();
            slideIds.add(slideIdEntry);
            return slideIdEntry;
        }

        throw new RuntimeException("Element 'CT_SlideIdList' sholdn't have child element '"
                + qName + "'!");
    }
}
