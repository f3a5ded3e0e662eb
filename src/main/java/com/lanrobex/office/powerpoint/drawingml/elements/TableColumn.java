/*
 * Parses one table grid column: the required w attribute becomes a long width, and the only child
 * accepted is extLst.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_TableCol element.
 */
public final class TableColumn extends ElementHandler2 {
    public long width;
    public OfficeArtExtensionList extensionList;

    @Override
    public final void readAttributes(Attributes attributes) {
        // w is required. A missing attribute passes null to Long.parseLong, which throws
        // NumberFormatException, and non-numeric text throws the same way.
        width = Long.parseLong(attributes.getValue("w"));
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        if ("extLst".equals(qName)) {
            extensionList = new OfficeArtExtensionList();
            return extensionList;
        } else {
            throw new RuntimeException("Element 'CT_TableCol' sholdn't have child element '" + qName + "'!");
        }
    }
}
