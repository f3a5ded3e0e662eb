/*
 * Wraps a short of flag bits and answers bit tests on it.
 */
package com.lanrobex.office.powerpoint.interactive;

/**
 * The bullet flags of a paragraph: has bullet, bullet font, bullet colour, bullet size.
 */
public final class BulletFlags {

	private final short flags;

	public BulletFlags(short flags) {
		this.flags = flags;
	}

	/**
	 * True when any bit of the mask is set, so flags 0x2 with mask 0x3 gives true.
	 */
	public final boolean hasFlag(int mask) {
		return (flags & mask) != 0;
	}

	public final short getFlags() {
		return flags;
	}
}
