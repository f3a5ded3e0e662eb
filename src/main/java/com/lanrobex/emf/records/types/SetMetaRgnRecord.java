/*
 * Has no payload: parseRecord reads nothing whatever recordSize says, and drawing consists solely
 * of the target's resetClip call.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.base.RenderTarget;

public final class SetMetaRgnRecord extends ParsedRecord {
	public SetMetaRgnRecord() {
		super(28);
	}

	@Override
	public final void draw(RenderTarget target) {
		target.resetClip();
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) {
	}

	

}
