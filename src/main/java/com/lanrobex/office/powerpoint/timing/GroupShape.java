package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.drawingml.elements.GroupShapeProperties;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.AlternateContent;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * Parses grpSp. Nested shapes of every kind share one list in document order, and groups can nest
 * through GroupShape itself.
 */
public final class GroupShape extends ElementHandler2 {
    public GroupShapeNonVisual nonVisualProps;
    public GroupShapeProperties groupProps;
    /**
     * Mixed types, so callers must check the runtime class of each entry.
     */
    public List<ElementHandler2> shapes = new ArrayList<ElementHandler2>();
    public ExtensionListModify extensionList;
    public List<AlternateContent> alternates = new ArrayList<AlternateContent>();
    
    @Override
    public final void readAttributes(Attributes attributes) {
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        if ("nvGrpSpPr".equals(uri)) {
            this.nonVisualProps = new GroupShapeNonVisual();
            return this.nonVisualProps;
        }
        if ("grpSpPr".equals(uri)) {
            this.groupProps = new GroupShapeProperties();
            return this.groupProps;
        }
        // Every shape kind is appended rather than assigned, which keeps both the order and any
        // duplicates.
        if ("sp".equals(uri)) {
            Shape shape = new Shape();
            shapes.add(shape);
            return shape;
        }
        if ("grpSp".equals(uri)) {
            GroupShape groupShape = new GroupShape();
            shapes.add(groupShape);
            return groupShape;
        }
        if ("graphicFrame".equals(uri)) {
            GraphicalObjectFrame graphicalObjectFrame = new GraphicalObjectFrame();
            shapes.add(graphicalObjectFrame);
            return graphicalObjectFrame;
        }
        if ("cxnSp".equals(uri)) {
            Connector connector = new Connector();
            shapes.add(connector);
            return connector;
        }
        if ("pic".equals(uri)) {
            Picture picture = new Picture();
            shapes.add(picture);
            return picture;
        }
        if ("extLst".equals(uri)) {
            this.extensionList = new ExtensionListModify();
            return this.extensionList;
        }
        // Alternate content goes in its own list, so its position relative to the shapes is lost.
        if ("AlternateContent".equals(uri)) {
            AlternateContent alternateContent = new AlternateContent();
            alternates.add(alternateContent);
            return alternateContent;
        }
        // Unknown children stop parsing instead of being ignored.
        throw new RuntimeException("Element 'CT_GroupShape' sholdn't have child element '" + uri + "'!");
    }
}
