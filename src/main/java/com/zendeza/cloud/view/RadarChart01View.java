/*
 * Plots a set of section scores as a radar chart over five fixed ability categories. Only the
 * constructor that takes a score list loads data. It runs loadData, which fills the category
 * labels, builds two series from the same scores (a filled area and a stroked outline with ring
 * dots), styles the chart and hands it to bindChart. onSizeChanged then gives the chart the view's
 * size, and renderChart draws it onto the canvas it receives.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.SectionEntity;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.LnData;
import org.xclcharts.chart.RadarChart;
import org.xclcharts.chart.RadarData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;

public class RadarChart01View extends DemoView
{
	private String chartTag = "RadarChart01View";
	private RadarChart chart = new RadarChart();
	private List<String> categories = new LinkedList<String>();	
	private List<RadarData> dataSet = new LinkedList<RadarData>();
	private Paint paint= new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public RadarChart01View(Context context) {		
		super(context); 
	}

	public RadarChart01View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadarChart01View(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);		
	}
	
	/**
	 * The other constructors leave categories and dataSet empty, so only this one yields a
	 * populated chart.
	 */
	public RadarChart01View(Context context, List<SectionEntity> datas) {
		super(context);
		loadData(datas);
	}
	
	/**
	 * Entities with type 200 are dropped, and the rest keep their list order. The i-th kept score
	 * therefore sits on the i-th label from initCategories.
	 */
	private void addSeries(List<SectionEntity> datas )
	{
		LinkedList<Double> dataSeries1  = new LinkedList<Double>();
		for (SectionEntity data : datas) {
			if (data.type == 200) {
				continue;
			}
			dataSeries1.add((double) data.score);
		}
		// Both series share the same dataSeries1 list. This one fills the area, and its line alpha
		// of 102 out of 255 makes that line about 40% opaque.
		LnData lnData = new RadarData("现状", dataSeries1,getContext().getResources().getColor(R.color.color_circle_yellow), XEnum.DataAreaStyle.FILL);
		lnData.getPlotLine().getLinePaint().setAlpha(102);
		RadarData lnDatas = new RadarData("现状", dataSeries1,getContext().getResources().getColor(R.color.color_circle_yellow), XEnum.DataAreaStyle.STROKE);
		lnDatas.setLabelVisible(false);
		
		
		lnDatas.setLineStyle(XEnum.LineStyle.SOLID);
		lnDatas.getPlotLine().setDotStyle(XEnum.DotStyle.RING);
		lnDatas.getPlotLine().getDotLabelPaint().setTextAlign(Paint.Align.LEFT);
		lnDatas.getPlotLine().getDotPaint().setColor(getContext().getResources().getColor(R.color.color_circle_yellow));
		lnDatas.getPlotLine().getDotPaint().setAntiAlias(true);
		lnDatas.getPlotLine().getDotPaint().setStrokeWidth(5f);//圆点宽度
		
		((List) dataSet).add(lnData);
		dataSet.add(lnDatas);
	}
	
	/**
	 * 加载数据
	 * @param datas
	 */
	private void loadData(List<SectionEntity> datas)
	{
		// Categories and series must be filled before initChart, because initChart passes both
		// lists to the chart.
		initCategories();
		addSeries(datas);
		initChart();
		
		//向chartview提供数据	 
		this.bindChart(this,chart);
	}
	
	/**
	 * 初始化坐标标签列表
	 */
	private void initCategories()
	{			
		categories.add("学习积极性");
		categories.add("学习注意力");
		categories.add("阅读能力");
		categories.add("记忆能力");
		categories.add("逻辑思维能力");
	}	

	private void initChart( )
	{				
		try {
			int[] ltrb = getBarLnDefaultSpadding();//留置空间
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
			chart.setCategories(categories);
			chart.setDataSource(dataSet);

			chart.getLabelPaint().setTextSize(22);
			chart.getLabelPaint().setColor(getContext().getResources().getColor(R.color.text_quaternary));
			chart.getLabelPaint().setTextAlign(Paint.Align.CENTER);

			chart.getLinePaint().setColor(getContext().getResources().getColor(R.color.color_rader_line2));
			chart.getLabelRingPaint().setColor(getContext().getResources().getColor(R.color.color_circle_yellow));

			// Grid lines are dashed: 15px drawn, 5px gap, repeating, with a phase of 1.
			DashPathEffect d = new DashPathEffect(new float[]{
	                15, 5, 15, 5}, 1);           
			chart.getLinePaint().setAntiAlias(true);
			chart.getLinePaint().setPathEffect(d);
			
			// A maximum of 100 with steps of 20 gives ring levels at 20, 40, 60, 80 and 100.
			chart.getDataAxis().setAxisMax(100);
			chart.getDataAxis().setAxisSteps(20);
			
			//设置刻度标签的间距
			chart.getDataAxis().setTickLabelMargin(50);
			chart.getDataAxis().hide();//隐藏数据轴
			chart.getPlotLegend().hide();//隐藏图例
			chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack(){
				// 使雷达图数值刻度仅显示整数
				@Override
				public String textFormatter(String value) {
					// Tick text is parsed and re-formatted with no decimals, so "60.0" becomes
					// "60".
					Double s = Double.parseDouble(value);
		            return (new DecimalFormat("#0")).format(s).toString();
				}
			});
			
			chart.setDotLabelFormatter(new IFormatterDoubleCallBack(){
				  
	            @Override
	            public String doubleFormatter(Double value) {
	            	// Dot labels are rounded to whole numbers and bracketed, so 87.6 shows as
	            	// "[88]".
	            	String f = "[" + (new DecimalFormat("#0")).format(value).toString() + "]";
	                return f;
	            }

	        });			
		} catch (Exception e) {
			// Any exception during setup is caught here, so a failure part-way leaves the chart
			// with only the settings applied before it.
			e.toString();
		}				
 	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The chart's drawing range tracks the view size on every resize.
		super.onSizeChanged(w, h, oldw, oldh);
		//设置绘图区域大小
		chart.setChartRange(w,h);
	}	
	
	@Override
	public void renderChart(Canvas canvas){
		try{

			chart.render(canvas);		
		} catch (Exception e){
			e.toString();
		}
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning true consumes every touch event, so none reaches parent views.
		event.getAction();
		return true;
	}

}
