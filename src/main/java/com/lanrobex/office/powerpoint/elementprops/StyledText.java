/*
 * StyledText lets a reader walk text run by run. getPosition finds where the run of a kind that
 * covers an offset starts, getSpanLength gives that run's length, and getProperties and getText
 * read its properties and characters.
 */
package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.types.PropertyKind;
import com.lanrobex.office.powerpoint.style.ColorRef;

/**
 * Text with runs of properties (paragraphs, spans, table rows and cells): its characters, and for
 * each kind of run, where the run at an offset starts, how long it is and its properties.
 */
public interface StyledText {

	CharSequence getText(int start, int end);

	/**
	 * @return the offset where the run of the kind that holds the offset starts.
	 */
	int getPosition(int offset, PropertyKind kind);

	/**
	 * @return the length of the run of the kind that starts at the offset.
	 */
	int getSpanLength(int start, PropertyKind kind);

	ColorRef getProperties(int offset, PropertyKind kind);
}
