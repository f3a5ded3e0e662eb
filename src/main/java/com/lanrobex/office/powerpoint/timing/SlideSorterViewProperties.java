/*
 * Reads slide sorter view settings: showFormatting from the attributes, and common view properties
 * plus extensions from the children, each of which newChild creates, stores and returns.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class SlideSorterViewProperties extends ElementHandler2 {

    public CommonViewProperties commonViewProperties;
    public ExtensionList extensionList;

    /**
     * Defaults to true. A present value of "true" in any case, or "1", keeps it true; any other
     * present value, such as "0", sets false.
     */
    public boolean showFormatting = true;

    @Override
    public void readAttributes(final Attributes attributes) {
        String temp = attributes.getValue("showFormatting");
        if (temp != null) {
            showFormatting = Boolean.parseBoolean(temp) || "1".equals(temp);
        }
    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        if ("cViewPr".equals(qName)) {
            commonViewProperties = new CommonViewProperties();
            return commonViewProperties;
        } else if ("extLst".equals(qName)) {
            extensionList = new ExtensionList();
            return extensionList;
        }
        // Unknown children abort the read with an unchecked exception.
        throw new RuntimeException("Element 'CT_SlideSorterViewProperties' sholdn't " +
                "have " +
                "child " +
                "element '"
                + qName + "'!");
    }
}
