/*
 * Stands for the group's fill as one shared instance; any GroupFillProperty matches any other.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * The fill of the group a shape is in.
 */
public final class GroupFillProperty extends LevelProperty {

	private static final GroupFillProperty INSTANCE = new GroupFillProperty();

	private GroupFillProperty() {
	}

	public static GroupFillProperty getInstance() {
		return INSTANCE;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		return other instanceof GroupFillProperty;
	}
}
