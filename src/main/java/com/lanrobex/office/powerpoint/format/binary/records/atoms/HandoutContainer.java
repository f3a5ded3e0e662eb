/*
 * HandoutContainer reads its header, builds its child records from the bytes after the 8-byte
 * header, and picks out the slide atom, the drawing and the colour scheme by type.
 */
package com.lanrobex.office.powerpoint.format.binary.records.atoms;

import com.lanrobex.office.powerpoint.format.binary.record.container.DrawingContainer;
import com.lanrobex.office.powerpoint.format.binary.record.container.SlideAtom;
import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * The handout master (type 4041): its drawing and colour scheme.
 */
public class HandoutContainer extends RecordContainer {
	public static final int TYPE = 4041;

	private SlideAtom slideAtom;
	private DrawingContainer drawing;
	private ColorSchemeAtom colorScheme;

	public HandoutContainer(byte[] data, int start, int length) {
		readHeader(data, start);
		// length counts the header, so the children span length - 8 bytes starting at start + 8.
		childRecords = BinaryRecord.createChildRecords(data, start + 8, length - 8);
		for (int i = 0; i < childRecords.length; i++) {
			BinaryRecord child = childRecords[i];
			if (child instanceof SlideAtom) {
				// The slide atom and the drawing take the last of their kind, while the scheme
				// below keeps the first.
				slideAtom = (SlideAtom) child;
			} else if (child instanceof DrawingContainer) {
				drawing = (DrawingContainer) child;
			} else if (child instanceof ColorSchemeAtom) {
				// the first scheme is the one in use, the others are alternatives
				if (colorScheme == null) {
					colorScheme = (ColorSchemeAtom) child;
				}
			}
		}
	}

	public final SlideAtom getSlideAtom() {
		return slideAtom;
	}

	/**
	 * Null when no drawing child was found.
	 */
	public final DrawingContainer getDrawing() {
		return drawing;
	}

	public final ColorSchemeAtom getColorScheme() {
		return colorScheme;
	}
}
