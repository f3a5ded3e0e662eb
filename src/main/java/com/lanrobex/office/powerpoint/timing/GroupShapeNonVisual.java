package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.NonVisualDrawingProps;
import com.lanrobex.office.powerpoint.drawingml.elements.NonVisualGroupShapeProps;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * Parses nvGrpSpPr. The three fields stay null until the matching child appears, and the last
 * occurrence wins.
 */
public final class GroupShapeNonVisual extends ElementHandler2 {
    public NonVisualDrawingProps drawingProps;
    public NonVisualGroupShapeProps groupLocks;
    public ApplicationNonVisualDrawingProps appProps;

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        if ("cNvPr".equals(uri)) {
            this.drawingProps = new NonVisualDrawingProps();
            return this.drawingProps;
        }
        if ("cNvGrpSpPr".equals(uri)) {
            this.groupLocks = new NonVisualGroupShapeProps();
            return this.groupLocks;
        }
        if ("nvPr".equals(uri)) {
            this.appProps = new ApplicationNonVisualDrawingProps();
            return this.appProps;
        }
        // An unexpected child aborts the parse.
        throw new RuntimeException("Element 'CT_GroupShapeNonVisual' sholdn't have child element '" + uri + "'!");
    }
}
