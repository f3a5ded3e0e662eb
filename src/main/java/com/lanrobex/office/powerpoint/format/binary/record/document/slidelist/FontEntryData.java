/*
 * FontEntryData is an immutable holder of four int fields that SlidePersistAtom fills from its
 * body, in the order persist id, flags, text count and slide id.
 */
package com.lanrobex.office.powerpoint.format.binary.record.document.slidelist;

/**
 * The fields of a slide persist atom: the persist id of the slide's record, its flags, the number
 * of its text blocks and its slide id.
 */
public final class FontEntryData {

	private final int persistId;
	private final int flags;
	private final int textCount;
	private final int slideId;

	/**
	 * Values are kept exactly as passed; nothing checks them.
	 */
	public FontEntryData(int persistId, int flags, int textCount, int slideId) {
		this.persistId = persistId;
		this.flags = flags;
		this.textCount = textCount;
		this.slideId = slideId;
	}

	public final int getPersistId() {
		return persistId;
	}

	public final int getFlags() {
		return flags;
	}

	public final int getTextCount() {
		return textCount;
	}

	public final int getSlideId() {
		return slideId;
	}
}
