/*
 * Wraps a short and tests its low three bits. For flags 5, the first and third tests are true and
 * the second is false.
 */
package com.lanrobex.office.powerpoint.interactive;

/**
 * The two-byte word of three flags that follows the spacing of a text ruler.
 */
public final class ShadowFlags {

	private final short flags;

	public ShadowFlags(short flags) {
		this.flags = flags;
	}

	public final boolean hasFirstFlag() {
		return (flags & 0x1) != 0;
	}

	public final boolean hasSecondFlag() {
		return (flags & 0x2) != 0;
	}

	public final boolean hasThirdFlag() {
		return (flags & 0x4) != 0;
	}
}
