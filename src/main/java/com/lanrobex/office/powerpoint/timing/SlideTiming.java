/*
 * Holds a slide's timing: the time node list, build list and extensions, each created on demand by
 * newChild and returned for the caller to fill. The element reads no attributes.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class SlideTiming extends ElementHandler2 {
    public TimeNodeList timeNodeList;
    public BuildList buildList;
    public ExtensionListModify extensionList;

    @Override
    public void readAttributes(final Attributes attributes) {
    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        // A repeated child replaces the earlier one of the same name, and any name not listed here
        // throws.
        if ("tnLst".equals(qName)) {
            timeNodeList = new TimeNodeList();
            return timeNodeList;
        } else if ("bldLst".equals(qName)) {
            buildList = new BuildList();
            return buildList;
        } else if ("extLst".equals(qName)) {
            extensionList = new ExtensionListModify();
            return extensionList;
        }
        throw new RuntimeException("Element 'CT_SlideTiming' sholdn't have child element '"
                + qName + "'!");
    }
}
