package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * CT_SphereCoords
 *
 * This type defines a spherical coordinate point. The lat and lon attributes
 * together specify a line of longitude and a line of latitude. When these lines
 * intersect they pinpoint a specific location on a sphere. Then the rev
 * attribute defines a rotation around this location.
 *
 * <complexType name="CT_SphereCoords"> <attribute name="lat" type=
 * "ST_PositiveFixedAngle" use="required"/> <attribute name="lon" type=
 * "ST_PositiveFixedAngle" use="required"/> <attribute name="rev" type=
 * "ST_PositiveFixedAngle" use="required"/> </complexType>
 *
 */
public final class SphereCoords extends ElementHandler2
{

	/**
	 * The angles are stored as parsed integers with no unit conversion or range check.
	 */
	public int latitude;
	public int longitude;
	public int revolution;

	@Override
	public final void readAttributes(Attributes attributes)
	{
		// All three attributes are required. A missing or non-integer value throws
		// NumberFormatException.
		latitude = Integer.parseInt(attributes.getValue("lat"));
		longitude = Integer.parseInt(attributes.getValue("lon"));
		revolution = Integer.parseInt(attributes.getValue("rev"));
	}

	@Override
	public final ElementHandler2 newChild(String s)
	{
		throw new RuntimeException((new StringBuilder(
				"Element 'CT_SphereCoords' sholdn't have child element '"))
				.append(s).append("'!").toString());
	}
}
