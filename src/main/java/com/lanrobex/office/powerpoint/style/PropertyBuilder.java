package com.lanrobex.office.powerpoint.style;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects values, indices and an owner and hands them to the instance created by a subclass.
 */
public abstract class PropertyBuilder {
	
	protected List values = new ArrayList();
	protected List indices = new ArrayList(); 
	protected BulletSizeModeProperty owner;

	/**
	 * The built set receives the builder's own lists, not copies. Values or indices added after
	 * build therefore appear in sets that were already built.
	 */
	public PropertySet build() {
		PropertySet t = create();
		
		t.values = values;
		t.indices = indices;
		t.owner = owner;
		
		return t;
	}

	/**
	 * Subclasses return a new set. build then overwrites its values, indices and owner.
	 */
	protected abstract PropertySet create();
	
	public final PropertyBuilder addIndex(int index) {
		// The int is boxed as an Integer. Duplicates are kept, and insertion order is preserved.
		indices.add(index);
		return this;
	}
	
	public final PropertyBuilder addValue(ColorValue value) {
		values.add(value);
		return this;
	}

	public final PropertyBuilder setOwner(BulletSizeModeProperty owner) {
		this.owner = owner;
		return this;
	}

}
