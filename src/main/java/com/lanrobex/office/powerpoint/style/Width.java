/*
 * Width given as a type code and an amount. of hands back the shared AUTO instance for type 4,
 * dropping the amount, and the shared PROMILS instance for type 2 with amount 0; any other pair
 * gets a new object. An automatic width has no type or amount to read, and both getters refuse it
 * through Checks.checkState.
 */
package com.lanrobex.office.powerpoint.style;

import com.shared.util.check.Checks;

public class Width implements EmptyValue {
	
	public static final Width AUTO = new Width(4, 0);
	public static final Width PROMILS = new Width(2, 0);
	public static final Width POINTS = new Width(2, 0);
	
	// type: 1 = promils, 2 = EMUs, 3 = points, 4 = automatic
	private int type;
	private int amount;
	
	private Width(int type, int amount) {
		this.type = type;
		this.amount = amount;
	}	
	
	public static Width of(int type, int amount) {
		if (type == 4) {
			return Width.AUTO;
		} else if (type == 2 && amount == 0) {
			return Width.PROMILS;
		} else {
			return new Width(type, amount);
		}
	}

	public final int getType() {
		Checks.checkState(type != 4);
		return type;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		if (other instanceof Width) {
			Width otherWidth = (Width) other;
			// Compares type and amount, so any two automatic widths match, since AUTO always
			// carries amount 0.
			return (type == otherWidth.type) && (amount == otherWidth.amount);
		} else {
			return false;
		}		
	}

	public final int getAmount() {
		Checks.checkState(type != 4);
		return amount;
	}

	@Override
	public String toString() {
		StringBuilder sb = null;
		if(type == 1)
		{
			sb =  new StringBuilder("Width: PROMILS value ");
		}
		else if(type == 2)
		{
			sb =  new StringBuilder("Width: EMUS value ");
		}else
		if(type == 3)
		{
			sb =  new StringBuilder("Width: Point value ");
		}
		else
		{
			sb =  new StringBuilder("Width: AUTO value ");
		}
		return sb.append(amount).toString();
	}

}
