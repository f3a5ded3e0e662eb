/*
 * Context object that carries a name; equality and hash code depend only on the exact runtime
 * class and that name, and a null name is allowed.
 */
package com.lanrobex.office.powerpoint.shapestyle;

import com.lanrobex.office.powerpoint.PPTContext;

public abstract class NamedObject extends ContextObject {
	protected String name;

	protected NamedObject(PPTContext context, String name) {
		super(context);
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		} else {
			NamedObject other = (NamedObject) obj;
			String name = this.name;
			String otherName = other.name;
			if (name == null) {
				if (otherName != null) {
					return false;
				}
			} else if (!name.equals(otherName)) {
				return false;
			}
			return true;
		}
	}

	@Override
	public int hashCode() {
		// A null name hashes to 31.
		int result = 31 + (name == null ? 0 : name.hashCode());
		return result;
	}
}
