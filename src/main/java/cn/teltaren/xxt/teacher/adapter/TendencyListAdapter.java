/*
 * Shows one line chart per attendance record, plotting each date item's student count as one
 * straight coloured line. getView reuses a ViewHolder and calls setData, which sets the title and
 * then setCircles. setCircles builds the chart data in generateData and then fixes the viewport in
 * resetViewport. numberOfPoints is a field shared across these steps: getView resets it,
 * generateData sets it, and resetViewport reads it, so the three must run in that order for each
 * row.
 */
package cn.teltaren.xxt.teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.parent.model.AttendanceModel;
import cn.teltaren.xxt.teacher.model.DateItemsModel;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.LineChartView;

import schoolbehavior.cn.teltaren.xxt.R;

public class TendencyListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Replaced by the constructor argument, which may be null; getCount and getItem treat null and
	 * empty alike.
	 */
	private List<AttendanceModel> tendencyList = new ArrayList<AttendanceModel>();
	private ValueShape shape = ValueShape.CIRCLE;
	/**
	 * Both line counts are 1, so the data table has a single row and only row 0 is ever filled and
	 * drawn.
	 */
	private int numberOfLines = 1;
	private int maxNumberOfLines = 1;
	/**
	 * Holds the point count of the row being bound; resetViewport uses it as the right edge of the
	 * x range.
	 */
	private int numberOfPoints = 0;
	/**
	 * Rows are lines and columns are points; each cell holds a student count.
	 */
	float[][] randomNumbersTab;
	private Context mContext;

	private LineChartData data;
	private boolean hasAxes = true;

	public TendencyListAdapter(Context mContext,
			List<AttendanceModel> tendencyList) {
		this.inflater = LayoutInflater.from(mContext);
		this.tendencyList = tendencyList;
		this.mContext = mContext;
	}

	private static class ViewHolder {
		TextView tv_name;
		LineChartView linechartview;

	}

	@Override
	public int getCount() {
		if (tendencyList != null && tendencyList.size() > 0) {
			return tendencyList.size();
		}

		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public AttendanceModel getItem(int position) {
		if (tendencyList != null && tendencyList.size() > 0) {
			return tendencyList.get(position);
		}
		return null;
	}

	@Override
	public View getView(int positon, View view, ViewGroup parent) {
		// Reset so that a record with no date items gets zero points rather than the count left by
		// the previous row.
		numberOfPoints = 0;
		View convertView = view;
		// A holder is built only for a fresh view; a recycled view already carries its holder as
		// its tag.
		if (view == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_tendency_list_item, null);

			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.linechartview = (LineChartView) convertView
					.findViewById(R.id.linechartview);
			holder.linechartview
					// The app's hellocharts build had a tap listener; 1.5.8 has none: a touch
					// listener passes the x of each lifted finger on.
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, android.view.MotionEvent event) {
							// The x value is the pixel position of the lifted finger, cut to an
							// int.
							if (event.getAction() == android.view.MotionEvent.ACTION_UP) onItemClick((int) event.getX());
							// Returning false leaves the event unconsumed, so the chart still
							// handles the touch itself.
							return false;
						}

						public void onItemClick(int item) {

						}
					});

			// With zoom off, the viewport set in resetViewport stays fixed.
			holder.linechartview.setZoomEnabled(false);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Reads the list directly, so the position must lie inside it.
		AttendanceModel model = tendencyList.get(positon);
		setData(holder, model, positon);

		return convertView;
	}

	private void setData(ViewHolder holder, AttendanceModel model,int positon) {
		holder.tv_name.setText(model.getAttendanceName());
		setCircles(holder, model,positon);
	}

	private void setCircles(ViewHolder holder, AttendanceModel model, int positon) {
		shape = ValueShape.CIRCLE;
		generateData(holder, model, positon);
		// Turned off after the data is set so the chart does not recompute a viewport from the
		// data and replace the one resetViewport sets next.
		holder.linechartview.setViewportCalculationEnabled(false);
		resetViewport(holder, model);
	}

	@SuppressWarnings("unused")
	private void generateData(ViewHolder holder, AttendanceModel model,int position) {
		List<DateItemsModel> dateItmes = model.getDateItmes();
		if (dateItmes != null && dateItmes.size() > 0) {
			// One point per date item; the table is sized as lines by points.
			this.numberOfPoints = model.getDateItmes().size();
			// 存放多条曲线上数据点的数据
			randomNumbersTab = (float[][]) Array.newInstance(float.class,
					new int[] { maxNumberOfLines, numberOfPoints });
			for (int i = 0; i < dateItmes.size(); i++) {
				DateItemsModel itemModel = dateItmes.get(i);
				randomNumbersTab[0][i] = itemModel.getStuNum();// 一条线上的数据点

			}

		}

		int numberOfPoints = this.numberOfPoints;
		// x轴自定义标签
		List<AxisValue> axisValuesX = new ArrayList<AxisValue>();
		// Runs only when date items exist, since the point count is otherwise still zero from
		// getView.
		for (int i = 0; i < numberOfPoints; ++i) {
			DateItemsModel itemModel = dateItmes.get(i);

			// Only flagged items get a label, at the same x index as their point; for example,
			// seven items flagged at 0, 3 and 6 give three labels.
			if (itemModel.getIsAxisX() == 1) {
				axisValuesX.add(new AxisValue(i).setLabel(DateUtil
						.getAttendanceDay(itemModel.getTimestamp())));
			}

		}

		List<Line> lines = new ArrayList<Line>();

		// 定义每条线上的各数据点值
		for (int i = 0; i < numberOfLines; ++i) {
			List<PointValue> listPoints = new ArrayList<PointValue>();

			for (int j = 0; j < this.numberOfPoints; ++j) {
				// The x value is the item index and the y value is the student count.
				listPoints.add(new PointValue(j, randomNumbersTab[i][j]));
			}

			Line line = new Line(listPoints);

			// 每条线上点的小圆圈颜色
			if (model.getAttendanceType() == 0) {
				line.setColor(ChartUtils.COLOR_GREEN);
			} else if (model.getAttendanceType() == 1) {
				line.setColor(ChartUtils.COLOR_ORANGE);
			} else if (model.getAttendanceType() == 2) {
				line.setColor(ChartUtils.COLOR_VIOLET);
			} else if (model.getAttendanceType() == 3) {
				line.setColor(ChartUtils.COLOR_RED);
			} else {
				line.setColor(ChartUtils.pickColor());
			}
			line.setShape(this.shape);// 点的形状。

			//***1、设置是否显示  点//
			line.setHasPoints(false);

			//***2、设置是否显示使用立方曲线连接点//
			line.setCubic(false);

			//***3、设置是否显示填充色//
			line.setFilled(false);

			//***4、设置是否显示引导线//
			// line.e(false): guide lines of the app's hellocharts build; 1.5.8 draws none

			//***5、设置是否显示此ToolTipPointLabel的值  点的竖线 xy轴坐标的编号//
			// line.f(true): tooltip lines of the app's hellocharts build; 1.5.8 has none

			//***6、设置是否显示ToolTipPointLabel分数  开启或关闭此ToolTipPointLabel的数字显示//
			line.setHasLabelsOnlyForSelected(true);

			// line.e(1): guide line width of the app's hellocharts build// 设置线宽
			
			line.setStrokeWidth(2);//连接线线宽

			lines.add(line);

		}

		this.data = new LineChartData(lines);

		if (hasAxes) {

			lecho.lib.hellocharts.model.Axis axisX = new lecho.lib.hellocharts.model.Axis(axisValuesX)
					.setHasLines(false).setTextColor(Color.parseColor("#272727"));

			// The axis line colour matches the line colour for known types.
			if (model.getAttendanceType() == 0) {
				axisX.setLineColor(ChartUtils.COLOR_GREEN);
			} else if (model.getAttendanceType() == 1) {
				axisX.setLineColor(ChartUtils.COLOR_ORANGE);
			} else if (model.getAttendanceType() == 2) {
				axisX.setLineColor(ChartUtils.COLOR_VIOLET);
			} else if (model.getAttendanceType() == 3) {
				axisX.setLineColor(ChartUtils.COLOR_RED);
			} else {
				// The palette is indexed by list position for unknown attendance types, wrapping
				// round at the end of that array.
				axisX.setLineColor(ChartUtils.COLORS[position % ChartUtils.COLORS.length]);
			}

			lecho.lib.hellocharts.model.Axis axisY = new lecho.lib.hellocharts.model.Axis().setHasLines(true).setMaxLabelChars(3)
					.setTextColor(Color.parseColor("#272727"));

			// axisY.c(false): an axis option of the app's hellocharts build; 1.5.8 has none// 设置是否在未选择数据点的时候隐藏轴<标线>

			data.setAxisXBottom(axisX);
			data.setAxisYLeft(axisY);
		} else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
		}

		data.setBaseValue(Float.NEGATIVE_INFINITY);

		// The data is set before resetViewport runs, so the viewport change applies to this data.
		holder.linechartview.setLineChartData(data);

	}

	private void resetViewport(ViewHolder holder, AttendanceModel model) {
		// Y轴范围从0到按5取整的最大人数
		final Viewport v = new Viewport(holder.linechartview.getMaximumViewport());
		v.bottom = 0;

		int totalNum = 10;

		// The top is the larger of the class size and a minimum, rounded up to a multiple of 5:
		// max 3 gives 5, max 7 gives 10, max 13 gives 13 + (5 - 3) = 15, and max 20 stays 20.
		if (model.getMaxStuNum() <= 5) {
			totalNum = 5;
		} else if (model.getMaxStuNum() >= 5 && model.getMaxStuNum() <= 10) {
			totalNum = 10;
		} else {
			if (model.getMaxStuNum() % 5 != 0) {
				int remainder = model.getMaxStuNum() % 5;
				totalNum = model.getMaxStuNum() + (5 - remainder);
			} else {
				totalNum = model.getMaxStuNum();
			}
		}
		v.top = totalNum;
		v.left = 0;
		// With 7 points at x 0 to 6, the right edge is 7, leaving one unit after the last point.
		v.right = numberOfPoints;
		// Setting both the maximum and the current viewport to the same range shows all of it at
		// once.
		holder.linechartview.setMaximumViewport(v);
		holder.linechartview.setCurrentViewport(v);
	}

}
