/*
 * Stand-in for AChartEngine (org.achartengine; not served): makes doughnut charts, as a view or as an
 * intent for GraphicalActivity.
 */
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.DoughnutChart;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {

	public static final String CHART = "chart";
	public static final String TITLE = "title";

	private ChartFactory() {
	}

	public static GraphicalView getDoughnutChartView(Context context, MultipleCategorySeries dataset,
			DefaultRenderer renderer) {
		// Unlike AChartEngine, the dataset and renderer are not checked for null or matching
		// counts.
		return new GraphicalView(context, new DoughnutChart(dataset, renderer));
	}

	public static Intent getDoughnutChartIntent(Context context, MultipleCategorySeries dataset,
			DefaultRenderer renderer, String activityTitle) {
		Intent intent = new Intent(context, GraphicalActivity.class);
		intent.putExtra(CHART, new DoughnutChart(dataset, renderer));
		intent.putExtra(TITLE, activityTitle);
		return intent;
	}
}
