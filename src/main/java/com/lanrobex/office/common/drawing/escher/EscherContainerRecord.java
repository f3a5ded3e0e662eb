/*
 * Marks a parsed Escher record as a container and finds the first nested container among its
 * direct children.
 */
package com.lanrobex.office.common.drawing.escher;

/**
 * An Escher container record: a drawing group, a drawing, a shape group, a shape or the store of
 * pictures.
 */
public class EscherContainerRecord extends EscherRecord {

	/**
	 * @return the first child that is a container, or null.
	 */
	public final EscherContainerRecord getChildContainer() {
		// Only direct children are searched, in file order; deeper containers are not.
		for (EscherRecord child : getChildRecords()) {
			if (child instanceof EscherContainerRecord) {
				return (EscherContainerRecord) child;
			}
		}
		return null;
	}
}
