/*
 * Root holder of the PPTContext given at construction; subclasses reach it through the final
 * getContext.
 */
package com.lanrobex.office.powerpoint.shapestyle;

import com.lanrobex.office.powerpoint.PPTContext;

public abstract class ContextObject {
	private PPTContext context;

	public ContextObject(PPTContext context) {
		this.context = context;
	}

	public final PPTContext getContext() {
		return context;
	}
}
