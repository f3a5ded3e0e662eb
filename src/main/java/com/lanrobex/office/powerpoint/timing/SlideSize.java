/*
 * Reads the slide width, height and an optional size type from cx, cy and type, and accepts no
 * children.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class SlideSize extends ElementHandler2 {

    /**
     * Slide width and height within the current presentation, read from the
     * cx and cy attributes.
     */
    public int width;
    public int height;
    /**
     * type stays "custom" unless a type attribute is present.
     */
    public String type = "custom";

    @Override
    public void readAttributes(final Attributes attributes) {
        // cx and cy are required and must fit an int. A missing or non-numeric value, or one above
        // 2147483647, makes Integer.parseInt throw NumberFormatException.
        width = Integer
                .parseInt(attributes.getValue("cx"));
        height = Integer
                .parseInt(attributes.getValue("cy"));

        String temp = attributes.getValue("type");
        if (temp != null) {
            type = new String(temp);
        }
    }

    @Override
    public ElementHandler2 newChild(final String qName) {
        throw new RuntimeException("Element 'CT_SlideSize' sholdn't have child element '"
                + qName + "'!");
    }
}
