package com.lanrobex.office.powerpoint.view.text;

final class TabStop {
	/**
	 * 0 for a space of a justified line, 1 for a tab character.
	 */
	protected int type = 0;

	/**
	 * Character index in the text.
	 */
	protected int position;

	/**
	 * Number of tab characters before this one in the scanned text.
	 */
	protected int index = 0;
}
