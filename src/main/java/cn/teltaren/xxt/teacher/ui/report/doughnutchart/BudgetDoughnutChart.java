package cn.teltaren.xxt.teacher.ui.report.doughnutchart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import hw.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Budget demo doughnut chart.
 */
public class BudgetDoughnutChart extends AbstractDemoChart {
  /**
   * Returns the chart name.
   * 
   * @return the chart name
   */
  public String getName() {
    // Demo chart with fixed sample data. Only executeView takes real data.
    return "Budget chart for several years";
  }

  /**
   * Returns the chart description.
   * 
   * @return the chart description
   */
  public String getDesc() {
    return "The budget per project for several years (doughnut chart)";
  }

  /**
   * Executes the chart demo.
   * 
   * @param context
   *          the context
   * @return the built intent
   */
  public Intent execute(Context context) {
	  List<double []> values = new ArrayList<double []>();
    // Each array in values is one ring, and each titles array gives the labels for the matching
    // ring, in the same order.
    values.add(new double[]{70,30});

	  List<String []> titles  = new ArrayList<String []>();
    titles.add(new String[]{"未查阅70人占70%","已查阅30人占30%"});
    
    int[] colors = new int[] { Color.YELLOW, Color.CYAN };
    DefaultRenderer renderer = buildCategoryRenderer(colors);
    renderer.setApplyBackgroundColor(true);
    renderer.setBackgroundColor(Color.GRAY);
    //label
    renderer.setLabelsColor(Color.BLACK);
    //set disable zoom
    renderer.setZoomEnabled(false);
    //set labels text size
    renderer.setLabelsTextSize(30);
    //hidden legend
    renderer.setShowLegend(false);
    //set disable pan
    renderer.setPanEnabled(false);
    // The scale enlarges the doughnut by 20% inside its view.
    renderer.setScale((float)1.2);
    //set start angle
    renderer.setStartAngle(0.1f);
    //show label
    renderer.setDisplayValues(true);
    return ChartFactory.getDoughnutChartIntent(context, buildMultipleCategoryDataset("Project budget",titles,values), renderer, "圆环图");
  }
  
  
  /**
   * The proportion array is used as slice colours, one per value in a ring, in the same order as
   * values. Unlike execute, this view allows zoom and pan.
   */
  public View executeView(Context context, List<String []> titles,List<double []> values,int [] proportion) {
      DefaultRenderer renderer = buildCategoryRenderer(proportion);
      renderer.setApplyBackgroundColor(true);
      renderer.setBackgroundColor(context.getResources().getColor(R.color.gray_bg));
      //label
      renderer.setLabelsColor(Color.BLACK);
      //set enable zoom
      renderer.setZoomEnabled(true);
      //set labels text size
      renderer.setLabelsTextSize(24);
      //hidden legend
      renderer.setShowLegend(false);
      //set enable pan
      renderer.setPanEnabled(true);
      renderer.setScale((float)1.2);
      //show label
      renderer.setDisplayValues(true);
      return ChartFactory.getDoughnutChartView(context, buildMultipleCategoryDataset("Project budget", titles,values), renderer);
  }
}
