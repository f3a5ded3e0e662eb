/*
 * Draws text and strikethrough lines onto the canvas given to setCanvas, using the attributes and
 * paint held by a TextMeasurer; setCanvas must be called before drawing. drawText moves the
 * baseline for shifted text, draws small caps as alternating runs with the measurer's 0.72 rule,
 * and then strikes through the width it drew. drawDecoration applies the caps-mode baseline shift
 * and strikes a length given by the caller.
 */
package com.lanrobex.office.powerpoint.view.text2;

import com.shared.util.check.Checks;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.lanrobex.office.powerpoint.types.CapsMode;
import com.lanrobex.office.powerpoint.types.StrikeType;
import com.lanrobex.office.powerpoint.ids.BooleanHolder;

public final class TextPainter {

	private TextMeasurer measurer;
	private Canvas canvas;
	/**
	 * Separate paint for strike lines, so the text paint's style is left untouched.
	 */
	private Paint strokePaint;

	public TextPainter(final TextMeasurer measurer) {
		this.measurer = Checks.checkNotNull(measurer);
		this.strokePaint = new Paint();
	}

	/**
	 * Line thickness is one sixth of the descent, at least one pixel; for example a descent of 3
	 * gives 0.5, raised to 1.
	 */
	private float computeStrokeWidth() {
		float strokeWidth = measurer.getDescent() / 2.0F / 3.0F;
		if (strokeWidth < 1.0f) {
			strokeWidth = 1.0f;
		}
		this.strokePaint.setStrokeWidth(strokeWidth);
		return strokeWidth;
	}

	/**
	 * Strike types other than Single and Double draw nothing.
	 */
	private void strokeDecoration(final float length, final float x, final float baseline) {
		this.strokePaint.setColor(this.measurer.getColor());
		switch (this.measurer.getStrikeStyle()) {
			case Single: {
				// A single strike sits half the lowercase ascent above the baseline.
				final float strikeY = baseline - measurer.getLowercaseAscent() / 2.0f;
				this.computeStrokeWidth();
				this.strokePaint.setStyle(Paint.Style.STROKE);
				this.canvas.drawLine(x, strikeY, x + length, strikeY, this.strokePaint);
				break;
			}
			case Double: {
				final float mid = measurer.getLowercaseAscent() / 2.0f;
				final float width = this.computeStrokeWidth();
				this.strokePaint.setStyle(Paint.Style.STROKE);
				// The two lines straddle the single-strike position by one width each; mid 5,
				// width 1 and baseline 100 give lines at 94 and 96.
				final float y1 = baseline - (mid + width);
				this.canvas.drawLine(x, y1, x + length, y1, this.strokePaint);
				final float y2 = y1 + width * 2.0f;
				this.canvas.drawLine(x, y2, x + length, y2, this.strokePaint);
				break;
			}
		}
	}

	public final void drawDecoration(final float x, final float baseline, final float length) {
		float adjustedBaseline = baseline;
		final double shift = this.measurer.getBaselineShift();
		// A positive shift adds (ascent - maxAscent) * shift; for example ascent 8, max ascent 14
		// and shift 0.3 move the baseline by -1.8, upward. A negative shift uses descent minus
		// bottom instead.
		if (shift > 0.0) {
			adjustedBaseline = (float)(adjustedBaseline + (this.measurer.getAscent() - this.measurer.getMaxAscent()) * shift);
		} else if (shift < 0.0) {
			adjustedBaseline = (float)(adjustedBaseline + (this.measurer.getDescent() - this.measurer.getBottom()) * shift);
		}
		if (this.measurer.getStrikeStyle() != StrikeType.None) {
			this.strokeDecoration(length, x, adjustedBaseline);
		}
	}

	public final void setCanvas(final Canvas canvas) {
		this.canvas = canvas;
	}

	public final void drawText(CharSequence text, final int length, float x, float baseline) {
		if (text != null) {
			if (measurer.hasCapsMode()) {
				double shift = measurer.getBaselineShift();
				if (shift > 0.0) {
					baseline = (float)(baseline + (measurer.getAscent() - measurer.getMaxAscent()) * shift);
				} else if (shift < 0.0) {
					baseline = (float)(baseline + (measurer.getDescent() - measurer.getBottom()) * shift);
				}
				final TextPaint paint = this.measurer.getPaint();

				final String upper = text.toString().toUpperCase();
				if (this.measurer.getCapsMode() != CapsMode.All) {
					int run = 0;
					// One slot per character is enough for any run, since each run lies within [0,
					// length).
					final float[] storedSmallCaps = new float[length];
					final BooleanHolder isRunUpper = new BooleanHolder();
					float advance = x;
					int end = 0;
					while (end < length) {
						// run holds the start of the current run and end the end that findRunEnd
						// returns.
						end = TextMeasurer.findRunEnd(upper, text, end, length, isRunUpper);
						float advanceWidth = 0.0f;
						if (isRunUpper.value) {
							paint.getTextWidths(upper, run, run + (end - run), storedSmallCaps);
							for (int i = 0; i < end - run; ++i) {
								advanceWidth += storedSmallCaps[i];
							}
							this.canvas.drawText(upper, run, end, advance, baseline, paint);
							advance += advanceWidth;
						} else {
							final float origSize = paint.getTextSize();
							// Changed characters are drawn upper-cased at 0.72 of the size,
							// matching the measurer's widths; the size is restored afterwards.
							paint.setTextSize(0.72f * origSize);
							paint.getTextWidths(upper, run, run + (end - run), storedSmallCaps);
							for (int i = 0; i < end - run; ++i) {
								advanceWidth += storedSmallCaps[i];
							}
							this.canvas.drawText(upper, run, end, advance, baseline, paint);
							advance += advanceWidth;
							paint.setTextSize(origSize);
						}
						run = end;
					}
					// advance now holds the drawn width, used as the strike length.
					advance -= x;
					if (this.measurer.getStrikeStyle() != StrikeType.None) {
						this.strokeDecoration(advance, x, baseline);
					}
				} else {
					this.canvas.drawText(upper, 0, length, x, baseline, paint);
					if (this.measurer.getStrikeStyle() != StrikeType.None) {
						this.strokeDecoration(measurer.prefixWidth(upper, length), x, baseline);
					}
				}
			} else {
				double shift = measurer.getBaselineShift();
				// Without caps, the baseline moves by textSize times the shift, upward for a
				// positive shift.
				baseline = (float)(baseline - (double) this.measurer.getTextSize() * shift);
				final TextPaint paint2 = this.measurer.getPaint();
				this.canvas.drawText(text, 0, length, x, baseline, paint2);
				if (this.measurer.getStrikeStyle() != StrikeType.None) {
					this.strokeDecoration(measurer.prefixWidth(text, length), x, baseline);
				}
			}
		}
	}
}
