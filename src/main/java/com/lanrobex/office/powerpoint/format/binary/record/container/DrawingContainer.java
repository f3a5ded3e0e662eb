/*
 * DrawingContainer reads the record header, then walks the Escher records in its body. It keeps
 * the first drawing container record, wrapped, as the shape tree.
 */
package com.lanrobex.office.powerpoint.format.binary.record.container;

import com.lanrobex.office.common.drawing.escher.EscherContainerRecord;
import com.lanrobex.office.common.drawing.escher.EscherRecord;
import com.lanrobex.office.common.drawing.escher.EscherRecordFactory;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.record.ppt.binary.slide.SlideContainerRecord;

/**
 * The drawing of a slide, master or notes (type 1036): its data is the drawing's Escher records.
 */
public class DrawingContainer extends RecordAtom {
	public static final int TYPE = 1036;

	private SlideContainerRecord shapeTree;

	public DrawingContainer(byte[] data, int start, int length) {
		readHeader(data, start);
		EscherRecordFactory factory = new EscherRecordFactory();
		int pos = start + 8;
		int end = start + 8 + getLength();
		// The loop runs while a whole 8-byte record header still fits. With a getLength() of 100,
		// the body spans start+8 to start+108, and pos moves on by the byte count that fillFields
		// reports.
		while (pos + 8 <= end) {
			EscherRecord record = factory.createRecord(data, pos);
			pos += record.fillFields(data, pos, factory);
			// the drawing container (0xF002)
			if (shapeTree == null && record.getRecordId() == 0xF002 && record instanceof EscherContainerRecord) {
				shapeTree = new SlideContainerRecord((EscherContainerRecord) record);
			}
		}
	}

	/**
	 * @return the drawing's shapes and background, or null.
	 */
	public final SlideContainerRecord getShapeTree() {
		return shapeTree;
	}
}
