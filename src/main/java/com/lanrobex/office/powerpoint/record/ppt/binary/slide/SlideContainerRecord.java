/*
 * Wraps one Escher container and looks up a direct child by record type on each call, without
 * caching the result. Both getters cast the record that findChild returns and fall back to null
 * otherwise.
 */
package com.lanrobex.office.powerpoint.record.ppt.binary.slide;

import com.lanrobex.office.common.drawing.escher.EscherContainerRecord;
import com.lanrobex.office.common.drawing.escher.EscherRecord;

/**
 * The Escher drawing container of a slide: the group of its shapes and its background shape.
 */
public final class SlideContainerRecord {

	private final EscherContainerRecord container;

	public SlideContainerRecord(EscherContainerRecord container) {
		this.container = container;
	}

	/**
	 * @return the top shape group (0xF003), or null.
	 */
	public final EscherContainerRecord getShapes() {
		EscherRecord group = container.findChild(0xF003);
		// instanceof is false for null, so a child that is missing and a child that is not a
		// container both give null.
		return group instanceof EscherContainerRecord ? (EscherContainerRecord) group : null;
	}

	/**
	 * @return the background shape (the drawing's own shape container 0xF004), or null.
	 */
	public final EscherContainerRecord getBackground() {
		EscherRecord shape = container.findChild(0xF004);
		return shape instanceof EscherContainerRecord ? (EscherContainerRecord) shape : null;
	}
}
