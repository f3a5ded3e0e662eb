/*
 * Parses a table's properties. readAttributes sets seven boolean flags, each false unless its
 * attribute is present with a true value. newChild creates handlers for fills, effects, an inline
 * table style or a style id, and an extension list. Each handler is stored in its named field and
 * returned, and unknown child names throw a RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_TableProperties element.
 */
public final class TableProperties extends ElementHandler2 {
    /**
     * Six fill fields are available, and the children that appear decide which of them are
     * non-null. Nothing here limits them to one.
     */
    public NoFillProperties noFill;
    public SolidColorFillProperties solidFill;
    public GradientFillProperties gradFill;
    public BlipFillProperties blipFill;
    public PatternFillProperties pattFill;
    public GroupFillProperties groupFill;
    /**
     * effectLst and effectDag are stored in separate fields of different types.
     */
    public EffectList effectList;
    public EffectContainer effectDag;
    /**
     * An inline tableStyle child and a tableStyleId child are stored separately. Both may be
     * present, and choosing between them is left to the reader of this object.
     */
    public TableStyle tableStyle;
    public GuidType tableStyleId;
    public OfficeArtExtensionList extensionList;
    /**
     * Each flag stays false when its attribute is absent.
     */
    public boolean rtl = false;
    public boolean firstRow = false;
    public boolean firstCol = false;
    public boolean lastRow = false;
    public boolean lastCol = false;
    public boolean bandRow = false;
    public boolean bandCol = false;

    @Override
    public final void readAttributes(Attributes attributes) {
        String rtlValue = attributes.getValue("rtl");
        if (rtlValue != null) {
            // Boolean.parseBoolean accepts "true" in any letter case, and "1" is also treated as
            // true. Text such as "0", "false" or "on" gives false. Each flag below follows the
            // same rule.
            rtl = Boolean.parseBoolean(rtlValue) || "1".equals(rtlValue);
        }

        String firstRowValue = attributes.getValue("firstRow");
        if (firstRowValue != null) {
            firstRow = Boolean.parseBoolean(firstRowValue) || "1".equals(firstRowValue);
        }

        String firstColValue = attributes.getValue("firstCol");
        if (firstColValue != null) {
            firstCol = Boolean.parseBoolean(firstColValue) || "1".equals(firstColValue);
        }

        String lastRowValue = attributes.getValue("lastRow");
        if (lastRowValue != null) {
            lastRow = Boolean.parseBoolean(lastRowValue) || "1".equals(lastRowValue);
        }

        String lastColValue = attributes.getValue("lastCol");
        if (lastColValue != null) {
            lastCol = Boolean.parseBoolean(lastColValue) || "1".equals(lastColValue);
        }

        String bandRowValue = attributes.getValue("bandRow");
        if (bandRowValue != null) {
            bandRow = Boolean.parseBoolean(bandRowValue) || "1".equals(bandRowValue);
        }

        String bandColValue = attributes.getValue("bandCol");
        if (bandColValue != null) {
            bandCol = Boolean.parseBoolean(bandColValue) || "1".equals(bandColValue);
        }
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        // A repeated child replaces the earlier handler in the same field.
        if ("noFill".equals(qName)) {
            noFill = new NoFillProperties();
            return noFill;
        } else if ("solidFill".equals(qName)) {
            solidFill = new SolidColorFillProperties();
            return solidFill;
        } else if ("gradFill".equals(qName)) {
            gradFill = new GradientFillProperties();
            return gradFill;
        } else if ("blipFill".equals(qName)) {
            blipFill = new BlipFillProperties();
            return blipFill;
        } else if ("pattFill".equals(qName)) {
            pattFill = new PatternFillProperties();
            return pattFill;
        } else if ("grpFill".equals(qName)) {
            groupFill = new GroupFillProperties();
            return groupFill;
        } else if ("effectLst".equals(qName)) {
            effectList = new EffectList();
            return effectList;
        } else if ("effectDag".equals(qName)) {
            effectDag = new EffectContainer();
            return effectDag;
        } else if ("tableStyle".equals(qName)) {
            tableStyle = new TableStyle();
            return tableStyle;
        } else if ("tableStyleId".equals(qName)) {
            tableStyleId = new GuidType();
            return tableStyleId;
        } else if ("extLst".equals(qName)) {
            extensionList = new OfficeArtExtensionList();
            return extensionList;
        } else {
            throw new RuntimeException("Element 'CT_TableProperties' sholdn't have child element '" + qName + "'!");
        }
    }
}
