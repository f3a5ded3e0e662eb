/*
 * Placeholder color that cannot be resolved, since resolve always throws. It matches any other
 * PlaceholderColor, and a StyleColorRef only when that reference points at SchemeColor.StyleColor,
 * mirroring StyleColorRef.matches so the comparison gives the same answer in both directions.
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.geom.SchemeColor;

class PlaceholderColor extends ColorValue {

	public PlaceholderColor() {
	}

	@Override
	public final int resolve(ColorMap colorMap) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean matches(EmptyValue other) {
		if (PlaceholderColor.class.isInstance(other)) {
			return true;
		} else if (StyleColorRef.class.isInstance(other)) {
			//placeholder always refers to the style color
			StyleColorRef styleRef = (StyleColorRef) other;
			return styleRef.styleColor == SchemeColor.StyleColor;
		} else {
			return false;
		}	
	}		
	
}
