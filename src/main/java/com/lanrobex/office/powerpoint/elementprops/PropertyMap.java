package com.lanrobex.office.powerpoint.elementprops;

/**
 * The text and properties of a table, with the merge flags of its cells.
 */
public interface PropertyMap extends StyledText {

	/**
	 * @return the merge flags of the cell at the offset, masked.
	 */
	int getMergeFlags(int offset, int mask);
}
