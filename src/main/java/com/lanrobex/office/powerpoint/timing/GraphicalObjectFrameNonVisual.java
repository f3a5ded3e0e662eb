package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.NonVisualDrawingProps;
import com.lanrobex.office.powerpoint.drawingml.elements.NonVisualGraphicFrameProps;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * Parses nvGraphicFramePr into its three optional parts. Any part that is absent stays null.
 */
public final class GraphicalObjectFrameNonVisual extends ElementHandler2 {
    public NonVisualDrawingProps drawingProps;
    public NonVisualGraphicFrameProps graphicFrameLocks;
    public ApplicationNonVisualDrawingProps appProps;

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        // Each match returns at once, so the checks do not depend on order. A repeated child
        // replaces the stored one.
        if ("cNvPr".equals(uri)) {
            this.drawingProps = new NonVisualDrawingProps();
            return this.drawingProps;
        }
        if ("cNvGraphicFramePr".equals(uri)) {
            this.graphicFrameLocks = new NonVisualGraphicFrameProps();
            return this.graphicFrameLocks;
        }
        if ("nvPr".equals(uri)) {
            this.appProps = new ApplicationNonVisualDrawingProps();
            return this.appProps;
        }
        throw new RuntimeException("Element 'CT_GraphicalObjectFrameNonVisual' sholdn't have child element '" + uri + "'!");
    }
}
