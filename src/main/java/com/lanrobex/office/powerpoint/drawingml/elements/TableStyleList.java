/*
 * Parses a list of table styles: the required def attribute gives the default style id, and each
 * tblStyle child adds a TableStyle to tableStyles in document order.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_TableStyleList element.
 */
public final class TableStyleList extends ElementHandler2 {
    public String defaultStyleId;
    public List tableStyles = new ArrayList();

    @Override
    public final void readAttributes(Attributes attributes) {
        // def is required. When it is missing, getValue returns null and new String(null) throws
        // NullPointerException. Nothing here checks that the id matches any listed style's
        // styleId.
        String defValue = attributes.getValue("def");
        defaultStyleId = new String(defValue);
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        if ("tblStyle".equals(qName)) {
            TableStyle tableStyle = new TableStyle();
            tableStyles.add(tableStyle);
            return tableStyle;
        } else {
            throw new RuntimeException("Element 'CT_TableStyleList' sholdn't have child element '" + qName + "'!");
        }
    }
}
