/*
 * Style two steps removed from its formats: getOutlineStyle resolves fillRef through the context's
 * getLayout to an EffectStyle, which in turn resolves to a ThemeStyle, and fill, line and shadow
 * formats are read from that ThemeStyle. getStyle follows the same chain to the ThemeStyle's
 * parent ThemePart. The visibility flags are kept locally and start false because no constructor
 * sets them.
 */
package com.lanrobex.office.powerpoint.shapestyle;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.elementprops.ShapeTree;
import com.lanrobex.office.powerpoint.geom.ColorMapSource;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.style.ParagraphDefaults;

public class OutlineStyle extends StyleHolder {
	private SequenceId fillRef;
	private SequenceId lineRef;
	private boolean fillVisible;
	private boolean lineVisible;
	private boolean shadowVisible;

	public OutlineStyle(PPTContext context, ShapeTree params, SequenceId fillRef, SequenceId lineRef) {
		super(context, params);
		this.fillRef = fillRef;
		this.lineRef = lineRef;
	}

	public final void setFillVisible(boolean fillVisible) {
		this.fillVisible = fillVisible;
	}

	public final void setLineVisible(boolean lineVisible) {
		this.lineVisible = lineVisible;
	}

	@Override
	public final ThemePart getStyle() {
		return getOutlineStyle().getStyle();
	}

	public final void setShadowVisible(boolean shadowVisible) {
		this.shadowVisible = shadowVisible;
	}

	@Override
	protected final ColorMapSource createStyleRef() {
		return new OutlineStyleSource(this);
	}

	@Override
	public final ParagraphDefaults getFillFormat() {
		return getOutlineStyle().getEffectStyle().getFillFormat();
	}

	@Override
	public final ParagraphDefaults getLineFormat() {
		return getOutlineStyle().getEffectStyle().getLineFormat();
	}

	@Override
	public final ParagraphDefaults getShadowFormat() {
		return getOutlineStyle().getEffectStyle().getShadowFormat();
	}

	/**
	 * Not cached: each format or style call repeats this lookup as well as the EffectStyle's own
	 * lookup.
	 */
	public final EffectStyle getOutlineStyle() {
		return getContext().getLayout(fillRef);
	}

	public final boolean isFillVisible() {
		return fillVisible;
	}
}
