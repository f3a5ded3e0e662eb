/*
 * Parses one table row: the required h attribute becomes the row height, each tc child is appended
 * in order to cells as a TableCell, and an extLst child is stored.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_TableRow element.
 */
public final class TableRow extends ElementHandler2 {
    public long height;
    public OfficeArtExtensionList extensionList;
    /**
     * Holds the row's cells in document order. The list stays empty when the row has no tc
     * children.
     */
    public List cells = new ArrayList();

    @Override
    public final void readAttributes(Attributes attributes) {
        // h is required. A missing attribute or non-numeric text makes Long.parseLong throw
        // NumberFormatException.
        height = Long.parseLong(attributes.getValue("h"));
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        if ("tc".equals(qName)) {
            TableCell tableCell = new TableCell();
            cells.add(tableCell);
            return tableCell;
        } else if ("extLst".equals(qName)) {
            extensionList = new OfficeArtExtensionList();
            return extensionList;
        } else {
            throw new RuntimeException("Element 'CT_TableRow' sholdn't have child element '" + qName + "'!");
        }
    }
}
