/*
 * Reads fontScale and lnSpcReduction as integers, starting from 100000 and 0, and accepts no child
 * elements.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TextNormalAutofitHandler extends ElementHandler2 {
    public int fontScale;
    public int lnSpcReduction;

    public TextNormalAutofitHandler() {
        super();
        // Default used when fontScale is absent; a present attribute overwrites it with the raw
        // integer, so fontScale="62500" gives 62500.
        this.fontScale = 100000;
        this.lnSpcReduction = 0;
    }

    @Override
    public final void readAttributes(Attributes attributes) {
        String fontScaleValue = attributes.getValue("fontScale");
        if (fontScaleValue != null) {
            this.fontScale = Integer.parseInt(fontScaleValue);
        }
        String lnSpcReductionValue = attributes.getValue("lnSpcReduction");
        if (lnSpcReductionValue != null) {
            // Non-integer text throws NumberFormatException; an absent attribute keeps 0.
            this.lnSpcReduction = Integer.parseInt(lnSpcReductionValue);
        }
    }

    @Override
    public final ElementHandler2 newChild(String name) {
        throw new RuntimeException("Element 'CT_TextNormalAutofit' sholdn't have child element '" + name + "'!");
    }
}
