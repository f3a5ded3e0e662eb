/*
 * Package-private pairing of a guide name with the formula that computes it.
 */
package com.lanrobex.office.powerpoint.path.formula;

/**
 * A named guide and the formula that computes it.
 */
final class GuideEntry {

	final String name;
	final Formula formula;

	GuideEntry(String name, Formula formula) {
		this.name = name;
		this.formula = formula;
	}
}
