/*
 * Draws inside the largest square that fits at the view's top-left corner: first a grey full
 * circle, then a round-capped arc sized by progress against max, then the pattern string drawn
 * unformatted at the centre. Every setter stores a value or changes one of the three Paints and
 * then calls invalidate, so onDraw is the only reader and setters may be called in any order.
 */
package cn.teltaren.xxt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with progress of max, in the start colour over a light
 * track, with a text in its middle (the pattern given, e.g. the count it stands for).
 */
public class CircleProgressBar extends View {

	private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int max = 100;
	private int progress;
	private String pattern = "";

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Six dp converted to pixels, shared by track and arc so the arc lies exactly over the
		// track.
		float stroke = 6 * getResources().getDisplayMetrics().density;
		track.setStyle(Paint.Style.STROKE);
		track.setStrokeWidth(stroke);
		track.setColor(0xFFE0E0E0);
		arc.setStyle(Paint.Style.STROKE);
		arc.setStrokeWidth(stroke);
		arc.setStrokeCap(Paint.Cap.ROUND);
		arc.setColor(Color.GREEN);
		text.setTextAlign(Paint.Align.CENTER);
		text.setColor(Color.BLACK);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setProgressStartColor(int color) {
		arc.setColor(color);
		invalidate();
	}

	public void setProgressTextColor(int color) {
		text.setColor(color);
		invalidate();
	}

	/** The size in sp. */
	public void setProgressTextSize(int size) {
		text.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
		invalidate();
	}

	public void setProgressTextFormatPattern(String pattern) {
		this.pattern = pattern;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is centred on the oval's edge, so insetting by half its width keeps the whole
		// ring inside the view.
		float inset = track.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		bounds.set(inset, inset, size - inset, size - inset);
		canvas.drawOval(bounds, track);
		if (max > 0) {
			// Progress is capped at max, so with max 100 and progress 25 the sweep is 360*25/100 =
			// 90 degrees, ending at three o'clock. A max of zero or less skips the arc, which also
			// avoids dividing by zero.
			canvas.drawArc(bounds, -90, 360f * Math.min(progress, max) / max, false, arc);
		}
		// Subtracting the mean of descent and ascent centres the glyphs vertically: ascent -30 and
		// descent 8 put the baseline 11 px below the centre.
		canvas.drawText(pattern, size / 2, size / 2 - (text.descent() + text.ascent()) / 2, text);
	}
}
