package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.ColorMapping;
import com.lanrobex.office.powerpoint.drawingml.elements.TextListStyleHandler;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * Parses a notes master. It matches the handout master plus a notesStyle child, and each child is
 * optional.
 */
public final class NotesMaster extends ElementHandler2 {
    public CommonSlideData commonSlideData;
    public ColorMapping colorMap;
    public HeaderFooter headerFooter;
    public TextListStyleHandler notesStyle;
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
        } else if ("notesStyle".equals(uri)) {
            this.notesStyle = new TextListStyleHandler();
            child = this.notesStyle;
        } else if ("extLst".equals(uri)) {
            this.extensionList = new ExtensionListModify();
            child = this.extensionList;
        } else {
            // An unlisted child aborts parsing.
            throw new RuntimeException("Element 'CT_NotesMaster' sholdn't have child element '" + uri + "'!");
        }
        return child;
    }
}
