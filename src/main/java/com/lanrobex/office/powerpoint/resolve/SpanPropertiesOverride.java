/*
 * Span property lookup confined to one CharacterPropertyBlock, with no fallback to levels or
 * defaults, so an absent property comes back as null.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.lanrobex.office.powerpoint.style.CharacterPropertyBlock;
import com.lanrobex.office.powerpoint.style.EmptyValue;

public final class SpanPropertiesOverride extends SpanPropertiesBase {

	public SpanPropertiesOverride(CharacterPropertyBlock props) {
		spanProps  = props;
	}
	private CharacterPropertyBlock spanProps ;

	@Override
	protected EmptyValue findProperty(int id) {
		return spanProps.getProperty( id);
	}
}
