/*
 * Parses a table cell's properties. readAttributes replaces the margin, text direction, anchoring
 * and overflow defaults with attribute values when they are present. newChild builds handlers for
 * border lines, 3D settings, several fill kinds and an extension list, stores each in its field
 * and returns it. Unknown child names throw a RuntimeException. Fields for absent attributes keep
 * their initial values, and fields for absent children stay null.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Handler for the CT_TableCellProperties element.
 */
public final class TableCellProperties extends ElementHandler2 {
    /**
     * These hold the line handlers for each edge and diagonal. lnTlToBr fills
     * lineTopLeftToBottomRight and lnBlToTr fills lineBottomLeftToTopRight.
     */
    public LineProperties lineLeft;
    public LineProperties lineRight;
    public LineProperties lineTop;
    public LineProperties lineBottom;
    public LineProperties lineTopLeftToBottomRight;
    public LineProperties lineBottomLeftToTopRight;
    public Cell3D cell3D;
    /**
     * Each fill kind has its own independent field, so more than one can be set if several fill
     * children appear. A reader of this object has to decide which fill applies.
     */
    public NoFillProperties noFill;
    public SolidColorFillProperties solidFill;
    public GradientFillProperties gradFill;
    public BlipFillProperties blipFill;
    public PatternFillProperties pattFill;
    public GroupFillProperties groupFill;
    public OfficeArtExtensionList extensionList;
    /**
     * These defaults apply when marL, marR, marT or marB is absent. Left and right share one
     * default value, and top and bottom share another.
     */
    public int marginLeft = 91440;
    public int marginRight = 91440;
    public int marginTop = 45720;
    public int marginBottom = 45720;
    public String vertical = "horz";
    public String anchor = "t";
    public boolean anchorCenter = false;
    public String horzOverflow = "clip";

    @Override
    public final void readAttributes(Attributes attributes) {
        String marLValue = attributes.getValue("marL");
        if (marLValue != null) {
            // Integer.parseInt throws NumberFormatException on non-integer text and on values
            // beyond int range, such as "3000000000". No sign or range check is made.
            marginLeft = Integer.parseInt(marLValue);
        }

        String marRValue = attributes.getValue("marR");
        if (marRValue != null) {
            marginRight = Integer.parseInt(marRValue);
        }

        String marTValue = attributes.getValue("marT");
        if (marTValue != null) {
            marginTop = Integer.parseInt(marTValue);
        }

        String marBValue = attributes.getValue("marB");
        if (marBValue != null) {
            marginBottom = Integer.parseInt(marBValue);
        }

        String vertValue = attributes.getValue("vert");
        if (vertValue != null) {
            // vert, anchor and horzOverflow are copied as text without being checked against any
            // set of allowed values.
            vertical = new String(vertValue);
        }

        String anchorValue = attributes.getValue("anchor");
        if (anchorValue != null) {
            anchor = new String(anchorValue);
        }

        String anchorCtrValue = attributes.getValue("anchorCtr");
        if (anchorCtrValue != null) {
            // The flag is true for "true" in any letter case, or for "1". Any other text, such as
            // "0", gives false.
            anchorCenter = Boolean.parseBoolean(anchorCtrValue) || "1".equals(anchorCtrValue);
        }

        String horzOverflowValue = attributes.getValue("horzOverflow");
        if (horzOverflowValue != null) {
            horzOverflow = new String(horzOverflowValue);
        }
    }

    @Override
    public final ElementHandler2 newChild(String qName) {
        // A repeated child replaces the earlier handler in the same field.
        if ("lnL".equals(qName)) {
            lineLeft = new LineProperties();
            return lineLeft;
        } else if ("lnR".equals(qName)) {
            lineRight = new LineProperties();
            return lineRight;
        } else if ("lnT".equals(qName)) {
            lineTop = new LineProperties();
            return lineTop;
        } else if ("lnB".equals(qName)) {
            lineBottom = new LineProperties();
            return lineBottom;
        } else if ("lnTlToBr".equals(qName)) {
            lineTopLeftToBottomRight = new LineProperties();
            return lineTopLeftToBottomRight;
        } else if ("lnBlToTr".equals(qName)) {
            lineBottomLeftToTopRight = new LineProperties();
            return lineBottomLeftToTopRight;
        } else if ("cell3D".equals(qName)) {
            cell3D = new Cell3D();
            return cell3D;
        } else if ("noFill".equals(qName)) {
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
        } else if ("extLst".equals(qName)) {
            extensionList = new OfficeArtExtensionList();
            return extensionList;
        } else {
            throw new RuntimeException("Element 'CT_TableCellProperties' sholdn't have child element '" + qName + "'!");
        }
    }
}
