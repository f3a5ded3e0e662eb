/*
 * SlideContainer reads its header, builds the child records that follow it, and keeps the slide
 * atom, the drawing and the first colour scheme. getShapeTree reaches through the drawing to its
 * parsed shape tree.
 */
package com.lanrobex.office.powerpoint.format.binary.records.atoms;

import com.lanrobex.office.powerpoint.format.binary.record.container.DrawingContainer;
import com.lanrobex.office.powerpoint.format.binary.record.container.SlideAtom;
import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import com.lanrobex.office.powerpoint.record.ppt.binary.slide.SlideContainerRecord;

/**
 * A slide (type 1006): its atom, its drawing and its colour scheme.
 */
public class SlideContainer extends RecordContainer {
	public static final int TYPE = 1006;

	private SlideAtom slideAtom;
	private DrawingContainer drawing;
	private ColorSchemeAtom colorScheme;

	public SlideContainer(byte[] data, int start, int length) {
		readHeader(data, start);
		// length counts the 8-byte header, so the children cover length - 8 bytes from start + 8.
		childRecords = BinaryRecord.createChildRecords(data, start + 8, length - 8);
		for (int i = 0; i < childRecords.length; i++) {
			BinaryRecord child = childRecords[i];
			if (child instanceof SlideAtom) {
				// The last slide atom and the last drawing win, unlike the scheme, where the first
				// is kept.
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

	public final DrawingContainer getDrawing() {
		return drawing;
	}

	public final ColorSchemeAtom getColorScheme() {
		return colorScheme;
	}

	/**
	 * @return the drawing's shapes and background, or null.
	 */
	public final SlideContainerRecord getShapeTree() {
		// Null either when there is no drawing child or when the drawing held no drawing container
		// record.
		return drawing == null ? null : drawing.getShapeTree();
	}
}
