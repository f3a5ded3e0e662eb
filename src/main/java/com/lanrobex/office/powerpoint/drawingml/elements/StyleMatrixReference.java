package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;
import org.xml.sax.Attributes;

/**
 * CT_StyleMatrixReference
 *
 * This complex type specifies a reference to a theme-defined shape style. The
 * idx attribute refers to the index of a style definition within one of the
 * lists of a theme's format scheme. An optional color may be given as a child.
 *
 * <complexType name="CT_StyleMatrixReference"> <sequence minOccurs="0"
 * maxOccurs="1"> <group ref="EG_ColorChoice"/> </sequence> <attribute name="idx"
 * type="xsd:unsignedInt" use="required"/> </complexType>
 *
 */
public final class StyleMatrixReference extends ElementHandler2
{

	/**
	 * idx is xsd:unsignedInt, so it is kept in a long to hold values above Integer.MAX_VALUE.
	 */
	public long index;
	public ScRgbColor scRgbColor;
	public SRgbColor srgbColor;
	public HslColor hslColor;
	public SystemColor sysColor;
	public SchemeColor schemeColor;
	public PresetColor presetColor;

	@Override
	public final void readAttributes(Attributes attributes)
	{
		// idx is required. A missing or non-numeric value throws NumberFormatException.
		index = Long.parseLong(attributes.getValue("idx"));
	}

	@Override
	public final ElementHandler2 newChild(String s)
	{
		// The color child is optional and all fields stay null without it. A second color does not
		// clear the first.
		ElementHandler2 element = null;
		if("scrgbClr".equals(s))
			element = scRgbColor = new ScRgbColor();
		else if("srgbClr".equals(s))
			element = srgbColor = new SRgbColor();
		else if("hslClr".equals(s))
			element = hslColor = new HslColor();
		else if("sysClr".equals(s))
			element = sysColor = new SystemColor();
		else if("schemeClr".equals(s))
			element = schemeColor = new SchemeColor();
		else if("prstClr".equals(s))
			element = presetColor = new PresetColor();
		else
			throw new RuntimeException((new StringBuilder(
					"Element 'CT_StyleMatrixReference' sholdn't have child element '"))
					.append(s).append("'!").toString());
		return element;
	}
}
