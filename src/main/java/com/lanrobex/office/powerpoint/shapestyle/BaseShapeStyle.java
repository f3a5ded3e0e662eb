/*
 * Abstract StyleHolder layer extended by EffectStyle and ThemeStyle; its constructors pass
 * context, optional title and shape tree straight to StyleHolder.
 */
package com.lanrobex.office.powerpoint.shapestyle;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.elementprops.ShapeTree;

public abstract class BaseShapeStyle extends StyleHolder {
	@SuppressWarnings("unused")
	private int counter = 0;

	public BaseShapeStyle(PPTContext context, ShapeTree params) {
		super(context, params);
	}

	public BaseShapeStyle(PPTContext context, String title, ShapeTree params) {
		super(context, title, params);
	}
}
