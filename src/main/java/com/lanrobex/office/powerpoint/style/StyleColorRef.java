/*
 * Symbolic color naming a SchemeColor, resolved late through the ColorMap passed to resolve.
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.geom.SchemeColor;

class StyleColorRef extends ColorValue {
	
	/**
	 * Package-private so PlaceholderColor.matches can read it.
	 */
	SchemeColor styleColor;

	public StyleColorRef(SchemeColor styleColor) {
		this.styleColor = styleColor;
	}


	@Override
	public final int resolve(ColorMap colorMap) {
		// Resolves in two steps: the map turns the scheme color into another color value, which is
		// then resolved against the same map, so the map decides the final ARGB int.
		return colorMap.resolve(styleColor).resolve(colorMap);
	}

	@Override
	public final boolean matches(EmptyValue other) {
		if (StyleColorRef.class.isInstance(other)) { 
			StyleColorRef otherStyleRef = (StyleColorRef) other;
			return styleColor == otherStyleRef.styleColor;
		} else if (PlaceholderColor.class.isInstance(other)) {
			//placeholder always refers to the style color
			return styleColor == SchemeColor.StyleColor;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "Color(" + styleColor + ")";		
	}
	
}
