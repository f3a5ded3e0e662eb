/*
 * Text that reports its length, can be sliced by start and length, and grows only by appending.
 */
package com.lanrobex.office.powerpoint.text.piecetable;

import java.io.Serializable;

public interface AppendableText extends Sized, Serializable {
	CharSequence subSequence(int start, int length);

	void append(CharSequence text);
}
