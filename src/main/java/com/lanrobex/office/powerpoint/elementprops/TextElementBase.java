/*
 * TextElementBase is a shape element drawn from a geometry, with an optional own fill and line and
 * three indexed references. The own values are returned as stored. The default fill and line come
 * from resolving a reference against the theme the caller passes, and the colour getters read the
 * colour each reference carries. All six values arrive together through setStyle.
 */
package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.path.GeometryHolder;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.IndexedValueBase;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.style.LinePropertySet;
import com.lanrobex.office.powerpoint.style.ValueHolder;

/**
 * A shape drawn from a geometry: its own fill and line, and the fill, line and font of the theme
 * it refers to by index.
 */
public abstract class TextElementBase extends ShapeElement {

	private GeometryHolder geometry;
	private LevelProperty fill;
	private LinePropertySet line;
	private IndexedValueBase fillReference;
	private IndexedValueBase lineReference;
	private IndexedValueBase fontReference;

	protected TextElementBase(PPTContext context, SequenceId id, String name) {
		super(context, id, name);
	}

	public final GeometryHolder getGeometry() {
		return geometry;
	}

	/**
	 * @return the shape's own fill, or null.
	 */
	public final LevelProperty getFillProperty() {
		return fill;
	}

	/**
	 * @return the shape's own line, or null.
	 */
	public final LinePropertySet getLineProperties() {
		return line;
	}

	/**
	 * @return the theme's fill the shape refers to, or null.
	 */
	public final EmptyValue getDefaultFill(ThemePart theme) {
		// Returns whatever the reference resolves to without checking its type, unlike
		// getDefaultLine.
		return fillReference == null || theme == null ? null : fillReference.resolve(theme);
	}

	/**
	 * @return the theme's line the shape refers to, or null.
	 */
	public final LinePropertySet getDefaultLine(ThemePart theme) {
		if (lineReference == null || theme == null) {
			return null;
		}
		EmptyValue line = lineReference.resolve(theme);
		// Only a resolved ValueHolder whose value is a LinePropertySet counts; any other result,
		// such as a plain fill, yields null.
		if (line instanceof ValueHolder && ((ValueHolder) line).getValue() instanceof LinePropertySet) {
			return (LinePropertySet) ((ValueHolder) line).getValue();
		}
		return null;
	}

	/**
	 * @return the colour of the fill reference, which stands for the placeholder colour of the
	 *         fill; null without one.
	 */
	public final ColorValue getStyleColor() {
		// Reads the colour straight from the reference, so no theme is needed.
		return fillReference == null ? null : fillReference.getValue();
	}

	/**
	 * @return the colour of the line reference; null without one.
	 */
	public final ColorValue getEffect() {
		return lineReference == null ? null : lineReference.getValue();
	}

	/**
	 * @return the theme font and colour the text refers to, or null.
	 */
	public final IndexedValueBase getFontReference() {
		return fontReference;
	}

	/**
	 * Replaces all six values in one call, so a null argument clears what was set before; the
	 * factory's build calls this right after the element is made.
	 */
	public final void setStyle(GeometryHolder geometry, LevelProperty fill, LinePropertySet line,
			IndexedValueBase fillReference, IndexedValueBase lineReference, IndexedValueBase fontReference) {
		this.geometry = geometry;
		this.fill = fill;
		this.line = line;
		this.fillReference = fillReference;
		this.lineReference = lineReference;
		this.fontReference = fontReference;
	}
}
