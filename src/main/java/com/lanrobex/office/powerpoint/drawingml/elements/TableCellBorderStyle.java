/*
 * Collects the line styles for a table style's cell borders, plus an extension list. There are
 * eight border slots: the four edges, the inside horizontal and vertical lines, and the two
 * diagonals. No attributes are read. newChild maps each child name to its own field, creates a
 * fresh handler, stores it and returns it. Unknown names throw a RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_TableCellBorderStyle element.
 */
public final class TableCellBorderStyle extends ElementHandler2 {
    /**
     * Each field stays null until its child appears, and a later child with the same name replaces
     * the earlier handler.
     */
    public ThemeableLineStyle left;
    public ThemeableLineStyle right;
    public ThemeableLineStyle top;
    public ThemeableLineStyle bottom;
    public ThemeableLineStyle insideH;
    public ThemeableLineStyle insideV;
    public ThemeableLineStyle topLeftToBottomRight;
    public ThemeableLineStyle topRightToBottomLeft;
    public OfficeArtExtensionList extensionList;

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        if ("left".equals(qName)) {
            left = new ThemeableLineStyle();
            return left;
        } else if ("right".equals(qName)) {
            right = new ThemeableLineStyle();
            return right;
        } else if ("top".equals(qName)) {
            top = new ThemeableLineStyle();
            return top;
        } else if ("bottom".equals(qName)) {
            bottom = new ThemeableLineStyle();
            return bottom;
        } else if ("insideH".equals(qName)) {
            insideH = new ThemeableLineStyle();
            return insideH;
        } else if ("insideV".equals(qName)) {
            insideV = new ThemeableLineStyle();
            return insideV;
        } else if ("tl2br".equals(qName)) {
            topLeftToBottomRight = new ThemeableLineStyle();
            return topLeftToBottomRight;
        } else if ("tr2bl".equals(qName)) {
            topRightToBottomLeft = new ThemeableLineStyle();
            return topRightToBottomLeft;
        } else if ("extLst".equals(qName)) {
            extensionList = new OfficeArtExtensionList();
            return extensionList;
        } else {
            throw new RuntimeException("Element 'CT_TableCellBorderStyle' sholdn't have child element '" + qName + "'!");
        }
    }
}
