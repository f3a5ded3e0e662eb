/*
 * Holds a master's three text list styles (title, body and other) and an optional extension list.
 * No attributes are read. newChild creates a TextListStyleHandler for whichever style element
 * arrives, stores it and returns it so the caller can fill it.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.drawingml.elements.TextListStyleHandler;

import org.xml.sax.Attributes;

public final class SlideMasterTextStyles extends ElementHandler2 {
    public TextListStyleHandler titleStyle;
    public TextListStyleHandler bodyStyle;
    public TextListStyleHandler otherStyle;
    public ExtensionList extensionList;

    @Override
    public void readAttributes(final Attributes attributes) {
    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        // All three styles use the same handler type, so only the field chosen by the element name
        // tells them apart. A style that is not present leaves its field null.
        if ("titleStyle".equals(qName)) {
            titleStyle = new TextListStyleHandler();
            return titleStyle;
        } else if ("bodyStyle".equals(qName)) {
            bodyStyle = new TextListStyleHandler();
            return bodyStyle;
        } else if ("otherStyle".equals(qName)) {
            otherStyle = new TextListStyleHandler();
            return otherStyle;
        } else if ("extLst".equals(qName)) {
            extensionList = new ExtensionList();
            return extensionList;
        }
        // Any other child ends the read with an unchecked exception.
        throw new RuntimeException(
                "Element 'CT_SlideMasterTextStyles' sholdn't have child element '"
                        + qName + "'!");
    }
}
