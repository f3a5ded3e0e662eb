/*
 * Stand-in for XCL-Charts (org.xclcharts; not served): a radar chart drawn on a Canvas. One spoke per
 * category with its label, a ring per axis step up to the axis maximum, and each series as a polygon
 * through its values (filled or outlined), with dots and formatted value labels; the legend lists the
 * series names.
 */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.renderer.XEnum;

public class RadarChart {

	private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLabelRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DataAxis mDataAxis = new DataAxis();
	private final PlotLegend mPlotLegend = new PlotLegend();
	private List<String> mCategories = new ArrayList<String>();
	private List<RadarData> mDataSet = new ArrayList<RadarData>();
	private IFormatterDoubleCallBack mDotLabelFormatter;
	private float mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
	private float mWidth, mHeight;

	public RadarChart() {
		mLabelPaint.setTextSize(18);
		mLabelPaint.setColor(0xFF333333);
		mLinePaint.setColor(0xFFBBBBBB);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLabelRingPaint.setColor(0xFF888888);
		mLabelRingPaint.setStyle(Paint.Style.STROKE);
	}

	public void setPadding(float left, float top, float right, float bottom) {
		mPaddingLeft = left;
		mPaddingTop = top;
		mPaddingRight = right;
		mPaddingBottom = bottom;
	}

	public void setChartRange(float width, float height) {
		mWidth = width;
		mHeight = height;
	}

	public void setCategories(List<String> categories) {
		mCategories = categories;
	}

	public void setDataSource(List<RadarData> dataSet) {
		mDataSet = dataSet;
	}

	public Paint getLabelPaint() {
		return mLabelPaint;
	}

	public Paint getLinePaint() {
		return mLinePaint;
	}

	public Paint getLabelRingPaint() {
		return mLabelRingPaint;
	}

	public DataAxis getDataAxis() {
		return mDataAxis;
	}

	public PlotLegend getPlotLegend() {
		return mPlotLegend;
	}

	public void setDotLabelFormatter(IFormatterDoubleCallBack formatter) {
		mDotLabelFormatter = formatter;
	}

	public boolean render(Canvas canvas) {
		int count = mCategories.size();
		if (count < 3 || mWidth <= 0 || mHeight <= 0 || mDataAxis.axisMax <= 0) {
			return false;
		}
		float plotWidth = mWidth - mPaddingLeft - mPaddingRight;
		float plotHeight = mHeight - mPaddingTop - mPaddingBottom;
		float cx = mPaddingLeft + plotWidth / 2;
		float cy = mPaddingTop + plotHeight / 2;
		float radius = Math.min(plotWidth, plotHeight) / 2;

		int rings = mDataAxis.axisSteps > 0 ? (int) Math.round(mDataAxis.axisMax / mDataAxis.axisSteps) : 1;
		for (int r = 1; r <= rings; r++) {
			canvas.drawPath(polygon(cx, cy, radius * r / rings, count, null),
					r == rings ? mLabelRingPaint : mLinePaint);
			if (mDataAxis.visible) {
				canvas.drawText(mDataAxis.formatLabel(mDataAxis.axisSteps * r), cx + mDataAxis.tickLabelMargin / 5,
						cy - radius * r / rings, mDataAxis.tickLabelPaint);
			}
		}
		for (int i = 0; i < count; i++) {
			float[] p = point(cx, cy, radius, i, count);
			canvas.drawLine(cx, cy, p[0], p[1], mLinePaint);
			float[] l = point(cx, cy, radius + mLabelPaint.getTextSize(), i, count);
			canvas.drawText(mCategories.get(i), l[0], l[1] + mLabelPaint.getTextSize() / 3, mLabelPaint);
		}

		for (RadarData data : mDataSet) {
			List<Double> values = data.getLinePoint();
			double[] scaled = new double[count];
			for (int i = 0; i < count && i < values.size(); i++) {
				scaled[i] = Math.max(0, Math.min(1, values.get(i) / mDataAxis.axisMax));
			}
			Paint linePaint = data.getPlotLine().getLinePaint();
			Path path = polygon(cx, cy, radius, count, scaled);
			if (data.getAreaStyle() == XEnum.DataAreaStyle.FILL) {
				Paint fill = new Paint(linePaint);
				fill.setStyle(Paint.Style.FILL);
				canvas.drawPath(path, fill);
			} else {
				linePaint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(path, linePaint);
			}
			for (int i = 0; i < count && i < values.size(); i++) {
				float[] p = point(cx, cy, (float) (radius * scaled[i]), i, count);
				XEnum.DotStyle dotStyle = data.getPlotLine().getDotStyle();
				if (dotStyle != XEnum.DotStyle.HIDE) {
					Paint dotPaint = data.getPlotLine().getDotPaint();
					dotPaint.setStyle(dotStyle == XEnum.DotStyle.RING ? Paint.Style.STROKE : Paint.Style.FILL);
					canvas.drawCircle(p[0], p[1], 6, dotPaint);
				}
				if (data.getLabelVisible()) {
					String label = mDotLabelFormatter == null ? String.valueOf(values.get(i))
							: mDotLabelFormatter.doubleFormatter(values.get(i));
					canvas.drawText(label, p[0], p[1], data.getPlotLine().getDotLabelPaint());
				}
			}
		}

		if (mPlotLegend.visible) {
			float y = mPaddingTop + mLabelPaint.getTextSize();
			for (RadarData data : mDataSet) {
				Paint keyPaint = new Paint(mLabelPaint);
				keyPaint.setTextAlign(Paint.Align.LEFT);
				keyPaint.setColor(data.getPlotLine().getLinePaint().getColor());
				canvas.drawText(data.getLineKey(), mPaddingLeft, y, keyPaint);
				y += keyPaint.getTextSize() * 1.2f;
			}
		}
		return true;
	}

	/** The point at distance r on spoke i of count, the first spoke pointing up. */
	private static float[] point(float cx, float cy, float r, int i, int count) {
		double angle = -Math.PI / 2 + 2 * Math.PI * i / count;
		return new float[] { (float) (cx + r * Math.cos(angle)), (float) (cy + r * Math.sin(angle)) };
	}

	private static Path polygon(float cx, float cy, float radius, int count, double[] scale) {
		Path path = new Path();
		for (int i = 0; i < count; i++) {
			float[] p = point(cx, cy, scale == null ? radius : (float) (radius * scale[i]), i, count);
			if (i == 0) {
				path.moveTo(p[0], p[1]);
			} else {
				path.lineTo(p[0], p[1]);
			}
		}
		path.close();
		return path;
	}
}
