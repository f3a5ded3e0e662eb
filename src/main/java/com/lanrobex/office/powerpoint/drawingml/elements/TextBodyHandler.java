/*
 * Builds the handler tree for a text body: one kept body-properties handler, one list-style
 * handler, and an ordered list of paragraph handlers, one per p child. Each child handler is
 * created here, stored, and returned to the caller for that child's contents.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TextBodyHandler extends ElementHandler2 {
    public TextBodyPropertiesHandler bodyPr;
    public TextListStyleHandler lstStyle;
    /**
     * Holds TextParagraphHandler objects in the order their p elements arrive, and starts empty,
     * so a body with no paragraphs yields an empty list.
     */
    public List paragraphs; // List<TextParagraphHandler>

    public TextBodyHandler() {
        super();
        paragraphs = new ArrayList<TextParagraphHandler>();
    }

    @Override
    public final void readAttributes(Attributes attributes) {

    }

    @Override
    public final ElementHandler2 newChild(String name) {
        if ("bodyPr".equals(name)) {
            bodyPr = new TextBodyPropertiesHandler();
            return bodyPr;
        }
        if ("lstStyle".equals(name)) {
            lstStyle = new TextListStyleHandler();
            return lstStyle;
        }
        if ("p".equals(name)) {
            TextParagraphHandler paragraph = new TextParagraphHandler();
            paragraphs.add(paragraph);
            return paragraph;
        }
        throw new RuntimeException("Element 'CT_TextBody' sholdn't have child element '" + name + "'!");
    }
}
