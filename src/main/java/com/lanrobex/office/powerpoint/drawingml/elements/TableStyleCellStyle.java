/*
 * Holds a table style part's cell formatting. It covers borders through TableCellBorderStyle, a
 * fill given directly or as a style-matrix reference, and 3D settings, each built by newChild from
 * its child name. No attributes are read, and unknown children throw a RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_TableStyleCellStyle element.
 */
public final class TableStyleCellStyle extends ElementHandler2 {
    public TableCellBorderStyle cellBorders;
    public FillProperties fill;
    public StyleMatrixReference fillRef;
    public Cell3D cell3D;

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        // A repeated child replaces the earlier handler. fill and fillRef are separate fields, so
        // both may be set.
        if ("tcBdr".equals(qName)) {
            cellBorders = new TableCellBorderStyle();
            return cellBorders;
        } else if ("fill".equals(qName)) {
            fill = new FillProperties();
            return fill;
        } else if ("fillRef".equals(qName)) {
            fillRef = new StyleMatrixReference();
            return fillRef;
        } else if ("cell3D".equals(qName)) {
            cell3D = new Cell3D();
            return cell3D;
        } else {
            throw new RuntimeException("Element 'CT_TableStyleCellStyle' sholdn't have child element '" + qName + "'!");
        }
    }
}
