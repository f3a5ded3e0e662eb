/*
 * Hands out increasing numeric ids, optionally prefixed, and records every number it issues or
 * reserves in ids so reservations can reject duplicates. The key stays null until
 * GeneratorRegistry.register sets it; each SequenceId created afterwards carries it.
 */
package com.lanrobex.office.powerpoint.ids;

public final class SequenceGenerator {
	private int count;
	private String prefix;
	private long[] ids;
	private long last;
	GeneratorKey key;

	public SequenceGenerator(long lastId) {
		this(lastId, null);
	}

	public SequenceGenerator(long lastId, String prefix) {
		this.count = 0;
		this.ids = new long[10];
		this.last = lastId;
		this.prefix = prefix;
	}

	private void ensureCapacity() {
		if (this.count == this.ids.length) {
			// Storage grows by 10 slots whenever it is full.
			long[] grown = new long[this.ids.length + 10];
			System.arraycopy(this.ids, 0, grown, 0, this.count);
			this.ids = grown;
		}
	}

	public final synchronized SequenceId next() {
		ensureCapacity();
		// Pre-increment: starting from lastId 5, the first call yields 6.
		this.ids[(this.count++)] = (++this.last);
		return new SequenceId(this.prefix, this.last, this.key);
	}

	public final SequenceId parse(String text) {
	    String prefix = this.prefix;
		if (prefix != null) {
			if (!text.startsWith(prefix)) {
				throw new IllegalArgumentException("Key '" + text + "' should have prefix '" + prefix + "'.");
			}
			text = text.substring(prefix.length());
		}
		// Parsing neither records the number nor moves last; a non-numeric remainder makes
		// Long.parseLong throw NumberFormatException.
		long number = Long.parseLong(text);
		return new SequenceId(this.prefix, number, this.key);
	}

	public final synchronized void reserve(SequenceId id) {
		ensureCapacity();
		long l = id.getNumber();
		// A number above last cannot have been recorded yet, so it skips the scan and becomes the
		// point next() continues from.
		if (l > this.last) {
			this.ids[(this.count++)] = l;
			this.last = l;
			return;
		}
		for (int i = 0; i < this.count; i++)
			if (this.ids[i] == l)
				throw new IllegalArgumentException("Key already exists. Key value : " + id.getNumber());
		this.ids[(this.count++)] = l;
	}
}
