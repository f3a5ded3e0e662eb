/*
 * Builds a paragraph from an optional properties handler, an ordered run list, and
 * end-of-paragraph character properties. Runs, line breaks and fields all go into the same runs
 * list in the order their r, br and fld children arrive, which keeps their interleaving. Other
 * children throw.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

public final class TextParagraphHandler extends ElementHandler2 {
    public TextParagraphProperties pPr;
    /**
     * Mixed element types share one list, so callers must check each entry's class with instanceof
     * before using it.
     */
    public List runs; // RegularTextRun, TextLineBreakHandler or TextFieldHandler
    public TextCharacterPropertiesHandler endParaRPr;

    public TextParagraphHandler() {
        super();
        // Created empty, so a paragraph with no runs gives an empty list, never null.
        runs = new ArrayList<ElementHandler2>();
    }

    @Override
    public final void readAttributes(Attributes attributes) {

    }

    @Override
    public final ElementHandler2 newChild(String name) {
        if ("pPr".equals(name)) {
            this.pPr = new TextParagraphProperties();
            return this.pPr;
        }
        if ("r".equals(name)) {
            RegularTextRun run = new RegularTextRun();
            this.runs.add(run);
            return run;
        }
        if ("br".equals(name)) {
            TextLineBreakHandler lbreak = new TextLineBreakHandler();
            this.runs.add(lbreak);
            return lbreak;
        }
        if ("fld".equals(name)) {
            TextFieldHandler field = new TextFieldHandler();
            this.runs.add(field);
            return field;
        }
        if ("endParaRPr".equals(name)) {
            endParaRPr = new TextCharacterPropertiesHandler();
            return endParaRPr;            
        }
        throw new RuntimeException("Element 'CT_TextParagraph' sholdn't have child element '" + name + "'!");
    }
}
