/*
 * Draws a table shape. The constructor builds a style factory from the table properties and a
 * style from the holder. Each applyTransform call runs the base transform, lays the table out
 * afresh with a TextLayouter scaled by the view's scale factors, and has a ParagraphRenderer draw
 * the resulting TableLayout onto the canvas. The factory, style and default text chain are set
 * once and shared by every layout and draw.
 */
package com.lanrobex.office.powerpoint.view;

import android.graphics.Canvas;

import com.lanrobex.office.powerpoint.elementprops.StyledText;
import com.lanrobex.office.powerpoint.elementprops.TableElementContext;
import com.lanrobex.office.powerpoint.style.ParagraphDefaults;

/**
 * All three fields are set in the constructor and only read afterwards.
 */
public final class TableShapeView extends ShapeView {
    private com.lanrobex.office.powerpoint.resolve.TextPropertyChain fillStyle;
    private com.lanrobex.office.powerpoint.resolve.ShapeStyle pathGeometry;
    private com.lanrobex.office.powerpoint.resolve.ShapeStyleFactory pathFactory;
    public TableShapeView(com.lanrobex.office.powerpoint.view.text2.ViewUnits viewunits, com.lanrobex.office.powerpoint.shapestyle.StyleHolder styleholder, TableElementContext tableelementcontext, ScaleProvider scaleprovider) {
        // The base constructor runs first and keeps the table element, which applyTransform later
        // reads back through getShape.
        super(viewunits, styleholder, tableelementcontext, scaleprovider);
        // The style factory is built from the table properties before the style, because the style
        // is created through it.
        pathFactory = new com.lanrobex.office.powerpoint.resolve.ShapeStyleFactory(tableelementcontext.getTableProperties());
        pathGeometry = pathFactory.createStyle(styleholder.getContext(), styleholder.getStyle());
        // Starts from the shared default text style; this view never gives it a parent of its own.
        fillStyle = ParagraphDefaults.DEFAULT_CHAIN;

    }

    @Override
    public final void applyTransform(Canvas canvas) {
        // The base transform runs before the table is laid out and drawn, so the canvas already
        // carries whatever the base sets up.
        super.applyTransform(canvas);
        ((TableElementContext) getShape()).getCellList().toString();
        ((TableElementContext) getShape()).getTextSource().toString();
        ((TableElementContext) getShape()).getRowList().toString();
        ((TableElementContext) getShape()).getSpanList().toString();
        ((TableElementContext) getShape()).getParagraphList().toString();
        // A new layouter and table layout are made on every call, so nothing from an earlier draw
        // is reused.
        com.lanrobex.office.powerpoint.layout.TextLayouter textlayouter = new com.lanrobex.office.powerpoint.layout.TextLayouter();
        textlayouter.setUnits(getViewContext());
        // Wrap width is the view width times the horizontal scale, so a 200-wide shape at scale
        // 1.5 wraps at 300 pixels, truncated to int.
        textlayouter.setWrapWidth((int) (getWidth() * getScaleX2()));
        // The same horizontal and vertical scales that set the wrap width are passed on, so the
        // layouter measures in the same scaled units.
        textlayouter.setWidthScale(getScaleX2());
        textlayouter.setHeightScale(getScaleY2());
        textlayouter.setSource((StyledText) getShape());
        com.lanrobex.office.powerpoint.view.table.TableLayout tablelayout = new com.lanrobex.office.powerpoint.view.table.TableLayout();
        // Layout is redone on every transform, since this view keeps no flag or cached table
        // layout.
        textlayouter.layoutTable(tablelayout, getParentGroup().getStyleInfo(), fillStyle, pathFactory, pathGeometry);
        tablelayout.toString();
        // The renderer gets no bounds and no prebuilt layout; the table layout is passed at draw
        // time instead.
        com.lanrobex.office.powerpoint.view.text.ParagraphRenderer paragraphrenderer = new com.lanrobex.office.powerpoint.view.text.ParagraphRenderer(null, getViewContext(), null, (StyledText) getShape(), getParentGroup().getStyleInfo(), fillStyle);
        // Draws from the table layout just built, with the same factory and style the layout used,
        // so the drawn cells match the laid-out ones.
        paragraphrenderer.drawTextBody(tablelayout, canvas, pathFactory, pathGeometry);
    }
}
