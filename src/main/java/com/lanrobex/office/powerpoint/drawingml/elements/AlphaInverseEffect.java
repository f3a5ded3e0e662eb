/*
 * SAX handler for an element whose children are colours. newChild creates a handler for each known
 * colour tag, stores it in the matching public field and returns it so the parser fills it in. Any
 * other tag is rejected with a RuntimeException.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * Holds a single color choice: one of scrgbClr, srgbClr, hslClr, sysClr,
 * schemeClr or prstClr. Unknown children are reported as belonging to
 * CT_AlphaInverseEffect.
 * 
 */
public final class AlphaInverseEffect extends ElementHandler2 {
    /**
     * The same six color fields as SolidColorFillProperties. A repeated color child does not clear
     * an earlier one, so more than one field can be set.
     */
    public ScRgbColor scRgbColor;
    public SRgbColor srgbColor;
    public HslColor hslColor;
    public SystemColor sysColor;
    public SchemeColor schemeColor;
    public PresetColor presetColor;

    /**
     * Empty because this element's attributes are not read; any that appear are ignored.
     */
    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String s) {
        // Each branch assigns the field and the returned handler in one step, so the parser writes
        // into the object the field holds. For srgbClr, srgbColor and element are the same
        // SRgbColor.
        ElementHandler2 element = null;
        if ("scrgbClr".equals(s))
            element = scRgbColor = new ScRgbColor();
        else if ("srgbClr".equals(s))
            element = srgbColor = new SRgbColor();
        else if ("hslClr".equals(s))
            element = hslColor = new HslColor();
        else if ("sysClr".equals(s))
            element = sysColor = new SystemColor();
        else if ("schemeClr".equals(s))
            element = schemeColor = new SchemeColor();
        else if ("prstClr".equals(s))
            element = presetColor = new PresetColor();
        else
            throw new RuntimeException((new StringBuilder(
                    "Element 'CT_AlphaInverseEffect' sholdn't have child element '")).append(s).append("'!").toString());
        // Always non-null here, because every unknown tag has already thrown.
        return element;
    }
}
