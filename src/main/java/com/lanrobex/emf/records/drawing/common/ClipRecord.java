/*
 * Base for clip records: it stores a Region.Op and uses it to combine a given path into the target
 * canvas clip.
 */
package com.lanrobex.emf.records.drawing.common;

import android.graphics.Path;
import android.graphics.Region;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;

public abstract class ClipRecord extends ParsedRecord {

	protected Region.Op mode;

	/**
	 * Codes 1 to 5 map to INTERSECT, UNION, XOR, DIFFERENCE and REPLACE; any other code falls back
	 * to UNION.
	 */
	public static Region.Op opFromCode(int code) {
		Region.Op op = Region.Op.UNION;
		switch (code) {
		case 1:
			op = Region.Op.INTERSECT;
			break;
		case 2:
			op = Region.Op.UNION;
			break;
		case 3:
			op = Region.Op.XOR;
			break;
		case 4:
			op = Region.Op.DIFFERENCE;
			break;
		case 5:
			op = Region.Op.REPLACE;
			break;
		}
		return op;
	}

	public final void applyClip(RenderTarget target, Path path) {
		// A null path leaves the clip unchanged.
		if (path != null) {
			target.getCanvas().clipPath(path, mode);
		}
	}

	protected ClipRecord(int type, Region.Op mode) {
		super(type);

		this.mode = mode;
	}

	@Override
	public String toString() {
		return super.toString() + " mode: " + mode.name();
	}
}
