/*
 * Is the base of every fill value: it carries an optional alpha in the property field, null when
 * none was set, and subclasses say what is filled.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * A fill: none, a colour, a gradient, a pattern or a picture, with its alpha (in thousandths of a
 * percent) where one is given. {@link #NONE} is the fill of an underline that follows the text.
 */
public abstract class LevelProperty implements EmptyValue {

	/** The fill that is taken from the text it belongs to. */
	public static final LevelProperty NONE = new LevelProperty() {
		@Override
		public boolean isInherited() {
			// NONE returns true where the base returns false, so callers can tell the fill that
			// follows the text from a real fill.
			return true;
		}

		@Override
		public boolean matches(EmptyValue other) {
			// NONE matches only itself.
			return other == this;
		}
	};

	protected IntProperty property;

	public final IntProperty getAlpha() {
		return property;
	}

	/**
	 * setAlpha changes this object itself, so every property set that holds it sees the new alpha.
	 */
	public final void setAlpha(IntProperty alpha) {
		this.property = alpha;
	}

	/**
	 * @return whether this fill stands for the fill of the text it belongs to.
	 */
	public boolean isInherited() {
		return false;
	}
}
