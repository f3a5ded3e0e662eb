/*
 * Immutable holder for a record's type code and its data size. The size is a long, so it can
 * exceed the int range.
 */
package com.lanrobex.emf.base;

/**
 * Type and data size (in bytes, after the type and size fields) of the record being read.
 */
public final class RecordHeader
{
	private final int type;

	/**
	 * Package-private, so code in this package can read the size without calling getSize().
	 */
	final long size;

	public RecordHeader(int type, long size)
	{
		this.type = type;
		this.size = size;
	}

	public final int getType()
	{
		return type;
	}

	public final long getSize()
	{
		return size;
	}
}
