/*
 * Last link of the style chain, and the one that actually stores fill, line and effect formats;
 * each starts as a new ParagraphDefaults and can be replaced by a setter. EffectStyle and
 * OutlineStyle read their formats from here. Both the style and the color-map source are the
 * parent ThemePart. Construction also registers a new SequenceGenerator in the context's
 * generators under a key unique to this instance, which getLayoutKey returns.
 */
package com.lanrobex.office.powerpoint.shapestyle;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.elementprops.ShapeTree;
import com.lanrobex.office.powerpoint.geom.ColorMapSource;
import com.lanrobex.office.powerpoint.ids.GeneratorKey;
import com.lanrobex.office.powerpoint.ids.SequenceGenerator;
import com.lanrobex.office.powerpoint.style.ParagraphDefaults;

import java.util.UUID;

public class ThemeStyle extends BaseShapeStyle {
	private ThemePart parent;
	private boolean hidden;
	private ParagraphDefaults fillFormat;
	private ParagraphDefaults lineFormat;
	private ParagraphDefaults effectFormat;
	private GeneratorKey uniqueKey;

	public ThemeStyle(PPTContext context, ThemePart parent, ShapeTree params) {
		super(context, params);
		init(parent);
	}

	public ThemeStyle(PPTContext context, ThemePart parent, String title, ShapeTree params) {
		super(context, title, params);
		init(parent);
	}

	private void init(ThemePart parent) {
		this.parent = parent;
		fillFormat = new ParagraphDefaults();
		lineFormat = new ParagraphDefaults();
		effectFormat = new ParagraphDefaults();
		// The random UUID makes the key differ for each instance, so every ThemeStyle built
		// registers its own generator instead of sharing one.
		uniqueKey = GeneratorKey.of(ThemeStyle.class, UUID.randomUUID().toString());
		getContext().getGenerators().register(uniqueKey, new SequenceGenerator(1L));
	}

	public final void setFillFormat(ParagraphDefaults paras) {
		fillFormat = paras;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public final void setLineFormat(ParagraphDefaults paras) {
		lineFormat = paras;
	}

	@Override
	public final ThemePart getStyle() {
		return parent;
	}

	public final void setEffectFormat(ParagraphDefaults paras) {
		effectFormat = paras;
	}

	@Override
	protected final ColorMapSource createStyleRef() {
		return parent;
	}

	@Override
	public final ParagraphDefaults getFillFormat() {
		return fillFormat;
	}

	@Override
	public final ParagraphDefaults getLineFormat() {
		return lineFormat;
	}

	/**
	 * Shadow queries are answered with the effect format that setEffectFormat sets.
	 */
	@Override
	public final ParagraphDefaults getShadowFormat() {
		return effectFormat;
	}

	public final GeneratorKey getLayoutKey() {
		return uniqueKey;
	}
}
