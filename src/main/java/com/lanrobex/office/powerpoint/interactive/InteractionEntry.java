/*
 * Holds a FontEntityAtom together with an array of child records and picks out FontEmbedDataBlob
 * children by their record instance value. Each getter walks the children in order and returns the
 * first blob whose instance is 0, 1, 2 or 3, or null when no such child exists.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.records.slide.FontEmbedDataBlob;

public final class InteractionEntry {

	private FontEntityAtom fontEntity;
	private BinaryRecord[] children;

	public InteractionEntry(FontEntityAtom fontEntity, BinaryRecord[] children) {
		this.fontEntity = fontEntity;
		this.children = children;
	}

	public final FontEntityAtom getFontEntity() {
		return this.fontEntity;
	}

	public final FontEmbedDataBlob getRegularEmbedData() {
		int i = 0;
		// Linear scan from index 0: for children [blob with instance 1, blob with instance 0] this
		// returns the second element, and an empty array returns null at once.
		while (i != this.children.length) {
			if (this.children[i] instanceof FontEmbedDataBlob && this.children[i].getInstance() == 0) {
				return (FontEmbedDataBlob) this.children[i];
			}
			++i;
		}
		return null;
	}

	public final FontEmbedDataBlob getBoldEmbedData() {
		int i = 0;
		while (i != this.children.length) {
			// Same scan as above but matching instance 1; the two getters below differ only in
			// matching 2 and 3.
			if (this.children[i] instanceof FontEmbedDataBlob && 1 == this.children[i].getInstance()) {
				return (FontEmbedDataBlob) this.children[i];
			}
			++i;
		}
		return null;
	}

	public final FontEmbedDataBlob getItalicEmbedData() {
		int i = 0;
		while (i != this.children.length) {
			if (this.children[i] instanceof FontEmbedDataBlob && 2 == this.children[i].getInstance()) {
				return (FontEmbedDataBlob) this.children[i];
			}
			++i;
		}
		return null;
	}

	public final FontEmbedDataBlob getBoldItalicEmbedData() {
		int i = 0;
		while (i != this.children.length) {
			if (this.children[i] instanceof FontEmbedDataBlob && 3 == this.children[i].getInstance()) {
				return (FontEmbedDataBlob) this.children[i];
			}
			++i;
		}
		return null;
	}
}
