/*
 * Character storage that only grows by appending and is read by index or range; substring takes a
 * start and a length, while getChars takes a start and an end.
 */
package com.lanrobex.office.powerpoint.text.piecetable;

import java.io.Serializable;

public interface CharStore extends Sized, Serializable {
	char charAt(int index);

	String substring(int startIndex, int length);

	void getChars(int start, int end, char dst[], int dstStart);

	void append(CharSequence text);
}
