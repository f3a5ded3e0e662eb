/*
 * Renames scheme colour slots before looking them up in another object's colours. resolve swaps an
 * incoming slot for the one configured for it, then asks the style info of the ColorMapSource
 * given at construction for the real value. The constructor maps each of the twelve remappable
 * slots to itself, so with no setter calls every lookup passes straight through. Setters then
 * redirect single slots. The source's style info is fetched on every call, not cached.
 */
package com.lanrobex.office.powerpoint.geom;

import com.lanrobex.office.powerpoint.style.ColorValue;

/**
 * 方案颜色映射。
 * <p>
 * 将一个颜色映射颜色中的所有颜色转换为指定的颜色名称。
 * 
 */
public final class SchemeColorMap implements ColorMap {

	/**
	 * 颜色映射源。
	 */
	private ColorMapSource map;

	/**
	 * Accent1的方案颜色名称。
	 */
	private SchemeColor accent1;

	/**
	 * Accent2的方案颜色名称。
	 */
	private SchemeColor accent2;

	/**
	 * Accent3的方案颜色名称。
	 */
	private SchemeColor accent3;

	/**
	 * Accent4的方案颜色名称。
	 */
	private SchemeColor accent4;

	/**
	 * Accent5的方案颜色名称。
	 */
	private SchemeColor accent5;

	/**
	 * Accent6的方案颜色名称。
	 */
	private SchemeColor accent6;

	/**
	 * Text1的方案颜色名称。
	 */
	private SchemeColor text1;

	/**
	 * Text2的方案颜色名称。
	 */
	private SchemeColor text2;

	/**
	 * Background1的方案颜色名称。
	 */
	private SchemeColor background1;

	/**
	 * Background2的方案颜色名称。
	 */
	private SchemeColor background2;

	/**
	 * Hyperlink的方案颜色名称。
	 */
	private SchemeColor hyperlink;

	/**
	 * HyperlinkFollowed的方案颜色名称。
	 */
	private SchemeColor hyperlinkFollowed;

	/**
	 * 将一个颜色映射颜色中的所有颜色转换为指定的颜色名称。
	 * 
	 * @param map
	 *            颜色映射源
	 */
	public SchemeColorMap(ColorMapSource map) {
		// A null source is stored without complaint, but every later resolve call then fails with
		// NullPointerException at map.getStyleInfo().
		this.map = map;
		// These identity defaults matter: without them each field would start as null, and an
		// unconfigured slot would forward null to the style info.
		this.accent1 = SchemeColor.Accent1;
		this.accent2 = SchemeColor.Accent2;
		this.accent3 = SchemeColor.Accent3;
		this.accent4 = SchemeColor.Accent4;
		this.accent5 = SchemeColor.Accent5;
		this.accent6 = SchemeColor.Accent6;
		this.text1 = SchemeColor.Text1;
		this.text2 = SchemeColor.Text2;
		this.background1 = SchemeColor.Background1;
		this.background2 = SchemeColor.Background2;
		this.hyperlink = SchemeColor.Hyperlink;
		this.hyperlinkFollowed = SchemeColor.HyperlinkFollowed;
	}

	/**
	 * 获取此图形的实际颜色。
	 * 
	 * @param schemeColor
	 *            原图形使用的方案颜色名称
	 * @return 此图形中颜色对应的实际颜色值
	 */
	@Override
	public final ColorValue resolve(SchemeColor schemeColor) {
		// Transform
		switch (schemeColor) {
		// Only these twelve constants are remapped, and the swap happens in a single step. With
		// accent1 set to Accent2 and accent2 set to Accent3, resolve(Accent1) asks for Accent2,
		// not Accent3.
		case Accent1:
			schemeColor = accent1;
			break;
		case Accent2:
			schemeColor = accent2;
			break;
		case Accent3:
			schemeColor = accent3;
			break;
		case Accent4:
			schemeColor = accent4;
			break;
		case Accent5:
			schemeColor = accent5;
			break;
		case Accent6:
			schemeColor = accent6;
			break;
		case Text1:
			schemeColor = text1;
			break;
		case Text2:
			schemeColor = text2;
			break;
		case Background1:
			schemeColor = background1;
			break;
		case Background2:
			schemeColor = background2;
			break;
		case Hyperlink:
			schemeColor = hyperlink;
			break;
		case HyperlinkFollowed:
			schemeColor = hyperlinkFollowed;
			break;
		// Constants without a field here, such as Dark1, Light1 or StyleColor, reach the style
		// info unchanged.
		default:
			break;
		}
		// Ask the map holder
		return map.getStyleInfo().resolve(schemeColor);
	}

	/**
	 * 设置Accent1的方案颜色名称。
	 * 
	 * @param accent1
	 *            原方案颜色名称
	 */
	public final void setAccent1(SchemeColor accent1) {
		this.accent1 = accent1;
	}

	/**
	 * 设置Accent2的方案颜色名称。
	 * 
	 * @param accent2
	 *            原方案颜色名称
	 */
	public final void setAccent2(SchemeColor accent2) {
		this.accent2 = accent2;
	}

	/**
	 * 设置Accent3的方案颜色名称。
	 * 
	 * @param accent3
	 *            原方案颜色名称
	 */
	public final void setAccent3(SchemeColor accent3) {
		this.accent3 = accent3;
	}

	/**
	 * 设置Accent4的方案颜色名称。
	 * 
	 * @param accent4
	 *            原方案颜色名称
	 */
	public final void setAccent4(SchemeColor accent4) {
		this.accent4 = accent4;
	}

	/**
	 * 设置Accent5的方案颜色名称。
	 * 
	 * @param accent5
	 *            原方案颜色名称
	 */
	public final void setAccent5(SchemeColor accent5) {
		this.accent5 = accent5;
	}

	/**
	 * 设置Accent6的方案颜色名称。
	 * 
	 * @param accent6
	 *            原方案颜色名称
	 */
	public final void setAccent6(SchemeColor accent6) {
		this.accent6 = accent6;
	}

	/**
	 * 设置Text1的方案颜色名称。
	 * 
	 * @param text1
	 *            原方案颜色名称
	 */
	public final void setText1(SchemeColor text1) {
		// For example, after setText1(SchemeColor.Dark1), resolve(SchemeColor.Text1) returns
		// whatever the style info gives for Dark1. A ColorScheme has no Text1 field and yields
		// transparent for it, so a redirect like this is what lets a ColorScheme-backed lookup
		// produce a real colour.
		this.text1 = text1;
	}

	/**
	 * 设置Text2的方案颜色名称。
	 * 
	 * @param text2
	 *            原方案颜色名称
	 */
	public final void setText2(SchemeColor text2) {
		this.text2 = text2;
	}

	/**
	 * 设置Background1的方案颜色名称。
	 * 
	 * @param background1
	 *            原方案颜色名称
	 */
	public final void setBackground1(SchemeColor background1) {
		this.background1 = background1;
	}

	/**
	 * 设置Background2的方案颜色名称。
	 * 
	 * @param background2
	 *            原方案颜色名称
	 */
	public final void setBackground2(SchemeColor background2) {
		this.background2 = background2;
	}

	/**
	 * 设置Hyperlink的方案颜色名称。
	 * 
	 * @param hyperlink
	 *            原方案颜色名称
	 */
	public final void setHyperlink(SchemeColor hyperlink) {
		this.hyperlink = hyperlink;
	}

	/**
	 * 设置HyperlinkFollowed的方案颜色名称。
	 * 
	 * @param hyperlinkFollowed
	 *            原方案颜色名称
	 */
	public final void setHyperlinkFollowed(SchemeColor hyperlinkFollowed) {
		// Setters affect only lookups made after them. A null mapping is forwarded to the style
		// info unchanged.
		this.hyperlinkFollowed = hyperlinkFollowed;
	}

}
