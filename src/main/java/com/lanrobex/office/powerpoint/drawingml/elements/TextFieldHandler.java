/*
 * Captures a text field: its required id, its optional type, and children for character
 * properties, paragraph properties and the field's text, each kept in one field.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import com.lanrobex.office.powerpoint.schematypes.StringValue;

public class TextFieldHandler extends ElementHandler2 {
    public String id;
    public String type;
    public TextCharacterPropertiesHandler rPr;
    public TextParagraphProperties pPr;
    public StringValue text;

    @Override
    public final void readAttributes(Attributes attributes) {
        String value = attributes.getValue("id");
        // id is required: when it is absent, getValue returns null and new String(null) throws
        // NullPointerException.
        this.id = new String(value);
        String typeValue = attributes.getValue("type");
        if (typeValue != null) {
            this.type = new String(typeValue);
        }
    }

    @Override
    public final ElementHandler2 newChild(String name) {
        if ("rPr".equals(name)) {
            rPr = new TextCharacterPropertiesHandler();
            return rPr;
        }
        if ("pPr".equals(name)) {
            pPr = new TextParagraphProperties();
            return pPr;
        }
        if ("t".equals(name)) {
            // The t child becomes a StringValue handler; a repeated t replaces the earlier one.
            text = new StringValue();
            return text;
        }
        throw new RuntimeException("Element 'CT_TextField' sholdn't have child element '" + name + "'!");
    }

}
