/*
 * Eight constants naming document views; values only, with no behaviour.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Document views (ST_ViewType).
 */
public enum ViewType {
	HandoutView, NotesMasterView, NotesView, OutlineView, SlideMasterView, SlideSorterView, SlideThumbnailView, SlideView
}
