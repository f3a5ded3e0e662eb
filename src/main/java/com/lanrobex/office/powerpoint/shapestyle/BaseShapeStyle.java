package com.lanrobex.office.powerpoint.shapestyle;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.elementprops.LineShape;

public abstract class BaseShapeStyle extends StyleHolder {
	/**
	 * This field is never read in the code shown.
	 */
	@SuppressWarnings("unused")
	private int counter = 0;

	public BaseShapeStyle(PPTContext context, LineShape params) {
		super(context, params);
	}

	public BaseShapeStyle(PPTContext context, String title, LineShape params) {
		super(context, title, params);
	}
}
