/*
 * Gives container records one child array, filled by subclass constructors and returned without
 * copying.
 */
package com.lanrobex.office.powerpoint.format.binary.records.base;

/**
 * A record whose data is a sequence of child records.
 */
public abstract class RecordContainer extends BinaryRecord {

	protected BinaryRecord[] childRecords;

	public final BinaryRecord[] getChildRecords() {
		return childRecords;
	}
}
