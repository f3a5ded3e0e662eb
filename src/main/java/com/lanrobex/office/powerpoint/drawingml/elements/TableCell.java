/*
 * Parses one table cell. readAttributes overrides the span and merge defaults with attribute
 * values when they are present. newChild creates and stores handlers for the cell's text body, its
 * cell properties and its extension list.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_TableCell element.
 */
public final class TableCell extends ElementHandler2 {
    public TextBodyHandler textBody;
    public TableCellProperties tcProperties;
    public OfficeArtExtensionList extensionList;
    /**
     * rowSpan and gridSpan default to 1 and both merge flags default to false. Without attributes,
     * a cell therefore covers one row and one grid column and is not merged.
     */
    public int rowSpan = 1;
    public int gridSpan = 1;
    public boolean hMerge = false;
    public boolean vMerge = false;

    @Override
    public final void readAttributes(Attributes attributes) {
        String rowSpanValue = attributes.getValue("rowSpan");
        if (rowSpanValue != null) {
            // Integer.parseInt throws NumberFormatException on non-integer text such as "2.0".
            // There is no range check, so 0 or negative spans are kept as given.
            rowSpan = Integer.parseInt(rowSpanValue);
        }

        String gridSpanValue = attributes.getValue("gridSpan");
        if (gridSpanValue != null) {
            gridSpan = Integer.parseInt(gridSpanValue);
        }

        String hMergeValue = attributes.getValue("hMerge");
        if (hMergeValue != null) {
            // The flag is true for "true" in any letter case, or for "1". Any other text, such as
            // "0" or "yes", sets it to false.
            hMerge = Boolean.parseBoolean(hMergeValue) || "1".equals(hMergeValue);
        }

        String vMergeValue = attributes.getValue("vMerge");
        if (vMergeValue != null) {
            vMerge = Boolean.parseBoolean(vMergeValue) || "1".equals(vMergeValue);
        }
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        // Each child replaces any earlier child with the same name, and unlisted names throw a
        // RuntimeException.
        if ("txBody".equals(qName)) {
            textBody = new TextBodyHandler();
            return textBody;
        } else if ("tcPr".equals(qName)) {
            tcProperties = new TableCellProperties();
            return tcProperties;
        } else if ("extLst".equals(qName)) {
            extensionList = new OfficeArtExtensionList();
            return extensionList;
        } else {
            throw new RuntimeException("Element 'CT_TableCell' sholdn't have child element '" + qName + "'!");
        }
    }
}
