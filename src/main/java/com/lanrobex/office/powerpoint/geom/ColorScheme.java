/*
 * Holds a theme's concrete colours, one field per scheme slot, and answers ColorMap lookups from
 * them. Setters fill the slots after construction, and resolve reads whatever is stored at call
 * time. A slot left unset, or set to null, therefore resolves to ColorValue.TRANSPARENT rather
 * than null. The name given to the constructor is only stored.
 */
package com.lanrobex.office.powerpoint.geom;

import com.lanrobex.office.powerpoint.style.ColorValue;

/**
 * 颜色方案。
 * 
 */
public final class ColorScheme implements ColorMap {

	/**
	 * Dark1的颜色。
	 */
	private ColorValue dark1;

	/**
	 * Dark2的颜色。
	 */
	private ColorValue dark2;

	/**
	 * Light1的颜色。
	 */
	private ColorValue light1;

	/**
	 * Light2的颜色。
	 */
	private ColorValue light2;

	/**
	 * Accent1的颜色。
	 */
	private ColorValue accent1;

	/**
	 * Accent2的颜色。
	 */
	private ColorValue accent2;

	/**
	 * Accent3的颜色。
	 */
	private ColorValue accent3;

	/**
	 * Accent4的颜色。
	 */
	private ColorValue accent4;

	/**
	 * Accent5的颜色。
	 */
	private ColorValue accent5;

	/**
	 * Accent6的颜色。
	 */
	private ColorValue accent6;

	/**
	 * Hyperlink的颜色。
	 */
	private ColorValue hyperlink;

	/**
	 * HyperlinkFollowed的颜色。
	 */
	private ColorValue hyperlinkFollowed;

	/**
	 * 方案名字。
	 */
	private String name;

	/**
	 * 默认构造器。
	 */
	public ColorScheme() {

	}

	/**
	 * 方案初始化。
	 * 
	 * @param name
	 *            方案名字。
	 */
	public ColorScheme(String name) {
		this.name = name;
	}

	/**
	 * 通过方案中的颜色类型获取此颜色映射的实际颜色。
	 * 
	 * @param schemeColor
	 *            方案中的颜色类型
	 * @return 实际颜色值
	 */
	@Override
	public final ColorValue resolve(SchemeColor schemeColor) {
		// Each slot case copies its own field. StyleColor is answered with the shared
		// ColorValue.PLACEHOLDER instead of a stored colour. Any other constant, such as Text1 or
		// Background2, has no field here and lands in default as null.
		ColorValue color;
		// A null schemeColor makes this enum switch throw NullPointerException before the
		// transparent fallback can run.
		switch (schemeColor) {
		case Dark1:
			color = dark1;
			break;
		case Dark2:
			color = dark2;
			break;
		case Light1:
			color = light1;
			break;
		case Light2:
			color = light2;
			break;
		case Accent1:
			color = accent1;
			break;
		case Accent2:
			color = accent2;
			break;
		case Accent3:
			color = accent3;
			break;
		case Accent4:
			color = accent4;
			break;
		case Accent5:
			color = accent5;
			break;
		case Accent6:
			color = accent6;
			break;
		case Hyperlink:
			color = hyperlink;
			break;
		case HyperlinkFollowed:
			color = hyperlinkFollowed;
			break;
		case StyleColor:
			color = ColorValue.PLACEHOLDER;
			break;
		default:
			color = null;
			break;
		}
		// Unset slots and unmapped constants both end up here, so callers never receive null from
		// this method; for example, resolve(SchemeColor.Text1) on a freshly built scheme returns
		// ColorValue.TRANSPARENT.
		if (color == null) {
			String msg = "Can not find color " + schemeColor
					+ ". Use transparent color instead.";
			color = ColorValue.TRANSPARENT;
		}
		return color;
	}

	/**
	 * 设置Dark1的颜色。
	 * 
	 * @param dark1
	 *            Dark1的颜色
	 */
	public final void setDark1(ColorValue dark1) {
		// The setters overwrite without checks, and passing null clears the slot, so later lookups
		// of it fall back to transparent.
		this.dark1 = dark1;
	}

	/**
	 * 设置Dark2的颜色。
	 * 
	 * @param dark2
	 *            Dark2的颜色
	 */
	public final void setDark2(ColorValue dark2) {
		this.dark2 = dark2;
	}

	/**
	 * 设置Light1的颜色。
	 * 
	 * @param light1
	 *            Light1的颜色
	 */
	public final void setLight1(ColorValue light1) {
		this.light1 = light1;
	}

	/**
	 * 设置Light2的颜色。
	 * 
	 * @param light2
	 *            Light2的颜色
	 */
	public final void setLight2(ColorValue light2) {
		this.light2 = light2;
	}

	/**
	 * 设置Accent1的颜色。
	 * 
	 * @param accent1
	 *            Accent1的颜色
	 */
	public final void setAccent1(ColorValue accent1) {
		this.accent1 = accent1;
	}

	/**
	 * 设置Accent2的颜色。
	 * 
	 * @param accent2
	 *            Accent2的颜色
	 */
	public final void setAccent2(ColorValue accent2) {
		this.accent2 = accent2;
	}

	/**
	 * 设置Accent3的颜色。
	 * 
	 * @param accent3
	 *            Accent3的颜色
	 */
	public final void setAccent3(ColorValue accent3) {
		this.accent3 = accent3;
	}

	/**
	 * 设置Accent4的颜色。
	 * 
	 * @param accent4
	 *            Accent4的颜色
	 */
	public final void setAccent4(ColorValue accent4) {
		this.accent4 = accent4;
	}

	/**
	 * 设置Accent5的颜色。
	 * 
	 * @param accent5
	 *            Accent5的颜色
	 */
	public final void setAccent5(ColorValue accent5) {
		this.accent5 = accent5;
	}

	/**
	 * 设置Accent6的颜色。
	 * 
	 * @param accent6
	 *            Accent6的颜色
	 */
	public final void setAccent6(ColorValue accent6) {
		this.accent6 = accent6;
	}

	/**
	 * 设置Hyperlink的颜色。
	 * 
	 * @param hyperlink
	 *            Hyperlink的颜色
	 */
	public final void setHyperlink(ColorValue hyperlink) {
		this.hyperlink = hyperlink;
	}

	/**
	 * 设置HyperlinkFollowed的颜色。
	 * 
	 * @param hyperlinkFollowed
	 *            HyperlinkFollowed的颜色
	 */
	public final void setHyperlinkFollowed(ColorValue hyperlinkFollowed) {
		this.hyperlinkFollowed = hyperlinkFollowed;
	}

}
