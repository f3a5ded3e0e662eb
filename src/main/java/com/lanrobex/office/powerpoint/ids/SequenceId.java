/*
 * Immutable id value that pairs a number with its generator's prefix and key. Two ids are equal
 * only when prefix, key and number all match, so equal numbers from different generators differ.
 * toString writes the prefix directly before the number, which is the form SequenceGenerator.parse
 * reads back.
 */
package com.lanrobex.office.powerpoint.ids;

public final class SequenceId {
	private String prefix;
	private long number;
	private GeneratorKey key;

	SequenceId(String prefix, long number, GeneratorKey key) {
		this.prefix = prefix;
		this.number = number;
		this.key = key;
	}

	public final long getNumber() {
		return this.number;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (SequenceId.class != other.getClass())
			return false;
		SequenceId sequenceId = (SequenceId) other;
		if (this.prefix == null) {
			if (sequenceId.prefix != null)
				return false;
		} else if (!this.prefix.equals(sequenceId.prefix))
			return false;
		if (this.key == null) {
			if (sequenceId.key != null)
				return false;
		} else if (!this.key.equals(sequenceId.key))
			return false;
		if (this.number != sequenceId.number)
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		int result = 31 + (this.prefix == null ? 0 : this.prefix.hashCode());
		result *= 31;
		result += (this.key == null ? 0 : this.key.hashCode());
		result *= 31;
		// Folds the high 32 bits of the number into the low ones, as Long.hashCode does.
		result = (int) (result + (this.number ^ this.number >>> 32));
		return result;
	}

	@Override
	public final String toString() {
		if (this.prefix == null)
			return String.valueOf(this.number);
		return this.prefix + this.number;
	}
}
