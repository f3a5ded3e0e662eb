/*
 * Lays out and draws styled text inside a path shape's bounds. The constructor builds a paragraph
 * property object and a text property chain from the text element context; when the context is
 * inverted, the chain gets a parent taken from the style holder. Text layout is lazy: the
 * constructor, refresh and syncFrom only raise a flag, and the next applyTransform rebuilds the
 * layout once before drawing. syncFrom makes both property objects inherit from another
 * PlaceholderView's.
 */
package com.lanrobex.office.powerpoint.view;

import com.shared.util.check.Checks;
import android.graphics.Canvas;

import com.lanrobex.office.powerpoint.elementprops.StyledText;
import com.lanrobex.office.powerpoint.elementprops.TextElementContext;
import com.lanrobex.office.powerpoint.view.text2.ViewUnits;

public class PlaceholderView extends com.lanrobex.office.powerpoint.view.PathShapeView {

	private com.lanrobex.office.powerpoint.resolve.TextPropertyChain textStyle;
	private com.lanrobex.office.powerpoint.resolve.ParagraphProperties paragraphStyle;
	/**
	 * Result of the most recent layout; null until the first applyTransform call, and replaced on
	 * each relayout.
	 */
	com.lanrobex.office.powerpoint.view.table.LayoutCellBase layout = null;

	/**
	 * Raised whenever the text or its inherited styles may have changed, cleared when
	 * applyTransform relays out, so layout runs at most once per change.
	 */
	private boolean needsLayout;

	public PlaceholderView(com.lanrobex.office.powerpoint.view.text2.ViewUnits viewunits, com.lanrobex.office.powerpoint.shapestyle.StyleHolder styleholder, TextElementContext textelementcontext, ScaleProvider scaleprovider) {
		super(viewunits, styleholder, textelementcontext, scaleprovider);
		paragraphStyle = new com.lanrobex.office.powerpoint.resolve.ParagraphProperties(textelementcontext.getCharProps());
		textStyle = new com.lanrobex.office.powerpoint.resolve.TextPropertyChain(textelementcontext.getParaProps());
		if (textelementcontext.isInverted()) {
			// The parent is chosen by bullet style: Title inherits from the fill format, Body from
			// the line format, anything else from the shadow format.
			if (textelementcontext.getPlaceholder().getBulletStyle() == com.lanrobex.office.powerpoint.types.PlaceholderType.Title)
				textStyle.setParent(new com.lanrobex.office.powerpoint.resolve.TextPropertyChain(styleholder.getFillFormat()));
			else if (textelementcontext.getPlaceholder().getBulletStyle() == com.lanrobex.office.powerpoint.types.PlaceholderType.Body)
				textStyle.setParent(new com.lanrobex.office.powerpoint.resolve.TextPropertyChain(styleholder.getLineFormat()));
			else {
				textStyle.setParent(new com.lanrobex.office.powerpoint.resolve.TextPropertyChain(styleholder.getShadowFormat()));
			}
		}
		// The first applyTransform call will lay out the text.
		needsLayout = true;
	}

	@Override
	public final void refresh() {
		super.refresh();
		needsLayout = true;
	}

	@Override
	public final void applyTransform(Canvas canvas) {
		super.applyTransform(canvas);
		if (needsLayout) {
			needsLayout = false;
			layout = new com.lanrobex.office.powerpoint.view.table.LayoutCellBase();
			ViewUnits viewUnits = getViewContext();
			// The layouter gets the shape's text, the units and a wrap width, then fills layout
			// using the parent group's style info and textStyle.
			com.lanrobex.office.powerpoint.layout.TextLayouter textlayouter = new com.lanrobex.office.powerpoint.layout.TextLayouter();
			textlayouter.setSource((StyledText) getShape());
			// With word wrap, bounds 400 px wide and 10 px insets on each side give a wrap width
			// of 380. The fallback 2147483647 is Integer.MAX_VALUE.
			textlayouter.setUnits(viewUnits);
			// without word wrap the text gets an unlimited width
			textlayouter.setWrapWidth(paragraphStyle.isWordWrap() ? (int) (getBounds().getWidth() - viewUnits.emuToPixels(paragraphStyle.getLeftInset())
					- viewUnits.emuToPixels(paragraphStyle.getRightInset())) : 2147483647);
			textlayouter.layout(layout, getParentGroup().getStyleInfo(), textStyle);
		}
		String s = "" + (getBounds() == null);
		String s1 = ((TextElementContext) getShape()).getLabel() + " : " + ((TextElementContext) getShape()).getDetail();
		// Text starts at the bounds' left edge plus the left inset in pixels, and at the bounds'
		// top.
		int i = getBounds().getLeft() + (int) getViewContext().emuToPixels(paragraphStyle.getLeftInset());
		int j = getBounds().getTop();
		if (paragraphStyle.isFirstLineAdjusted()) {
			com.lanrobex.office.powerpoint.resolve.ParagraphStyle paragraphstyle = new com.lanrobex.office.powerpoint.resolve.ParagraphStyle(textStyle);
			paragraphstyle.loadFrom((StyledText) getShape(), 0);
			int k = paragraphstyle.getSpaceBeforeType();
			int l = paragraphstyle.getSpaceBefore();
			// Unless the first paragraph's space-before type is 1, its space-before (in
			// centipoints) moves the start upward. For example, a top of 100 and a converted 12 px
			// gives y = 88.
			if (k != 1)
				j = (int) ((double) j - getViewContext().centipointsToPixels(l));
			paragraphstyle.loadFrom((StyledText) getShape(), ((TextElementContext) getShape()).getTextLength() - 1);
			paragraphstyle.getSpaceAfterType();
			paragraphstyle.getSpaceAfter();
		}
		// Drawing happens on every call and reuses the cached layout even when no relayout was
		// needed.
		com.lanrobex.office.powerpoint.view.text.ParagraphRenderer paragraphrenderer = new com.lanrobex.office.powerpoint.view.text.ParagraphRenderer(getBounds(), getViewContext(), layout,
				(StyledText) getShape(), getParentGroup().getStyleInfo(), textStyle);
		paragraphrenderer.drawParagraphs(i, j, 0, canvas);
	}

	@Override
	public final void syncFrom(ShapeView shapeview) {
		super.syncFrom(shapeview);
		// The cast below relies on this check that the other view is also a PlaceholderView.
		Checks.checkState(com.lanrobex.office.powerpoint.view.PlaceholderView.class.isInstance(shapeview));
		PlaceholderView placeholderview = (PlaceholderView) shapeview;
		// Paragraph properties are reset before they are re-parented; the text chain is only
		// re-parented.
		paragraphStyle.reset();
		paragraphStyle.setParent(placeholderview.paragraphStyle);
		textStyle.setParent(placeholderview.textStyle);
		// Because the inherited styles changed, the next applyTransform relays out the text, and
		// invalidate schedules a redraw.
		needsLayout = true;
		invalidate();
	}

}
