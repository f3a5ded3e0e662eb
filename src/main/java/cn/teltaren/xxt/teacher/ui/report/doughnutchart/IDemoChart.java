package cn.teltaren.xxt.teacher.ui.report.doughnutchart;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

/**
 * Defines an abstract technique for rendering demo charts.
 */
public interface IDemoChart {

	/** The name extra data. */
	public static final String NAME = "name";

	/** The desc extra data. */
	public static final String DESC = "desc";

	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	String getName();

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	String getDesc();

	/**
	 * Executes the chart demo.
	 * 
	 * @param context
	 *            the application context
	 * @return the Intent
	 */
	Intent execute(Context context);

	/**
	 * Builds a view to embed in a layout instead of an Intent. The titles and values lists run in
	 * parallel, one entry per ring, and proportion gives one colour per slice.
	 */
	View executeView(Context context, List<String[]> titles,
			List<double[]> values, int[] proportion);
}
