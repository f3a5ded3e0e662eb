/*
 * Owns the primary store that appended text is written to, plus a secondary store that is created
 * only when requested.
 */
package com.lanrobex.office.powerpoint.text.piecetable;

import java.io.Serializable;

public final class TextHolder implements Serializable {
	protected CharStore primary;
	protected CharStore secondary;

	public TextHolder(String initialPrimary, boolean hasSecondary) {
		primary = new StringBufferStore();
		if (hasSecondary) {
			secondary = new StringBufferStore();
		}
	}

	public final CharStore getPrimary() {
		return primary;
	}
}
