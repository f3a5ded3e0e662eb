/*
 * Stands for a theme effect style with no data; any two instances match.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * An effect style of a theme; effects are not drawn, so it holds nothing.
 */
public final class EffectProperty implements EmptyValue {

	@Override
	public final boolean matches(EmptyValue other) {
		return other instanceof EffectProperty;
	}
}
