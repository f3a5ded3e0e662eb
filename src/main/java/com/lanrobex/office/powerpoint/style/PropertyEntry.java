/*
 * Entry keyed by a SequenceId with two Bounds, an optional IntProperty stored in the inherited
 * property field and a hidden flag that defaults to false. Matching compares only the id by equals
 * and both bounds by their own matches, so entries that differ just in property or hidden still
 * match.
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.ids.SequenceId;

public final class PropertyEntry extends LevelProperty {
	
	private SequenceId sequenceId;
	private Bounds first;
	private Bounds second;
	private boolean hidden = false;
	
	public PropertyEntry(SequenceId seq, Bounds first, Bounds second) {
		this.sequenceId = seq;
		this.first = first;
		this.second = second;			
	}
	
	public PropertyEntry(SequenceId seq, Bounds first, Bounds second, IntProperty property) {
		this.sequenceId = seq;
		this.first = first;
		this.second = second;
		this.property = property;
	}
	
	
	public PropertyEntry(SequenceId seq, Bounds first, Bounds second, IntProperty property, boolean hidden) {
		this.sequenceId = seq;
		this.first = first;
		this.second = second;
		this.property = property;
		this.hidden = hidden;
	}
	
	@Override
	public final boolean matches(EmptyValue other) {
		if (other instanceof PropertyEntry) {
			PropertyEntry entry = (PropertyEntry) other;
			// Throws NullPointerException if this entry was built with a null id or null bounds.
			return sequenceId.equals(entry.sequenceId) && first.matches(entry.first) && second.matches(entry.second);  
		} else {
			return false;
		}
	}
	
	public final SequenceId getStyle() {
		return sequenceId;
	}

	public final boolean isHidden() {
		return hidden;
	}

}
