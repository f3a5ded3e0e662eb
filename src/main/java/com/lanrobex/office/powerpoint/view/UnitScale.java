/*
 * Identity scale provider that returns 1.0 on both axes; NoChildGroup uses it.
 */
package com.lanrobex.office.powerpoint.view;

final class UnitScale implements ScaleProvider {

	@Override
	public final double getScaleX() {
		return 1.0;
	}

	@Override
	public final double getScaleY() {
		return 1.0;
	}

}
