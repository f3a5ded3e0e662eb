/*
 * Holds the current text attributes for a run of slide text and measures widths and font metrics
 * with one shared TextPaint. Setters only record changes as bits in dirtyFlags. The paint is
 * brought up to date lazily by applyStyle, which each measuring and metric method reaches through
 * applyScriptSize or applyBaseSize. A nonzero baseline shift selects a script size of two thirds
 * of the text size for widths, ascent, descent and lowercase ascent, while getMaxAscent,
 * getBaseAscent, getBaseDescent and getBottom switch back to the full size. In small-caps mode,
 * runs whose characters change when upper-cased are measured in upper case at 0.72 of the current
 * size.
 */
package com.lanrobex.office.powerpoint.view.text2;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.lanrobex.office.powerpoint.types.CapsMode;
import com.lanrobex.office.powerpoint.types.EmphasisStyle;
import com.lanrobex.office.powerpoint.types.StrikeType;
import com.lanrobex.office.powerpoint.ids.BooleanHolder;

public final class TextMeasurer {
	/**
	 * Single-character probe measured by getLowercaseAscent.
	 */
	private static final char[] probeChars = {'a'};

	private float textSize = DrawingAttributes.TextSize.DEFAULT.value;
	private int color = DrawingAttributes.Color.DEFAULT.value;
	private TextPaint paint;
	private String fontName = DrawingAttributes.FontName.DEFAULT.value;
	private boolean bold = DrawingAttributes.Bold.DEFAULT.value;
	private boolean italic = DrawingAttributes.Italic.DEFAULT.value;

	private double baselineShift;
	private EmphasisStyle emphasis;
	private int highlightColor;
	private StrikeType strikeStyle;
	private CapsMode capsMode;
	/**
	 * Bitmask of Flags values naming which paint settings must be reapplied; zero means the paint
	 * already matches the fields.
	 */
	private byte dirtyFlags;

	/**
	 * Height of the lowercase probe glyph; -1 marks it stale, and it is reset to -1 whenever the
	 * typeface or the paint size changes.
	 */
	private float cachedAscent;
	/**
	 * Size last pushed into the paint, either textSize or its two-thirds script size, so switching
	 * between them calls setTextSize only on an actual change.
	 */
	private float appliedTextSize;
	/**
	 * Reused buffers of 256 entries; a longer request gets a temporary array that is not kept.
	 */
	private final float[] widthCache;
	private final float[] scratchWidths;

	public TextMeasurer() {
		// All four dirty bits are set so the applyStyle call below pushes every default into the
		// new paint.
		this.dirtyFlags = TextMeasurer.DIRTY_ALL;
		this.emphasis = EmphasisStyle.NONE;
		this.highlightColor = DrawingAttributes.Color.DEFAULT.value;
		this.strikeStyle = StrikeType.None;
		this.capsMode = CapsMode.None;
		this.widthCache = new float[256];
		this.scratchWidths = new float[256];
		this.paint = new TextPaint();
		this.paint.setAntiAlias(true);
		this.applyStyle();
	}

	/**
	 * Returns the end of the run beginning at {@code start} in which the characters of
	 * {@code rope} either all equal or all differ from those of {@code source}; which of
	 * the two is stored in {@code likeRun}.
	 */
	public static int findRunEnd(
			final String rope, final CharSequence source,
			int start, final int limit,
			final BooleanHolder likeRun) {
		// Classifies the first character (or surrogate pair) at start, then scans forward for the
		// first unit of the other kind. Example: source "aBc", rope "ABC", start 0, limit 3: 'a'
		// differs from 'A', so likeRun is false and the scan stops at 'B', returning 1; a call
		// from 1 finds 'B' equal and stops at 'c', returning 2.
		boolean f;
		// A char in the surrogate range is compared together with the next one so a pair is not
		// split across runs, unless it is the last unit before limit.
		if (source.charAt(start) >= '\ud800' && source.charAt(start) <= '\udfff' && start + 1 < limit) {
			f = (rope.charAt(start) == source.charAt(start) && rope.charAt(start + 1) == source.charAt(start + 1));
			start += 2;
		} else {
			f = (rope.charAt(start) == source.charAt(start));
			++start;
		}
		if (likeRun != null) {
			likeRun.value = f;
		}
		if (start >= limit) {
			return limit;
		}
		if (f) {
			while (start < limit) {
				if (source.charAt(start) >= '\ud800' && source.charAt(start) <= '\udfff' && start + 1 < limit) {
					if (rope.charAt(start) != source.charAt(start) || rope.charAt(start + 1) != source.charAt(start + 1)) {
						return start;
					}
					start += 2;
				} else {
					if (rope.charAt(start) != source.charAt(start)) {
						return start;
					}
					++start;
				}
			}
		} else {
			while (start < limit) {
				if (source.charAt(start) >= '\ud800' && source.charAt(start) <= '\udfff' && start + 1 < limit) {
					if (rope.charAt(start) == source.charAt(start) && rope.charAt(start + 1) == source.charAt(start + 1)) {
						return start;
					}
					start += 2;
				} else {
					if (rope.charAt(start) == source.charAt(start)) {
						return start;
					}
					++start;
				}
			}
		}
		return limit;
	}

	private void measureWidths(final CharSequence text, final float[] widths, final int offset, final int length) {
		// Fills widths[0, length) with per-character advances for text[offset, offset + length),
		// shifted so widths[0] belongs to offset.
		if (this.capsMode == CapsMode.None) {
			this.paint.getTextWidths(text, offset, offset + length, widths);
			return;
		}
		final String upper = text.toString().toUpperCase();
		if (this.capsMode == CapsMode.All) {
			this.paint.getTextWidths(upper, offset, offset + length, widths);
			return;
		}
		// Small caps: each run is measured into the scratch buffer and then copied to its own
		// slots in widths.
		final float[] cs = this.scratchWidthsFor(length);
		final int limit = offset + length;
		final BooleanHolder run = new BooleanHolder();
		int end;
		for (int start = offset; start < limit; start = end) {
			end = findRunEnd(upper, text, start, limit, run);
			if (run.value) {
				this.paint.getTextWidths(upper, start, end, cs);
				for (int i = 0; i < end - start; ++i) {
					widths[i + start - offset] = cs[i];
				}
			} else {
				// characters changed by upper-casing are measured at a reduced size
				final float nu = this.paint.getTextSize();
				this.paint.setTextSize(0.72f * nu);
				this.paint.getTextWidths(upper, start, end, cs);
				for (int j = 0; j < end - start; ++j) {
					widths[j + start - offset] = cs[j];
				}
				// Restores the size so the next run and later calls see the paint unchanged.
				this.paint.setTextSize(nu);
			}
		}
	}

	/**
	 * Used only with a caps mode set; measures the first charCount characters as a String through
	 * measureString.
	 */
	private float widthOfPrefix(final CharSequence text, final int charCount) {
		final CharSequence prefix = text.subSequence(0, charCount).toString();
		return this.measureString(prefix.toString());
	}

	private float measureString(final String text) {
		this.applyScriptSize();
		final Rect bounds = new Rect();
		final int length = text.length();
		// Callers reach this method only with a caps mode set, so this branch is small caps: it
		// sums run advances, at full size for runs that upper-casing leaves unchanged and at 0.72
		// of the size for the rest, with s marking the start of the run whose end findRunEnd
		// returns.
		if (this.capsMode != CapsMode.All) {
			float total = 0.0f;
			final BooleanHolder run = new BooleanHolder();
			final String upper = text.toString().toUpperCase();
			int s = 0;
			int start = 0;
			final float[] cs = this.scratchWidthsFor(length);
			while (start < length) {
				start = findRunEnd(upper, text, start, length, run);
				if (run.value) {
					this.paint.getTextBounds(upper, s, start, bounds);
					final int widthCount = start - s;
					this.paint.getTextWidths(upper, s, s + widthCount, cs);
					float width = 0.0f;
					for (int i = 0; i < widthCount; ++i) {
						width += cs[i];
					}
					total += width;
				} else {
					final float nu = this.paint.getTextSize();
					this.paint.setTextSize(0.72f * nu);
					final int widthCount = start - s;
					this.paint.getTextWidths(upper, s, s + widthCount, cs);
					float width = 0.0f;
					for (int i2 = 0; i2 < widthCount; ++i2) {
						width += cs[i2];
					}
					total += width;
					this.paint.setTextSize(nu);
				}
				s = start;
			}
			return total;
		}
		// All caps uses the bounding-box width of the upper-cased text rather than summed
		// advances.
		this.paint.getTextBounds(text.toUpperCase(), 0, length, bounds);
		return bounds.width();
	}

	/**
	 * Returns the shared scratch buffer when it is large enough, otherwise a fresh array of
	 * exactly length entries.
	 */
	private final float[] scratchWidthsFor(final int length) {
		float[] source = this.scratchWidths;
		if (length > source.length) {
			source = new float[length];
		}
		return source;
	}

	private final float[] widthCacheFor(final int length) {
		float[] source = this.widthCache;
		if (length > source.length) {
			source = new float[length];
		}
		return source;
	}
	
	/**
	 * Reapplies only what the dirty bits name and then clears them; a change of font name, bold,
	 * italic or caps mode (the last three set STYLE) rebuilds the Typeface.
	 */
	private void applyStyle() {
		final byte flags = this.dirtyFlags;
		if (flags != 0) {
			final boolean dirtyTypeface = (flags & Flags.TYPEFACE) == Flags.TYPEFACE || (this.dirtyFlags & Flags.STYLE) == Flags.STYLE;
			if (dirtyTypeface) {
				int style = bold ? (italic ? Typeface.BOLD_ITALIC : Typeface.BOLD) : (italic ? Typeface.ITALIC : Typeface.NORMAL);
				final android.graphics.Typeface tf = android.graphics.Typeface.create(fontName, style);
				this.paint.setTypeface(tf);
				// styles the typeface lacks are faked
				style = (style & ~tf.getStyle());
				// Example: bold italic is requested and the created typeface reports only BOLD, so
				// ITALIC remains, giving fake bold off and a -0.25 skew.
				if ((style & Typeface.BOLD) == Typeface.BOLD) {
					this.paint.setFakeBoldText(true);
				} else {
					this.paint.setFakeBoldText(false);
				}
				if ((style & Typeface.ITALIC) == Typeface.ITALIC) {
					this.paint.setTextSkewX(-0.25f);
				} else {
					this.paint.setTextSkewX(0.0F);
				}
				// Glyph shapes changed, so the cached lowercase ascent is invalidated.
				this.cachedAscent = -1f;
			}
			if ((this.dirtyFlags & Flags.COLOR) == Flags.COLOR) {
				this.paint.setColor(this.color);
			}
			if ((this.dirtyFlags & Flags.TEXT_SIZE) == Flags.TEXT_SIZE) {
				// Sets the full size; applyScriptSize may replace it right after with the script
				// size.
				this.paint.setTextSize(this.textSize);
				this.appliedTextSize = this.textSize;
				this.cachedAscent = -1f;
			}
			this.dirtyFlags = Flags.NONE;
		}
	}

	private void applyScriptSize() {
		this.applyStyle();
		if (this.baselineShift != 0.0) {
			// Example: textSize 12 with any nonzero shift gives a paint size of 8.
			final float scriptSize = 2.0f * this.textSize / 3.0f;
			if (this.appliedTextSize != scriptSize) {
				this.paint.setTextSize(scriptSize);
				this.appliedTextSize = scriptSize;
				this.cachedAscent = -1f;
			}
		}
	}

	/**
	 * Restores the full size for line-level metrics; with no shift the paint already holds it
	 * after applyStyle.
	 */
	private void applyBaseSize() {
		this.applyStyle();
		if (this.baselineShift != 0.0 && this.appliedTextSize != this.textSize) {
			this.paint.setTextSize(this.textSize);
			this.appliedTextSize = this.textSize;
		}
	}

	/**
	 * Sums per-character advances from measureWidths, so caps modes are honored; null gives 0. A
	 * String argument binds to the String overload instead, at compile time.
	 */
	public final float textWidth(final CharSequence text) {
		if (text != null) {
			this.applyScriptSize();
			final int length = text.length();
			final float[] store = this.widthCacheFor(length);
			this.measureWidths(text, store, 0, length);
			float sum = 0.0f;
			for(int i = 0; i < length; ++i) {
				sum += store[i]; 
			}
			return sum;
		}
		return 0.0F;
	}

	/**
	 * Without a caps mode, returns the bounding-box width of the first charCount characters rather
	 * than their summed advances.
	 */
	public final float prefixWidth(final CharSequence text, final int charCount) {
		if (text != null) {
			if (this.capsMode != CapsMode.None) {
				return widthOfPrefix(text, charCount);
			}
			this.applyScriptSize();
			final Rect bounds = new Rect();
			final String s = text.subSequence(0, charCount).toString();
			this.paint.getTextBounds(s, 0, charCount - 0, bounds);
			return bounds.width();
		} else {
			return 0.0f;
		}
	}

	/**
	 * Same summing as textWidth(CharSequence), but over text[start, end).
	 */
	public final float rangeWidth(final CharSequence text, final int start, final int end) {
		if (text != null) {
			this.applyScriptSize();
			final int length = end - start;
			final float[] store = this.widthCacheFor(length);
			this.measureWidths(text, store, start, length);
			float sum = 0.0f;
			for(int i = 0; i < length; ++i) {
				sum += store[i];
			}
			return sum;
		}
		return 0.0f;
	}

	/**
	 * Without a caps mode, measures the bounding-box width; with one, defers to measureString.
	 */
	public final float textWidth(final String text) {
		if (text != null) {
			if (this.capsMode != CapsMode.None) {
				return this.measureString(text);
			}
			this.applyScriptSize();
			final Rect bounds = new Rect();
			final int length = text.length();
			this.paint.getTextBounds(text, 0, length, bounds);
			return bounds.width();
		} else {
			return 0.0f;
		}
	}

	/**
	 * Brings the paint up to date, at script size when shifted, before handing it out; callers
	 * share this same paint object.
	 */
	public final TextPaint getPaint() {
		this.applyScriptSize();
		return this.paint;
	}

	/**
	 * A shift changes which size the paint needs, so it is flagged as a size change.
	 */
	public final void setBaselineShift(final double baselineShift) {
		if (this.baselineShift != baselineShift) {
			this.dirtyFlags |= Flags.TEXT_SIZE;
			this.baselineShift = baselineShift;
		}
	}

	public final void setTextSize(final float textSize) {
		if (this.textSize != textSize) {
			this.dirtyFlags |= Flags.TEXT_SIZE;
			this.textSize = textSize;
		}
	}

	public final void setColor(final int color) {
		if (this.color != color) {
			this.dirtyFlags |= Flags.COLOR;
			this.color = color;
		}
	}

	public final void setEmphasis(final EmphasisStyle emphasis) {
		this.emphasis = emphasis;
	}

	/**
	 * Flags STYLE, which makes applyStyle rebuild the typeface as well.
	 */
	public final void setCapsMode(final CapsMode capsMode) {
		if (this.capsMode != capsMode) {
			this.dirtyFlags |= Flags.STYLE;
			this.capsMode = capsMode;
		}
	}

	public final void setStrikeStyle(final StrikeType strikeStyle) {
		this.strikeStyle = strikeStyle;
	}

	public final void setBold(final boolean bold) {
		if (this.bold != bold) {
			this.dirtyFlags |= Flags.STYLE;
			this.bold = bold;
		}
	}

	public final float getAscent() {
		this.applyScriptSize();
		return -this.paint.getFontMetrics().ascent;
	}

	public final void setHighlightColor(final int highlightColor) {
		this.highlightColor = highlightColor;
	}

	/**
	 * A null name falls back to the same face as the default; an equal name leaves the flags
	 * untouched.
	 */
	public final void setFontName(String string) {
		if (string == null) {
			string = "Times New Roman";
		}
		if (this.fontName.compareTo(string) != 0) {
			this.dirtyFlags |= Flags.TYPEFACE;
			this.fontName = string;
		}
	}

	public final void setItalic(final boolean italic) {
		if (this.italic != italic) {
			this.dirtyFlags |= Flags.STYLE;
			this.italic = italic;
		}
	}

	public final float getDescent() {
		this.applyScriptSize();
		return this.paint.getFontMetrics().descent;
	}

	public final float getMaxAscent() {
		this.applyBaseSize();
		return -this.paint.getFontMetrics().top;
	}

	public final float getBaseAscent() {
		this.applyBaseSize();
		return -this.paint.getFontMetrics().ascent;
	}

	public final float getBaseDescent() {
		this.applyBaseSize();
		return this.paint.getFontMetrics().descent;
	}

	public final float getBottom() {
		this.applyBaseSize();
		return this.paint.getFontMetrics().bottom;
	}

	/**
	 * Height above the baseline of the probe 'a', cached until the typeface or paint size changes.
	 */
	public final float getLowercaseAscent() {
		this.applyScriptSize();
		float o = this.cachedAscent;
		if (o < 0.0F) {
			final Rect bounds = new Rect();
			this.paint.getTextBounds(TextMeasurer.probeChars, 0, 1, bounds);
			o = -bounds.top;
			if (-bounds.top > 0.0f) {
				this.cachedAscent = o;
			} else {
				// When the probe's bounds give no positive height, falls back to 0.57 of the font
				// ascent; ascent is negative, hence the negative factor.
				o = this.paint.getFontMetrics().ascent * -0.57F;
				this.cachedAscent = o;
			}
		}
		return o;
	}

	public final StrikeType getStrikeStyle() {
		return this.strikeStyle;
	}

	public final double getBaselineShift() {
		return this.baselineShift;
	}

	public final boolean hasCapsMode() {
		return this.capsMode != CapsMode.None;
	}

	public final CapsMode getCapsMode() {
		return this.capsMode;
	}

	public final float getTextSize() {
		return this.textSize;
	}

	public final int getColor() {
		return this.color;
	}

	/**
	 * Union of the four Flags bits: 1 + 2 + 4 + 8.
	 */
	private static final byte DIRTY_ALL = 15;

	private interface Flags {
		public byte NONE = 0;
		public byte TYPEFACE = 1;
		public byte STYLE = 2;
		public byte TEXT_SIZE = 4;
		public byte COLOR = 8;
	}

	private interface DrawingAttributes {

		public enum FontName {
			DEFAULT("Times New Roman");

			public final String value;

			private FontName(final String value) {
				this.value = value;
			}
		}

		public enum Bold {
			DEFAULT(false);

			public final boolean value;

			private Bold(final boolean value) {
				this.value = value;
			}
		}

		public enum Italic {
			DEFAULT(false);

			public final boolean value;

			private Italic(final boolean value) {
				this.value = value;
			}
		}

		public enum TextSize {
			DEFAULT(11.0f);

			public final float value;

			private TextSize(final float value) {
				this.value = value;
			}
		}

		public enum Color {
			DEFAULT(-16777216);

			public final int value;

			private Color(final int value) {
				this.value = value;
			}
		}
	}

}
