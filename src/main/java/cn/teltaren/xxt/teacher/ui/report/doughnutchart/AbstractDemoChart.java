/*
 * Helpers for the chart subclasses: a renderer whose series renderers follow a colour array, and a
 * MultipleCategorySeries built from two parallel lists.
 */
package cn.teltaren.xxt.teacher.ui.report.doughnutchart;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import java.util.List;

/** What the report charts share: a renderer with one colour per slice and the rings' data set. */
public abstract class AbstractDemoChart implements IDemoChart {

	protected DefaultRenderer buildCategoryRenderer(int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		// Order matters: the i-th colour becomes the i-th renderer and so colours the i-th slice.
		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/** One ring a values entry, its slices labelled by the titles entry at the same index. */
	protected MultipleCategorySeries buildMultipleCategoryDataset(String title, List<String[]> titles,
			List<double[]> values) {
		MultipleCategorySeries series = new MultipleCategorySeries(title);
		// titles needs at least as many entries as values. For a title "Report" with two values
		// entries, the rings are named "Report 1" and "Report 2".
		for (int i = 0; i < values.size(); i++) {
			series.add(title + " " + (i + 1), titles.get(i), values.get(i));
		}
		return series;
	}
}
