/*
 * Parses an auto-numbered bullet: the required type attribute is kept as text, startAt defaults to
 * 1 unless given, and any child element throws a RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_TextAutonumberBullet element.
 */
public final class TextAutonumberBullet extends ElementHandler2 {
    public String type;
    public int startAt = 1;

    @Override
    public final void readAttributes(Attributes attributes) {
        String typeValue = attributes.getValue("type");
        // type is required. A missing attribute makes new String(null) throw NullPointerException
        // before startAt is read.
        type = new String(typeValue);

        String startAtValue = attributes.getValue("startAt");
        if (startAtValue != null) {
            // There is no range check, so 0 or negative values are stored as parsed. Non-integer
            // text throws NumberFormatException.
            startAt = Integer.parseInt(startAtValue);
        }
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        // The element accepts no children, so every call to this method throws.
        throw new RuntimeException("Element 'CT_TextAutonumberBullet' sholdn't have child element '" + qName + "'!");
    }
}
