package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * CT_Shape3D
 *
 * Specifies all shape level 3-D properties.
 *
 * <complexType name="CT_Shape3D"> <sequence> <element name="bevelT" type="CT_Bevel"
 * minOccurs="0" maxOccurs="1"/> <element name="bevelB" type="CT_Bevel"
 * minOccurs="0" maxOccurs="1"/> <element name="extrusionClr" type=
 * "CT_Color" minOccurs="0" maxOccurs="1"/> <element name="contourClr" type=
 * "CT_Color" minOccurs="0" maxOccurs="1"/> <element name="extLst" type=
 * "CT_OfficeArtExtensionList" minOccurs="0" maxOccurs="1"/> </sequence>
 * <attribute name="z" type="a:ST_Coordinate" use="optional" default="0"/> <attribute
 * name="extrusionH" type="a:ST_PositiveCoordinate" use="optional" default="0"/>
 * <attribute name="contourW" type="a:ST_PositiveCoordinate" use="optional"
 * default="0"/> <attribute name="prstMaterial" type="a:ST_PresetMaterialType"
 * use="optional" default="warmMatte"/> </complexType>
 *
 */
public final class Shape3D extends ElementHandler2
{

	public Bevel bevelTop;
	public Bevel bevelBottom;
	public Color extrusionColor;
	public Color contourColor;
	public OfficeArtExtensionList extensionList;
	/**
	 * Holds the z attribute. Its name differs from the XML name, and it is parsed as a long
	 * because ST_Coordinate can exceed the int range.
	 */
	public long depth;
	public long extrusionHeight;
	public long contourWidth;
	public String presetMaterial;

	/**
	 * These defaults restate the schema defaults, so fields left absent read as 0 and "warmMatte"
	 * rather than as zero values with no meaning.
	 */
	public Shape3D()
	{
		depth = 0L;
		extrusionHeight = 0L;
		contourWidth = 0L;
		presetMaterial = "warmMatte";
	}

	@Override
	public final void readAttributes(Attributes attributes)
	{
		// Each attribute overrides its default only when present. A present but non-numeric value
		// throws NumberFormatException.
		String attrVal = attributes.getValue("z");
		if(attrVal != null)
		{
			depth = Long.parseLong(attrVal);
		}
		attrVal = attributes.getValue("extrusionH");
		if(attrVal != null)
		{
			extrusionHeight = Long.parseLong(attrVal);
		}
		attrVal = attributes.getValue("contourW");
		if(attrVal != null)
		{
			contourWidth = Long.parseLong(attrVal);
		}
		attrVal = attributes.getValue("prstMaterial");
		if(attrVal != null)
		{
			// The preset material name is not validated against ST_PresetMaterialType.
			presetMaterial = new String(attrVal);
		}
	}

	@Override
	public final ElementHandler2 newChild(String s)
	{
		ElementHandler2 element = null;
		// The children have no order enforced, and a repeated child replaces the earlier one.
		if("bevelT".equals(s))
			element = bevelTop = new Bevel();
		else if("bevelB".equals(s))
			element = bevelBottom = new Bevel();
		else if("extrusionClr".equals(s))
			element = extrusionColor = new Color();
		else if("contourClr".equals(s))
			element = contourColor = new Color();
		else if("extLst".equals(s))
			element = extensionList = new OfficeArtExtensionList();
		else
			throw new RuntimeException((new StringBuilder(
					"Element 'CT_Shape3D' sholdn't have child element '")).append(s)
					.append("'!").toString());
		return element;
	}



}
