/*
 * Holds the text style and cell style for one part of a table style, built from the tcTxStyle and
 * tcStyle children. It reads no attributes and rejects any other child with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_TablePartStyle element.
 */
public final class TablePartStyle extends ElementHandler2 {
    public TableStyleTextStyle textStyle;
    public TableStyleCellStyle cellStyle;

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        // Either child may be absent, which leaves its field null, and a repeated child replaces
        // the earlier handler.
        if ("tcTxStyle".equals(qName)) {
            textStyle = new TableStyleTextStyle();
            return textStyle;
        } else if ("tcStyle".equals(qName)) {
            cellStyle = new TableStyleCellStyle();
            return cellStyle;
        } else {
            throw new RuntimeException("Element 'CT_TablePartStyle' sholdn't have child element '" + qName + "'!");
        }
    }
}
