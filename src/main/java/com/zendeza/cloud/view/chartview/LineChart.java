/*
 * Draws a line chart from a y axis, an x axis and a list of lines set by the caller, all in
 * onDraw. The plot area is inset by margins derived from the label text size, and both axes map
 * values to pixels by dividing by their label count minus one. It draws the grid first, then the y
 * and x labels, then for each line its gradient area, its stroke and its point markers, so later
 * items sit on top.
 */
package com.zendeza.cloud.view.chartview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart: a y axis with getYAxisLinesCount() grid lines, an x axis of labels, and the lines
 * with their points and a gradient below each.
 */
public class LineChart extends View {

    /**
     * Number of grid intervals; the loop in onDraw draws this many plus one lines, from bottom to
     * top.
     */
    public static final int Y_AXIS_LINES = 5;

    /**
     * Used only for the grid lines and exposed by getLinePaint, so callers can change its width or
     * effects.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<ChartLine> lines = new ArrayList<ChartLine>();
    private ChartAxis xAxis = new ChartAxis();
    private ChartAxis yAxis = new ChartAxis();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        // Text of 10 scaled pixels; this size also sets every plot margin in onDraw.
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The paint of the grid lines. */
    public Paint getLinePaint() {
        return linePaint;
    }

    public int getYAxisLinesCount() {
        return Y_AXIS_LINES;
    }

    public void setLines(List<ChartLine> lines) {
        this.lines = lines;
    }

    public void setXAxis(ChartAxis axis) {
        this.xAxis = axis;
    }

    public void setYAxis(ChartAxis axis) {
        this.yAxis = axis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Margins come from the text size: with 30 px text, left is 90, top 30, right width-30 and
        // bottom height-60, leaving the bottom band for the x labels.
        float left = paint.getTextSize() * 3;
        float bottom = getHeight() - paint.getTextSize() * 2;
        float top = paint.getTextSize();
        float right = getWidth() - paint.getTextSize();
        // Floored at 1 so an empty or single-label axis does not divide by zero; with 11 labels
        // yMax is 10 and a value of 10 lands on top.
        int yMax = Math.max(1, yAxis.values.size() - 1);
        int xCount = Math.max(1, xAxis.values.size() - 1);
        for (int i = 0; i <= Y_AXIS_LINES; i++) {
            // i = 0 is the bottom edge and i = Y_AXIS_LINES the top, evenly spaced.
            float y = bottom - (bottom - top) * i / Y_AXIS_LINES;
            linePaint.setColor(yAxis.lineColor);
            canvas.drawLine(left, y, right, y, linePaint);
        }
        paint.setColor(yAxis.textColor);
        for (ChartLabel l : yAxis.values) {
            // Shows every (yMax / 5)-th label by index: yMax 10 gives step 2 (0, 2, 4 ... 10);
            // yMax 3 gives 0, floored to 1, so all labels show.
            if (l.index % Math.max(1, yMax / Y_AXIS_LINES) == 0) {
                // The label's baseline sits at its scaled height, starting at the view's left edge
                // inside the left margin.
                canvas.drawText(l.label, 0, bottom - (bottom - top) * l.index / yMax, paint);
            }
        }
        paint.setColor(xAxis.textColor);
        for (ChartLabel l : xAxis.values) {
            // Each x label starts at its index position along the plot width, on a baseline 2 px
            // above the view's bottom.
            canvas.drawText(l.label, left + (right - left) * l.index / xCount, getHeight() - 2, paint);
        }
        for (ChartLine line : lines) {
            Path path = new Path();
            Path area = new Path();
            for (int i = 0; i < line.points.size(); i++) {
                ChartPoint p = line.points.get(i);
                // With 7 x labels (xCount 6), p.x 3 lands halfway between left and right.
                float x = left + (right - left) * p.x / xCount;
                // p.y counts in y-label indexes, so a value above yMax is drawn above the top grid
                // line.
                float y = bottom - (bottom - top) * p.y / yMax;
                // The area starts on the bottom edge under the first point so its outline runs
                // along the plot floor.
                if (i == 0) {
                    path.moveTo(x, y);
                    area.moveTo(x, bottom);
                }
                path.lineTo(x, y);
                area.lineTo(x, y);
                // After the last point the area drops back to the bottom edge and closes, giving
                // the shape the gradient fills.
                if (i == line.points.size() - 1) {
                    area.lineTo(x, bottom);
                    area.close();
                }
            }
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            // A vertical gradient across the whole plot height, clamped, so every line's fill uses
            // the same colour scale.
            fill.setShader(new LinearGradient(0, top, 0, bottom, line.gradientStartColor, line.gradientEndColor, Shader.TileMode.CLAMP));
            // The fill goes first so the stroke and markers are drawn over it.
            canvas.drawPath(area, fill);
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setColor(line.lineColor);
            stroke.setStrokeWidth(line.lineWidth);
            canvas.drawPath(path, stroke);
            // Markers come last, at the same positions as the path, so they cover the line's
            // joints.
            for (ChartPoint p : line.points) {
                float x = left + (right - left) * p.x / xCount;
                float y = bottom - (bottom - top) * p.y / yMax;
                Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
                dot.setColor(line.pointColor);
                canvas.drawCircle(x, y, line.pointRadius, dot);
                dot.setColor(line.pointInnerColor);
                canvas.drawCircle(x, y, line.pointInnerRadius, dot);
            }
        }
    }
}
