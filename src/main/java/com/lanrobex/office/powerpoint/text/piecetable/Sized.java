/*
 * Anything that reports its length in characters, which the piece table sums into offsets.
 */
package com.lanrobex.office.powerpoint.text.piecetable;

public interface Sized {
	public int length();
}
