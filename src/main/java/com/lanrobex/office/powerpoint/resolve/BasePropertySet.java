/*
 * Resolves width, four margins and a fill value by numeric property id: each lookup first asks the
 * subclass's findProperty and falls back to BasePropertyDefaults.DEFAULTS when that returns null.
 * The numeric getters cast the result to Width, require its type to be 2 through
 * Checks.checkState, and return its amount. getCellFill returns the LevelProperty as found.
 * Subclasses supply only findProperty, and the getters are final, so the fallback and the type
 * check apply to every subclass.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.shared.util.check.Checks;
import com.lanrobex.office.powerpoint.style.BasePropertyDefaults;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.style.Width;

public abstract class BasePropertySet {
	
	// Falls back to the default property set when the property is not set.
	private EmptyValue lookupProperty(int propertyID) {
		EmptyValue value = findProperty(propertyID);
		if (value == null) {
			// The getters dereference whatever comes back, so they expect the defaults to hold
			// every id they request.
			return BasePropertyDefaults.DEFAULTS.getProperty(propertyID);
		}
		return value;
	}
	
	public final int getWidth() {
		Width value = (Width) lookupProperty(501);
		// A Width of any other type fails this state check, so no amount is returned.
		Checks.checkState(value.getType() == 2);
		return value.getAmount();
	}
	
	/**
	 * Returns null when this set holds no value for the id, and lookupProperty then consults the
	 * defaults.
	 */
	protected abstract EmptyValue findProperty(int propertyID);


	public final int getTopMargin() {
		Width value = (Width) lookupProperty(507);
		Checks.checkState(value.getType() == 2);
		return value.getAmount();
	}
	
	public final int getBottomMargin() {
		Width value = (Width) lookupProperty(508);
		Checks.checkState(value.getType() == 2);
		return value.getAmount();
	}
	
	public final int getLeftMargin() {
		Width value = (Width) lookupProperty(509);
		Checks.checkState(value.getType() == 2);
		return value.getAmount();
	}
	
	public final int getRightMargin() {
		Width value = (Width) lookupProperty(510);
		Checks.checkState(value.getType() == 2);
		return value.getAmount();
	}


	public final LevelProperty getCellFill() {
		return (LevelProperty) lookupProperty(506);
	}


}
