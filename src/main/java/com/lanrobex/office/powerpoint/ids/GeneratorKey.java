/*
 * Value key that names a generator by a Class and a String name. GeneratorRegistry uses it as its
 * map key, and SequenceId compares it inside its own equality. equals accepts only exact
 * GeneratorKey instances and treats two null fields as matching. hashCode mixes the same two
 * fields, so equal keys hash alike.
 */
package com.lanrobex.office.powerpoint.ids;

public final class GeneratorKey {

	private String name;
	private Class type;

	private GeneratorKey(Class type, String name) {
		this.type = type;
		this.name = name;
	}

	public static GeneratorKey of(Class type, String name) {
		return new GeneratorKey(type, name);
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (GeneratorKey.class != other.getClass())
			return false;
		GeneratorKey otherKey = (GeneratorKey) other;
		if (this.name == null) {
			if (otherKey.name != null)
				return false;
		} else if (!this.name.equals(otherKey.name))
			return false;
		if (this.type == null) {
			if (otherKey.type != null)
				return false;
		} else if (!this.type.equals(otherKey.type))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		int i = 31 + (this.name == null ? 0 : this.name.hashCode());
		i *= 31;
		i += (this.type == null ? 0 : this.type.hashCode());
		return i;
	}
}
