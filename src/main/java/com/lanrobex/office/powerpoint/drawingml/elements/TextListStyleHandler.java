/*
 * Collects paragraph properties per list level: a default set from defPPr, one set for each of
 * levels 1 to 9 from lvl1pPr through lvl9pPr, and an extension list. Every set uses the same
 * TextParagraphProperties handler type, and a level whose element is absent stays null. The
 * element has no attributes of its own.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TextListStyleHandler extends ElementHandler2 {
    public TextParagraphProperties defPPr;
    /**
     * level1Props to level9Props map one-to-one to lvl1pPr through lvl9pPr; there is no array, so
     * adding a level means adding a new field and a new branch.
     */
    public TextParagraphProperties level1Props;
    public TextParagraphProperties level2Props;
    public TextParagraphProperties level3Props;
    public TextParagraphProperties level4Props;
    public TextParagraphProperties level5Props;
    public TextParagraphProperties level6Props;
    public TextParagraphProperties level7Props;
    public TextParagraphProperties level8Props;
    public TextParagraphProperties level9Props;
    public OfficeArtExtensionList extLst;
    
    @Override
    public final void readAttributes(Attributes attributes) {
        
    }

    @Override
    public final ElementHandler2 newChild(String name) {
        // Names are matched exactly; for example "lvl10pPr" or "LVL1PPR" matches no branch and
        // reaches the throw below.
        if ("defPPr".equals(name)) {
            defPPr = new TextParagraphProperties();
            return defPPr;
        }
        if ("lvl1pPr".equals(name)) {
            level1Props = new TextParagraphProperties();
            return level1Props;
        }
        if ("lvl2pPr".equals(name)) {
            level2Props = new TextParagraphProperties();
            return level2Props;
        }
        if ("lvl3pPr".equals(name)) {
            level3Props = new TextParagraphProperties();
            return level3Props;
        }
        if ("lvl4pPr".equals(name)) {
            level4Props = new TextParagraphProperties();
            return level4Props;
        }
        if ("lvl5pPr".equals(name)) {
            level5Props = new TextParagraphProperties();
            return level5Props;
        }
        if ("lvl6pPr".equals(name)) {
            level6Props = new TextParagraphProperties();
            return level6Props;
        }
        if ("lvl7pPr".equals(name)) {
            level7Props = new TextParagraphProperties();
            return level7Props;
        }
        if ("lvl8pPr".equals(name)) {
            level8Props = new TextParagraphProperties();
            return level8Props;
        }
        if ("lvl9pPr".equals(name)) {
            level9Props = new TextParagraphProperties();
            return level9Props;
        }
        if ("extLst".equals(name)) {
            extLst = new OfficeArtExtensionList();
            return extLst;
        }
        // Throws RuntimeException with the unexpected child name, which ends handling of this
        // element.
        throw new RuntimeException("Element 'CT_TextListStyle' sholdn't have child element '" + name + "'!");
    }
}
