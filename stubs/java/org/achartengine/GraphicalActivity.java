/*
 * Stand-in for AChartEngine (org.achartengine; not served): a screen showing the chart handed over in
 * the intent, titled with the intent's title.
 */
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;

import org.achartengine.chart.DoughnutChart;

public class GraphicalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DoughnutChart chart = (DoughnutChart) getIntent().getSerializableExtra(ChartFactory.CHART);
		String title = getIntent().getStringExtra(ChartFactory.TITLE);
		if (title != null) {
			setTitle(title);
		}
		// A missing chart just closes this screen; AChartEngine's activity makes no such check.
		if (chart == null) {
			finish();
			return;
		}
		setContentView(new GraphicalView(this, chart));
	}
}
