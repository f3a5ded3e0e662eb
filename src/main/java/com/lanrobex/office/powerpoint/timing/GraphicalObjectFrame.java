package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.GraphicalObject;
import com.lanrobex.office.powerpoint.drawingml.elements.Transform2D;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * Parses a graphicFrame element. Each single child fills one field, and a repeat of a child
 * overwrites that field.
 */
public final class GraphicalObjectFrame extends ElementHandler2 {
    public GraphicalObjectFrameNonVisual nonVisualProps;
    public Transform2D transform;
    public GraphicalObject graphic;
    public ExtensionListModify extensionList;

    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        ElementHandler2 child;
        if ("nvGraphicFramePr".equals(uri)) {
            this.nonVisualProps = new GraphicalObjectFrameNonVisual();
            child = this.nonVisualProps;
        } else if ("xfrm".equals(uri)) {
            this.transform = new Transform2D();
            child = this.transform;
        } else if ("graphic".equals(uri)) {
            this.graphic = new GraphicalObject();
            child = this.graphic;
        } else if ("extLst".equals(uri)) {
            this.extensionList = new ExtensionListModify();
            child = this.extensionList;
        } else {
            // Any child not listed here fails the parse with a RuntimeException.
            throw new RuntimeException("Element 'CT_GraphicalObjectFrame' sholdn't have child element '" + uri + "'!");
        }
        return child;
    }
}
