/*
 * Sets the inherited bounds as the viewport extent and then calls applyMapping; parsing comes from
 * RectRecord.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.records.drawing.common.RectRecord;
import com.lanrobex.emf.base.RenderTarget;

public class SetViewportExtExRecord extends RectRecord {
	public SetViewportExtExRecord() {
		super(11);
	}
	public SetViewportExtExRecord(int type) {
		super(type);
	}
	@Override
	public final void draw(RenderTarget target) {
			target.setViewportExt(bounds);
			target.applyMapping();
	}

	
}
