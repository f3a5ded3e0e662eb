package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * All four visibility flags default to true, so an absent attribute means the item is shown.
 */
public final class HeaderFooter extends ElementHandler2 {
    public boolean showSlideNumber = true;
    public boolean showHeader = true;
    public boolean showFooter = true;
    public boolean showDate = true;
    public ExtensionListModify extensionList;

    @Override
    public final void readAttributes(Attributes attributes) {
        String value = attributes.getValue("sldNum");
        if (value != null) {
            // "true" in any case or "1" enables the item. Any other value, including "0", hides
            // it.
            this.showSlideNumber = Boolean.parseBoolean(value) || "1".equals(value);
        }
        value = attributes.getValue("hdr");
        if (value != null) {
            this.showHeader = Boolean.parseBoolean(value) || "1".equals(value);
        }
        value = attributes.getValue("ftr");
        if (value != null) {
            this.showFooter = Boolean.parseBoolean(value) || "1".equals(value);
        }
        value = attributes.getValue("dt");
        if (value != null) {
            this.showDate = Boolean.parseBoolean(value) || "1".equals(value);
        }
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        if ("extLst".equals(uri)) {
            this.extensionList = new ExtensionListModify();
            return this.extensionList;
        }
        // Only extLst is accepted as a child.
        throw new RuntimeException("Element 'CT_HeaderFooter' sholdn't have child element '" + uri + "'!");
    }
}
