package com.lanrobex.office.powerpoint.io.reader;

/**
 * Base of the readers: a name plus the start position and size of the region read.
 */
public abstract class AbstractReader {
	protected String name;
	/**
	 * Both stay 0 until set.
	 */
	protected int size;
	protected int start;

	/**
	 * 
	 * @param name
	 *            Name of the reader.
	 */
	public AbstractReader(String name) {
		super();
		this.name = name;
	}
	
	/**
	 * Set the start position of this reader
	 * 
	 * @param start
	 *            the start position
	 */
	public final void setStart(int start) {
		this.start = start;
	}
	
	/**
	 * Get the size
	 * 
	 * @return the size
	 */
	public final int getSize() {
		return size;
	}
	
	/**
	 * Set the size
	 * 
	 * @param size
	 *            the size
	 */
	public final void setSize(int size) {
		this.size = size;
	}
}
