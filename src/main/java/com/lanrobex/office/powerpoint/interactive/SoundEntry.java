package com.lanrobex.office.powerpoint.interactive;

/**
 * A range atom and the TextListAtom that follows it.
 */
public final class SoundEntry {

	private final RangeAtom range;
	private final TextListAtom texts;

	public SoundEntry(RangeAtom range, TextListAtom texts) {
		this.range = range;
		this.texts = texts;
	}

	public final RangeAtom getRange() {
		return range;
	}

	public final TextListAtom getTexts() {
		return texts;
	}
}
