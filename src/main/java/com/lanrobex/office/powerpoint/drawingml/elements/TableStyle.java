/*
 * Parses one table style definition. readAttributes copies the required styleId and styleName.
 * newChild creates a TableBackgroundStyle for tblBg, a TablePartStyle for each named table region,
 * and an extension list. Each handler is stored in its own field and returned, and unknown child
 * names throw a RuntimeException. Instances are created by TableStyleList for tblStyle children
 * and by TableProperties for an inline tableStyle.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_TableStyle element.
 */
public final class TableStyle extends ElementHandler2 {
    public String styleId;
    public String styleName;
    public TableBackgroundStyle tableBackground;
    /**
     * There is one TablePartStyle per table region. Each stays null when its child is absent, and
     * a repeated child replaces the earlier one.
     */
    public TablePartStyle wholeTable;
    public TablePartStyle band1Horizontal;
    public TablePartStyle band2Horizontal;
    public TablePartStyle band1Vertical;
    public TablePartStyle band2Vertical;
    public TablePartStyle lastCol;
    public TablePartStyle firstCol;
    public TablePartStyle lastRow;
    public TablePartStyle southEastCell;
    public TablePartStyle southWestCell;
    public TablePartStyle firstRow;
    public TablePartStyle northEastCell;
    public TablePartStyle northWestCell;
    public OfficeArtExtensionList extensionList;

    @Override
    public final void readAttributes(Attributes attributes) {
        // Both attributes are required here. If either is absent, new String(null) throws
        // NullPointerException, and when styleId is the one missing, styleName is never read.
        String styleIdValue = attributes.getValue("styleId");
        styleId = new String(styleIdValue);

        String styleNameValue = attributes.getValue("styleName");
        styleName = new String(styleNameValue);
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        if ("tblBg".equals(qName)) {
            tableBackground = new TableBackgroundStyle();
            return tableBackground;
        } else if ("wholeTbl".equals(qName)) {
            wholeTable = new TablePartStyle();
            return wholeTable;
        } else if ("band1H".equals(qName)) {
            band1Horizontal = new TablePartStyle();
            return band1Horizontal;
        } else if ("band2H".equals(qName)) {
            band2Horizontal = new TablePartStyle();
            return band2Horizontal;
        } else if ("band1V".equals(qName)) {
            band1Vertical = new TablePartStyle();
            return band1Vertical;
        } else if ("band2V".equals(qName)) {
            band2Vertical = new TablePartStyle();
            return band2Vertical;
        } else if ("lastCol".equals(qName)) {
            lastCol = new TablePartStyle();
            return lastCol;
        } else if ("firstCol".equals(qName)) {
            firstCol = new TablePartStyle();
            return firstCol;
        } else if ("lastRow".equals(qName)) {
            lastRow = new TablePartStyle();
            return lastRow;
        } else if ("seCell".equals(qName)) {
            southEastCell = new TablePartStyle();
            return southEastCell;
        } else if ("swCell".equals(qName)) {
            southWestCell = new TablePartStyle();
            return southWestCell;
        } else if ("firstRow".equals(qName)) {
            firstRow = new TablePartStyle();
            return firstRow;
        } else if ("neCell".equals(qName)) {
            northEastCell = new TablePartStyle();
            return northEastCell;
        } else if ("nwCell".equals(qName)) {
            northWestCell = new TablePartStyle();
            return northWestCell;
        } else if ("extLst".equals(qName)) {
            extensionList = new OfficeArtExtensionList();
            return extensionList;
        } else {
            throw new RuntimeException("Element 'CT_TableStyle' sholdn't have child element '" + qName + "'!");
        }
    }
}
