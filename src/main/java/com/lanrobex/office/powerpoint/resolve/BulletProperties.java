/*
 * Reads two optional values from a placeholder property set: property 2101 as a PlaceholderType
 * and property 2103 as an Integer. Each getter returns null rather than a default when the set
 * lacks the property.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.lanrobex.office.powerpoint.style.PlaceholderPropertySet;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.BulletTypeProperty;
import com.lanrobex.office.powerpoint.types.PlaceholderType;

public final class BulletProperties {
	public BulletProperties(PlaceholderPropertySet props) {
		properties = props;
	}

	private PlaceholderPropertySet properties;

	public PlaceholderType getBulletStyle() {
		BulletSizeModeProperty val = (BulletSizeModeProperty) properties
				.getProperty(2101);

		return val != null ? (PlaceholderType) val.getValue()
				: null;
	}

	public Integer getBulletSize(
			) {
		BulletTypeProperty val = (BulletTypeProperty) properties
				.getProperty(2103);

		// Boxes the int so that an absent property can be reported as null.
		return val != null ? Integer.valueOf(val.getValue())
				: null;
	}

}
