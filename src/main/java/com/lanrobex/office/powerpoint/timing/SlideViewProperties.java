/*
 * Holds slide view properties: the common slide view child in cSldViewPr and an optional extension
 * list. No attributes are read.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class SlideViewProperties extends ElementHandler2 {

    public CommonSlideViewProperties cSldViewPr;
    public ExtensionList extensionList;

    @Override
    public void readAttributes(final Attributes attributes) {

    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        // Each recognised child is created, stored and returned for filling. A repeat replaces the
        // earlier one, and other names throw.
        if ("cSldViewPr".equals(qName)) {
            cSldViewPr = new CommonSlideViewProperties();
            return cSldViewPr;
        } else if ("extLst".equals(qName)) {
            extensionList = new ExtensionList();
            return extensionList;
        }
        throw new RuntimeException("Element 'CT_SlideViewProperties' sholdn't have child element '"
                + qName + "'!");
    }
}
