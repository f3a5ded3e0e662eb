package com.lanrobex.office.powerpoint.drawingml.elements;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * CT_OuterShadowEffect
 * 
 */
public final class OuterShadowEffect extends ElementHandler2 {
	// type [a:ST_Coordinate32Unqualified]
	// default 0
	/** optional [false] Shadow Blur Radius */
	public long blurRad = 0L;
	// type [a:ST_Coordinate32Unqualified]
	// default 0
	/** optional [false] Shadow Distance */
	public long dist = 0L;
	// type [a:ST_PositiveFixedAngle]
	// default 0
	/** optional [false] Shadow Direction */
	public int dir = 0;
	// type [a:ST_Percentage]
	// default 100000
	/** optional [false] Horizontal Size */
	public int sx = 100000;
	// type [a:ST_Percentage]
	// default 100000
	/** optional [false] Vertical Size */
	public int sy = 100000;
	// type [a:ST_FixedAngle]
	// default 0
	/** optional [false] Horizontal Skew */
	public int kx = 0;
	// type [a:ST_FixedAngle]
	// default 0
	/** optional [false] Vertical Skew */
	public int ky = 0;
	// type [a:ST_RectAlignment]
	// default "b"
	/** optional [false] Alignment */
	public String algn = "b";
	// type [a:ST_Boolean]
	// default true
	/** optional [false] Rotate With Shape Flag */
	public boolean rotWithShape = true;
	// type CT_ScRgbColor
	/** element [optional] (RGB Color Model - Percentage Variant) */
	public ScRgbColor scrgbClr;
	// type CT_SRgbColor
	/** element [optional] (RGB Color Model - Hex Variant) */
	public SRgbColor srgbClr;
	// type CT_HslColor
	/** element [optional] (Hue, Saturation, Luminance Color Model) */
	public HslColor hslClr;
	// type CT_SystemColor
	/** element [optional] (System Color) */
	public SystemColor sysClr;
	// type CT_SchemeColor
	/** element [optional] (Scheme Color) */
	public SchemeColor schemeClr;
	// type CT_PresetColor
	/** element [optional] (Standard Preset Color) */
	public PresetColor prstClr;

	/**
	 * Each attribute that is present replaces its default from the field declarations; an absent
	 * one leaves the default, for example 100000 for sx and sy and "b" for algn.
	 */
	@Override
	public final void readAttributes(Attributes atts) {
		// blurRad, optional, ST_Coordinate32Unqualified, default 0
		String w_blurRad = atts.getValue("blurRad");
		if (w_blurRad != null) {
			// Parsed as a long to match the field type; non-numeric text throws
			// NumberFormatException.
			this.blurRad = Long.parseLong(w_blurRad);
		}

		// dist, optional, ST_Coordinate32Unqualified, default 0
		String w_dist = atts.getValue("dist");
		if (w_dist != null) {
			this.dist = Long.parseLong(w_dist);
		}

		// dir, optional, ST_PositiveFixedAngle, default 0
		String w_dir = atts.getValue("dir");
		if (w_dir != null) {
			// Angles and percentages are stored as raw integers with no range check, for example
			// sx="50000" gives 50000.
			this.dir = Integer.parseInt(w_dir);
		}

		// sx, optional, ST_Percentage, default 100000
		String sx = atts.getValue("sx");
		if (sx != null) {
			this.sx = Integer.parseInt(sx);
		}

		// sy, optional, ST_Percentage, default 100000
		String sy = atts.getValue("sy");
		if (sy != null) {
			this.sy = Integer.parseInt(sy);
		}

		// kx, optional, ST_FixedAngle, default 0
		String kx = atts.getValue("kx");
		if (kx != null) {
			this.kx = Integer.parseInt(kx);
		}

		// ky, optional, ST_FixedAngle, default 0
		String ky = atts.getValue("ky");
		if (ky != null) {
			this.ky = Integer.parseInt(ky);
		}

		// algn, optional, ST_RectAlignment, default "b"
		String algn = atts.getValue("algn");
		if (algn != null) {
			this.algn = new String(algn);
		}

		// rotWithShape, optional, ST_Boolean, default true
		String rotWithShape = atts.getValue("rotWithShape");
		if (rotWithShape != null) {
			// "true" or "1" gives true; any other present value, "0" included, turns off the
			// default of true.
			this.rotWithShape = Boolean.parseBoolean(rotWithShape) || "1".equals(rotWithShape);
		}

	}

	/**
	 * Each colour kind gets its own field, and nothing stops more than one of them from being set.
	 */
	@Override
	public final ElementHandler2 newChild(String name) {
		if ("scrgbClr".equals(name)) {
			scrgbClr = new ScRgbColor();
			return scrgbClr;
		} else if ("srgbClr".equals(name)) {
			srgbClr = new SRgbColor();
			return srgbClr;
		} else if ("hslClr".equals(name)) {
			hslClr = new HslColor();
			return hslClr;
		} else if ("sysClr".equals(name)) {
			sysClr = new SystemColor();
			return sysClr;
		} else if ("schemeClr".equals(name)) {
			schemeClr = new SchemeColor();
			return schemeClr;
		} else if ("prstClr".equals(name)) {
			prstClr = new PresetColor();
			return prstClr;
		} else {
			// Children outside the six colour kinds abort the parse.
			throw new RuntimeException("Element 'CT_OuterShadowEffect' sholdn't have child element '" + name + "'!");
		}
	}

}
