/*
 * Parses text formatting for a table style part. readAttributes keeps the b and i attribute text.
 * newChild creates handlers for a font collection or font reference, six color kinds and an
 * extension list. Each handler is stored in its own field and returned, and unknown names throw a
 * RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_TableStyleTextStyle element.
 */
public final class TableStyleTextStyle extends ElementHandler2 {
    public FontCollection font;
    public FontReference fontRef;
    public ScRgbColor scrgbColor;
    public SRgbColor srgbColor;
    public HslColor hslColor;
    public SystemColor sysColor;
    public SchemeColor schemeColor;
    public PresetColor presetColor;
    public OfficeArtExtensionList extensionList;
    /**
     * bold and italic keep the raw attribute text and default to "def" when absent. They are never
     * converted to booleans, so "1" and "true" stay distinct strings.
     */
    public String bold = "def";
    public String italic = "def";

    @Override
    public final void readAttributes(Attributes attributes) {
        String boldValue = attributes.getValue("b");
        if (boldValue != null) {
            bold = new String(boldValue);
        }

        String italicValue = attributes.getValue("i");
        if (italicValue != null) {
            italic = new String(italicValue);
        }
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        // A repeated child replaces the earlier handler. font and fontRef are separate fields, so
        // both may be set.
        if ("font".equals(qName)) {
            font = new FontCollection();
            return font;
        } else if ("fontRef".equals(qName)) {
            fontRef = new FontReference();
            return fontRef;
        } else if ("scrgbClr".equals(qName)) {
            scrgbColor = new ScRgbColor();
            return scrgbColor;
        } else if ("srgbClr".equals(qName)) {
            srgbColor = new SRgbColor();
            return srgbColor;
        } else if ("hslClr".equals(qName)) {
            hslColor = new HslColor();
            return hslColor;
        } else if ("sysClr".equals(qName)) {
            sysColor = new SystemColor();
            return sysColor;
        } else if ("schemeClr".equals(qName)) {
            schemeColor = new SchemeColor();
            return schemeColor;
        } else if ("prstClr".equals(qName)) {
            presetColor = new PresetColor();
            return presetColor;
        } else if ("extLst".equals(qName)) {
            extensionList = new OfficeArtExtensionList();
            return extensionList;
        } else {
            throw new RuntimeException("Element 'CT_TableStyleTextStyle' sholdn't have child element '" + qName + "'!");
        }
    }
}
