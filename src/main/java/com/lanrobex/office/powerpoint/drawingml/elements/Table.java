/*
 * Table is the handler for a table element. newChild makes a handler for the properties, the grid
 * or a row, stores it and returns it for that child's own parsing; no attributes are read.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_Table element.
 */
public final class Table extends ElementHandler2 {
    public TableProperties tableProperties;
    public TableGrid tableGrid;
    /**
     * Rows are kept in document order, one TableRow per tr child.
     */
    public List rows = new ArrayList();

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        // A repeated tblPr or tblGrid replaces the earlier handler, so only the last occurrence is
        // kept.
        if ("tblPr".equals(qName)) {
            tableProperties = new TableProperties();
            return tableProperties;
        } else if ("tblGrid".equals(qName)) {
            tableGrid = new TableGrid();
            return tableGrid;
        } else if ("tr".equals(qName)) {
            // The row goes into rows before it is returned, so it is listed even when its element
            // has no content; the list is raw, so readers must cast each entry to TableRow.
            TableRow tableRow = new TableRow();
            rows.add(tableRow);
            return tableRow;
        } else {
            // Unknown children raise a RuntimeException rather than being ignored.
            throw new RuntimeException("Element 'CT_Table' sholdn't have child element '" + qName + "'!");
        }
    }
}
