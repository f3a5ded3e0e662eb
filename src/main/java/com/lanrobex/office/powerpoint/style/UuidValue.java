/*
 * Wraps a UUID as a property value; two UuidValues match when UUID.equals finds their 128 bits
 * equal.
 */
package com.lanrobex.office.powerpoint.style;

import java.util.UUID;

/**
 * A unique id as a property value (the id of a table style).
 */
public final class UuidValue implements EmptyValue {

	private final UUID value;

	public UuidValue(UUID value) {
		this.value = value;
	}

	public final UUID getValue() {
		return value;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		return other instanceof UuidValue && ((UuidValue) other).value.equals(value);
	}
}
