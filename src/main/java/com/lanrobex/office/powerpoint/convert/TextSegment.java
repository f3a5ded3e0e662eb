/*
 * Holds one overlap of a paragraph run and a character run inside a text block, as
 * TextStyleBuilder cuts it. Its text, position, length and both runs are fixed at construction.
 * Only the measured length and the finished flag change afterwards, through measure, reset and
 * finish.
 */
package com.lanrobex.office.powerpoint.convert;

import com.lanrobex.office.powerpoint.interactive.PropertyTableHolder;
import com.lanrobex.office.powerpoint.interactive.ShapePropertiesBlock;

/**
 * A piece of a text block where one paragraph run and one character run overlap: its text, where it
 * starts, its length, the paragraph run (the style) and the character run (the holder), and
 * whether the runs end with it.
 */
final class TextSegment {

	private final TextStyleBuilder owner;
	private final String text;
	private final int start;
	private final int length;
	private final ShapePropertiesBlock style;
	private final PropertyTableHolder holder;
	private final boolean endsParagraphRun;
	private final boolean endsCharacterRun;
	/**
	 * -1 means not measured yet. measure sets it to the text's character count, and reset puts -1
	 * back.
	 */
	private int measured = -1;
	/**
	 * Starts false and only finish sets it. Nothing in this class clears it, so reset does not
	 * undo it.
	 */
	private boolean finished;

	TextSegment(TextStyleBuilder owner, String text, int start, int length, ShapePropertiesBlock style,
			PropertyTableHolder holder, boolean endsParagraphRun, boolean endsCharacterRun) {
		this.owner = owner;
		this.text = text;
		this.start = start;
		this.length = length;
		this.style = style;
		this.holder = holder;
		this.endsParagraphRun = endsParagraphRun;
		this.endsCharacterRun = endsCharacterRun;
	}

	/**
	 * Counts the characters of the segment's text.
	 */
	final void measure() {
		measured = text.length();
	}

	final int getStart() {
		return start;
	}

	final int getLength() {
		return length;
	}

	final ShapePropertiesBlock getStyle() {
		return style;
	}

	final PropertyTableHolder getHolder() {
		return holder;
	}

	/**
	 * Marks the segment as written.
	 */
	final void finish() {
		finished = true;
	}

	/**
	 * Forgets the measured length, so it is counted again when asked.
	 */
	final void reset() {
		measured = -1;
	}

	final boolean isFinished() {
		return finished;
	}
}
