/*
 * Gathers a table grid's column definitions. Each gridCol child creates a TableColumn, which is
 * appended to gridColumns and returned, so list order matches document order; any other child
 * throws.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_TableGrid element.
 */
public final class TableGrid extends ElementHandler2 {
    /**
     * The list is empty until gridCol children arrive, and index i holds the i-th column
     * encountered.
     */
    public List gridColumns = new ArrayList();

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        if ("gridCol".equals(qName)) {
            TableColumn gridColumn = new TableColumn();
            gridColumns.add(gridColumn);
            return gridColumn;
        } else {
            throw new RuntimeException("Element 'CT_TableGrid' sholdn't have child element '" + qName + "'!");
        }
    }
}
