/*
 * Keeps the 16 id bytes by reference; getBytes hands back that same array.
 */
package com.lanrobex.office.powerpoint.format.ppt.records.types;

/**
 * A 16-byte unique id (GUID) of a record.
 */
public final class UidValue {

	private final byte[] bytes;

	public UidValue(byte[] bytes) {
		this.bytes = bytes;
	}

	public final byte[] getBytes() {
		return bytes;
	}
}
