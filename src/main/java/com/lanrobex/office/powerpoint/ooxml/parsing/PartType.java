/*
 * Lists the kinds of part a presentation package is read from, covering both package-level and
 * slide-level parts.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

/**
 * The kinds of package parts a presentation is read from.
 */
public enum PartType {
	ContentTypes, Relationships, CoreProperties, ApplicationProperties, Presentation, PresentationProperties, ViewProperties, TableStyles, CommentAuthors, Comments, SlideMaster, SlideLayout, Slide, NotesMaster, NotesSlide, handoutMaster, Theme
}
