/*
 * Reads the typeface, panose, pitchFamily and charset attributes of a font reference and allows no
 * children.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TextFontHandler extends ElementHandler2 {
    public String typeface;
    /**
     * Holds the bytes of the panose attribute text in the platform default charset, one byte per
     * ASCII character; null when absent.
     */
    public byte[] panose;
    public int pitchFamily = 0;
    /**
     * Starts at 1, so a font element without charset reports 1, not 0.
     */
    public int charset = 1;

    @Override
    public final void readAttributes(Attributes attributes) {
        String typefaceValue = attributes.getValue("typeface");
        if (typefaceValue != null) {
            this.typeface = new String(typefaceValue);
        }
        String panoseValue = attributes.getValue("panose");
        if (panoseValue != null) {
            this.panose = new String(panoseValue).getBytes();
        }
        String pitchFamilyValue = attributes.getValue("pitchFamily");
        if (pitchFamilyValue != null) {
            // pitchFamily and charset are parsed as decimal ints; non-numeric text throws
            // NumberFormatException.
            this.pitchFamily = Integer.parseInt(pitchFamilyValue);
        }
        String charsetValue = attributes.getValue("charset");
        if (charsetValue != null) {
            this.charset = Integer.parseInt(charsetValue);
        }
    }

    @Override
    public final ElementHandler2 newChild(String name) {
        throw new RuntimeException("Element 'CT_TextFont' sholdn't have child element '" + name + "'!");
    }
}
