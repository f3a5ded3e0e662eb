/*
 * Applies the render target's path buffer as the clip, combining it by a Region.Op that parsing
 * decodes from one int through ClipRecord.opFromCode.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Region;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.drawing.common.ClipRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class SelectClipPathRecord extends ClipRecord {

	/**
	 * Defaults to UNION until parseRecord replaces the mode.
	 */
	public SelectClipPathRecord() {
		super(67, Region.Op.UNION);
	}

	public SelectClipPathRecord(Region.Op op) {
		super(67, op);
	}

	@Override
	public final void draw(RenderTarget target) {
		applyClip(target, target.getPathBuffer());
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		super.mode = ClipRecord.opFromCode(reader.readInt());
	}
}
