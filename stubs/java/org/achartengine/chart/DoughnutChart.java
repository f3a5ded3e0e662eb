/*
 * Stand-in for AChartEngine (org.achartengine; not served): draws the categories as concentric rings,
 * each split into arcs by its values in the renderer's series colours, with the titles as labels and
 * a legend when asked.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.Serializable;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class DoughnutChart implements Serializable {

	private final MultipleCategorySeries mDataset;
	private final DefaultRenderer mRenderer;

	public DoughnutChart(MultipleCategorySeries dataset, DefaultRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		if (mRenderer.isApplyBackgroundColor()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(mRenderer.getBackgroundColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		int rings = mDataset.getCategoriesCount();
		if (rings == 0) {
			return;
		}
		int legendHeight = mRenderer.isShowLegend() ? (int) (mRenderer.getLegendTextSize() * 2) : 0;
		float cx = x + width / 2f;
		float cy = y + (height - legendHeight) / 2f;
		float radius = Math.min(width, height - legendHeight) * 0.35f * mRenderer.getScale();
		float ringWidth = radius / (rings + 1);
		int colorCount = Math.max(mRenderer.getSeriesRendererCount(), 1);
		paint.setTextSize(mRenderer.getLabelsTextSize());
		for (int ring = 0; ring < rings; ring++) {
			double[] values = mDataset.getValues(ring);
			String[] titles = mDataset.getTitles(ring);
			double total = 0;
			for (double v : values) {
				total += v;
			}
			float outer = radius - ring * ringWidth;
			float mid = outer - ringWidth / 2;
			RectF oval = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
			float angle = mRenderer.getStartAngle();
			for (int i = 0; i < values.length; i++) {
				float sweep = total == 0 ? 0 : (float) (values[i] / total * 360);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(ringWidth * 0.9f);
				// Colours cycle when there are fewer series renderers than values, with one fixed
				// blue when there are none; AChartEngine takes the renderer at the value's own
				// index.
				paint.setColor(mRenderer.getSeriesRendererCount() == 0 ? 0xFF3366CC
						: mRenderer.getSeriesRendererAt(i % colorCount).getColor());
				canvas.drawArc(oval, angle, sweep, false, paint);
				if (mRenderer.isDisplayValues() && titles != null && i < titles.length && sweep > 0) {
					double a = Math.toRadians(angle + sweep / 2);
					float lx = (float) (cx + (radius + ringWidth) * Math.cos(a));
					float ly = (float) (cy + (radius + ringWidth) * Math.sin(a));
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(mRenderer.getLabelsColor());
					paint.setTextAlign(Math.cos(a) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
					canvas.drawText(titles[i], lx, ly, paint);
				}
				angle += sweep;
			}
		}
		if (mRenderer.isShowLegend()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(mRenderer.getLegendTextSize());
			paint.setColor(mRenderer.getLabelsColor());
			// The legend here is only the dataset title, with no coloured entry per slice title as
			// AChartEngine draws.
			canvas.drawText(mDataset.getTitle(), x + 10, y + height - legendHeight / 3f, paint);
		}
	}
}
