package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.records.slide.BinaryBlobAtom;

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

	public final BinaryBlobAtom getPrimaryAction() {
		int i = 0;
		while (i != this.children.length) {
			if (this.children[i] instanceof BinaryBlobAtom && this.children[i].getInstance() == 0) {
				return (BinaryBlobAtom) this.children[i];
			}
			++i;
		}
		return null;
	}

	public final BinaryBlobAtom getSecondaryAction() {
		int i = 0;
		while (i != this.children.length) {
			if (this.children[i] instanceof BinaryBlobAtom && 1 == this.children[i].getInstance()) {
				return (BinaryBlobAtom) this.children[i];
			}
			++i;
		}
		return null;
	}

	public final BinaryBlobAtom getTertiaryAction() {
		int i = 0;
		while (i != this.children.length) {
			if (this.children[i] instanceof BinaryBlobAtom && 2 == this.children[i].getInstance()) {
				return (BinaryBlobAtom) this.children[i];
			}
			++i;
		}
		return null;
	}

	public final BinaryBlobAtom getQuaternaryAction() {
		int i = 0;
		while (i != this.children.length) {
			if (this.children[i] instanceof BinaryBlobAtom && 3 == this.children[i].getInstance()) {
				return (BinaryBlobAtom) this.children[i];
			}
			++i;
		}
		return null;
	}
}
