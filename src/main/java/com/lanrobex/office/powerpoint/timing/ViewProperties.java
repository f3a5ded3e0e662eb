/*
 * Holds presentation view settings: the last view and a show-comments flag from attributes, plus
 * one handler per view kind, grid spacing and extensions from children. Children are created on
 * demand into separate fields, so a view kind that never appears stays null and a repeated one
 * keeps only the last handler.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.PositiveSize2D;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class ViewProperties extends ElementHandler2 {

	/**
	 * Kept when the attribute is absent; a present value replaces it as given, without checking it
	 * against known views.
	 */
	public String lastView = "sldView";

	public boolean showComments = true;

	public NormalViewProperties normalView;

	public SlideViewProperties slideView;

	public OutlineViewProperties outlineView;

	public NotesTextViewProperties notesTextView;

	public SlideSorterViewProperties sorterView;

	public NotesViewProperties notesView;

	public PositiveSize2D gridSpacing;

	public ExtensionList extList;

	@Override
	public void readAttributes(Attributes attrs) {
		String str = attrs.getValue("lastView");
		if (str != null) {
			lastView = new String(str);
		}
		str = attrs.getValue("showComments");
		if (str != null) {
			// Defaults to true, so only a present value other than "true" in any case or "1", such
			// as "0", turns it off.
			showComments = Boolean.parseBoolean(str) || "1".equals(str);
		}
	}

	@Override
	public ElementHandler2 newChild(String name) {
		if ("normalViewPr".equals(name)) {
			normalView = new NormalViewProperties();
			return normalView;
		} else if ("slideViewPr".equals(name)) {
			slideView = new SlideViewProperties();
			return slideView;
		} else if ("outlineViewPr".equals(name)) {
			outlineView = new OutlineViewProperties();
			return outlineView;
		} else if ("notesTextViewPr".equals(name)) {
			notesTextView = new NotesTextViewProperties();
			return notesTextView;
		} else if ("sorterViewPr".equals(name)) {
			sorterView = new SlideSorterViewProperties();
			return sorterView;
		} else if ("notesViewPr".equals(name)) {
			notesView = new NotesViewProperties();
			return notesView;
		} else if ("gridSpacing".equals(name)) {
			gridSpacing = new PositiveSize2D();
			return gridSpacing;
		} else if ("extLst".equals(name)) {
			extList = new ExtensionList();
			return extList;
		}
		throw new RuntimeException(
				"Element 'CT_ViewProperties' sholdn't have child element '"
						+ name + "'!");
	}
}
