package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.ColorMapping;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * Parses a handout master. Each child is optional, and a repeated child replaces the earlier one.
 */
public final class HandoutMaster extends ElementHandler2 {
    public CommonSlideData commonSlideData;
    public ColorMapping colorMap;
    public HeaderFooter headerFooter;
    public ExtensionListModify extensionList;

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        ElementHandler2 child;
        if ("cSld".equals(uri)) {
            this.commonSlideData = new CommonSlideData();
            child = this.commonSlideData;
        } else if ("clrMap".equals(uri)) {
            this.colorMap = new ColorMapping();
            child = this.colorMap;
        } else if ("hf".equals(uri)) {
            this.headerFooter = new HeaderFooter();
            child = this.headerFooter;
        } else if ("extLst".equals(uri)) {
            this.extensionList = new ExtensionListModify();
            child = this.extensionList;
        } else {
            // Children outside the four listed names fail the parse.
            throw new RuntimeException("Element 'CT_HandoutMaster' sholdn't have child element '" + uri + "'!");
        }
        return child;
    }
}
