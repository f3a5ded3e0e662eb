/*
 * Abstract base for shape styles: it carries the shape tree, an optional title and paragraph
 * bullet properties, and exposes a lazily built SchemeColorMap as its color map. Subclasses supply
 * the wrapped ColorMapSource through createStyleRef, along with the fill, line and shadow formats.
 */
package com.lanrobex.office.powerpoint.shapestyle;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.elementprops.ShapeTree;
import com.lanrobex.office.powerpoint.elementprops.ParagraphBullet;
import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.geom.ColorMapSource;
import com.lanrobex.office.powerpoint.geom.SchemeColorMap;
import com.lanrobex.office.powerpoint.style.ParagraphDefaults;

public abstract class StyleHolder extends ContextObject implements ColorMapSource {
	protected ShapeTree params;
	protected String title;
	protected ParagraphBullet properties;
	private SchemeColorMap styleCache;

	protected StyleHolder(PPTContext context, ShapeTree params) {
		super(context);
		this.params = params;
	}

	/**
	 * The title stays null when the two-argument constructor is used.
	 */
	protected StyleHolder(PPTContext context, String title, ShapeTree params) {
		this(context, params);
		this.title = title;
	}

	@Override
	public final ColorMap getStyleInfo() {
		// Built on first use and then reused; getStyleCache shares this field, so whichever method
		// runs first creates the map, and createStyleRef is called once per holder.
		if (styleCache == null) {
			styleCache = new SchemeColorMap(createStyleRef());
		}
		return styleCache;
	}

	public final void setProperties(ParagraphBullet paras) {
		properties = paras;
	}

	public final ParagraphBullet getProperties() {
		return properties;
	}

	public abstract ThemePart getStyle();

	public final SchemeColorMap getStyleCache() {
		if (styleCache == null) {
			styleCache = new SchemeColorMap(createStyleRef());
		}
		return styleCache;
	}

	protected abstract ColorMapSource createStyleRef();

	public final ShapeTree getParams() {
		return params;
	}

	public abstract ParagraphDefaults getFillFormat();

	public abstract ParagraphDefaults getLineFormat();

	public abstract ParagraphDefaults getShadowFormat();
}
