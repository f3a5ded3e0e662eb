/*
 * Wraps a raw List of tab stops as a property value.
 */
package com.lanrobex.office.powerpoint.style;

import java.util.List;

/**
 * The tab stops of a paragraph, as a property value.
 */
public final class TabStopList implements EmptyValue {

	private final List tabStops;

	public TabStopList(List tabStops) {
		this.tabStops = tabStops;
	}

	public final List getTabStops() {
		return tabStops;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		// List.equals uses element equals; TabStops keep Object's, so two lists of them match only
		// when they hold the same stop objects or are both empty.
		return other instanceof TabStopList && ((TabStopList) other).tabStops.equals(tabStops);
	}
}
