package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.records.slide.FontEmbedDataBlob;

public final class InteractionEntry {

	private FontEntityAtom hyperlink;
	private BinaryRecord[] children;

	public InteractionEntry(FontEntityAtom hyperlink, BinaryRecord[] children) {
		this.hyperlink = hyperlink;
		this.children = children;
	}

	public final FontEntityAtom getHyperlink() {
		return this.hyperlink;
	}

	public final FontEmbedDataBlob getPrimaryAction() {
		int i = 0;
		while (i != this.children.length) {
			if (this.children[i] instanceof FontEmbedDataBlob && this.children[i].getInstance() == 0) {
				return (FontEmbedDataBlob) this.children[i];
			}
			++i;
		}
		return null;
	}

	public final FontEmbedDataBlob getSecondaryAction() {
		int i = 0;
		while (i != this.children.length) {
			if (this.children[i] instanceof FontEmbedDataBlob && 1 == this.children[i].getInstance()) {
				return (FontEmbedDataBlob) this.children[i];
			}
			++i;
		}
		return null;
	}

	public final FontEmbedDataBlob getTertiaryAction() {
		int i = 0;
		while (i != this.children.length) {
			if (this.children[i] instanceof FontEmbedDataBlob && 2 == this.children[i].getInstance()) {
				return (FontEmbedDataBlob) this.children[i];
			}
			++i;
		}
		return null;
	}

	public final FontEmbedDataBlob getQuaternaryAction() {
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
