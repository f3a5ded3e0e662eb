/*
 * Style that stores no formats of its own: it keeps a SequenceId, resolves it through the
 * context's getMaster and forwards style, fill, line and shadow queries to the resulting
 * ThemeStyle. Its color map comes from an EffectStyleSource wrapper that does the same lookup.
 * Display flags such as visibility, fill, shadow and glow are kept locally and changed through
 * setters after construction.
 */
package com.lanrobex.office.powerpoint.shapestyle;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.elementprops.ShapeTree;
import com.lanrobex.office.powerpoint.geom.ColorMapSource;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.style.ParagraphDefaults;

public class EffectStyle extends BaseShapeStyle {
	private boolean visible;
	private boolean filled;
	private String styleName;
	private SequenceId colorRef;
	private boolean shadow;
	private boolean glow;
	private SlideLayout kind;

	public EffectStyle(PPTContext context, ShapeTree params, SequenceId colorRef) {
		super(context, params);
		init(colorRef);
	}

	public EffectStyle(PPTContext context, String title, ShapeTree params, SequenceId fillRef) {
		super(context, title, params);
		init(fillRef);
	}

	/**
	 * Both constructors go through here so their defaults match: visible and filled start true,
	 * shadow and glow false, the name empty and the kind Custom.
	 */
	private void init(SequenceId colorRef) {
		this.colorRef = colorRef;
		visible = true;
		filled = true;
		styleName = "";
		kind = SlideLayout.Custom;
		shadow = false;
		glow = false;
	}

	public final void setKind(SlideLayout kind) {
		this.kind = kind;
	}

	public final void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setFilled(boolean filled) {
		this.filled = filled;
	}

	@Override
	public final ThemePart getStyle() {
		return getEffectStyle().getStyle();
	}

	public final void setShadow(boolean shadow) {
		this.shadow = shadow;
	}

	public final void setGlow(boolean glow) {
		this.glow = glow;
	}

	@Override
	protected final ColorMapSource createStyleRef() {
		return new EffectStyleSource(this);
	}

	@Override
	public final ParagraphDefaults getFillFormat() {
		return getEffectStyle().getFillFormat();
	}

	@Override
	public final ParagraphDefaults getLineFormat() {
		return getEffectStyle().getLineFormat();
	}

	@Override
	public final ParagraphDefaults getShadowFormat() {
		return getEffectStyle().getShadowFormat();
	}

	/**
	 * The lookup is not cached, so it runs again on every forwarded format or style call.
	 */
	public final ThemeStyle getEffectStyle() {
		return getContext().getMaster(colorRef);
	}

	public final boolean isVisible() {
		return visible;
	}
}
