/*
 * Shows one score record in detail, using a single-subject layout when the passed bean's type is 1
 * and a multi-subject layout when it is 2, and draws every exam of that kind as a scrollable line
 * chart. onCreate reads the ScoreItemBean extra, picks the layout, binds the views in initView and
 * fills the header from the bean in initData before it requests the history. onGetResult turns the
 * reply into chart points and selects the point whose id matches the current bean. A local
 * broadcast, relayed through the handler, reads the chart's selected index, swaps bean for that
 * entry and reruns initData, so bean, type, singleList and multiList are state shared by all three
 * paths.
 */
package cn.teltaren.xxt.ui.score;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.ScoreDetailAdapter;
import cn.teltaren.xxt.bean.score.ScoreDetail;
import cn.teltaren.xxt.bean.score.ScoreDetailBean;
import cn.teltaren.xxt.bean.score.ScoreItemBean;
import cn.teltaren.xxt.bean.score.ScoreList;
import cn.teltaren.xxt.http.score.ScoreRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.score.chart.LineChartView;
import cn.teltaren.xxt.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import score.cn.qtone.xxt.R;

/**
 * @Description: 成绩详情界面
 */
public class ScoreDetailActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; it stays null when the bean extra is
	 * missing, which is why onDestroy checks it.
	 */
	private ScoreDetailChangeReceiver scoreBroadCastReceiver;
	private IntentFilter intentFilter;
	
	/**
	 * Record shown in the header; it starts as the intent extra and is replaced when a chart point
	 * is chosen or when the multi-subject reply contains its id.
	 */
	private ScoreItemBean bean;
	private ImageView backImg;
	
	//公共组件
	private LineChartView geomarkView;
	private HorizontalScrollView chartScrollView;
	
	//多科目组件
	private NoScrollListView multiListView;
	private ScoreDetailAdapter multiAdapter;
	
	//单科目组件
	private TextView singleSubjectIcon,singleClassDt,singleExamDt;
	
	//多科\单科重用组件
	private TextView totalScore;
	private TextView examName;
	private TextView scoreAverage;
	private TextView chartTitle;
	
	//1:单科目, 2:多科目
	private int type;
	
	/**
	 * Filled by onGetResult in chart order; the handler indexes them with the chart's one-based
	 * selected index minus one, so their order must match the plotted points.
	 */
	private List<ScoreItemBean> singleList;
	private List<ScoreDetailBean> multiList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		bean = (ScoreItemBean) intent.getSerializableExtra("bean");
		// Without a bean there is nothing to show, so the screen closes before any layout,
		// receiver or request is set up.
		if(bean == null){
			this.onBackPressed();
			this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			return;
		}
		type = bean.getType();
		if(type == 1){
			setContentView(R.layout.score_detail_of_single_subject);
		}else if(type == 2){
			setContentView(R.layout.score_detail_of_multi_subject);
		}
		// The receiver is registered before the request is sent, so chart selections reach the
		// handler once the reply has filled the lists.
		scoreBroadCastReceiver = new ScoreDetailChangeReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("cn.teltaren.xxt.ui.score.detail.change");
		UIUtil.getLocalBroadcastManager(this).registerReceiver(scoreBroadCastReceiver,intentFilter);
		// initView must run before initData because initData writes into the TextViews it binds;
		// the progress dialog shown next is closed in onGetResult's finally block.
		initView();
		initData();
		DialogUtil.showProgressDialog(this,"数据加载中……");
		if(type == 1){
			// The subject id is sent as a string, so subject 3 is sent as "3".
			ScoreRequestApi.getInstance().singleSubjectScoreDetail(this, this, bean.getId(), bean.getSubjectId()+"");
		}else if(type == 2){
			ScoreRequestApi.getInstance().multiSubjectScoreDetail(this, this, bean.getCategoryId(), bean.getId());
		}
	}
	
	private void initView(){
		backImg = (ImageView) findViewById(R.id.btn_back);
		backImg.setOnClickListener(this);
		if(type == 1){
			singleClassDt = (TextView) findViewById(R.id.detail_class_dt);
			singleSubjectIcon = (TextView) findViewById(R.id.score_subject_icon);
			singleExamDt = (TextView) findViewById(R.id.score_exam_dt);
		}else if(type == 2){
			multiListView = (NoScrollListView) findViewById(R.id.score_category_list);
			multiAdapter = new ScoreDetailAdapter(this);
			multiListView.setAdapter(multiAdapter);
		}
		totalScore = (TextView) findViewById(R.id.score_exam_value);
		examName = (TextView) findViewById(R.id.score_exam_name);
		scoreAverage = (TextView) findViewById(R.id.score_exam_average);
		
		chartTitle = (TextView) findViewById(R.id.detail_chart_title);
		geomarkView = (LineChartView) findViewById(R.id.detail_chart_view);
		chartScrollView = (HorizontalScrollView) findViewById(R.id.detail_chart_scrollview);
		//将LineChartView的windowWidth属性设为屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// windowWidth is set through the class, so this screen width is shared by every
		// LineChartView.
		LineChartView.windowWidth = dm.widthPixels;
	}
	
	
	/**
	 * Message 1 means the chart selection changed. The chart index is one-based, so chart index 3
	 * picks list entry 2; index 0 gives -1 and, like any index past the list's end, is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				int selectedIndex = geomarkView.getSelectedIndex()-1;
				if(type == 1){
					if(singleList != null && selectedIndex>=0 && selectedIndex<singleList.size()){
						bean = singleList.get(selectedIndex);
						initData();
					}
				}else if(type == 2){
					if(multiList != null && selectedIndex >= 0 && selectedIndex<multiList.size()){
						ScoreDetailBean detailBean = multiList.get(selectedIndex);
						// The multi-subject entry is copied into a new ScoreItemBean so initData
						// can read score, average and name through one type; the adapter is then
						// refilled with that exam's per-subject rows.
						ScoreItemBean scoreItemBean = new ScoreItemBean();
						scoreItemBean.setId(detailBean.getId());
						scoreItemBean.setAverage(detailBean.getAverage());
						scoreItemBean.setScore(detailBean.getTotal());
						scoreItemBean.setCategory(detailBean.getName());
						scoreItemBean.setType(type);
						bean = scoreItemBean;
						multiAdapter.clear();
						multiAdapter.appendToList(detailBean.getItems());
						multiAdapter.notifyDataSetChanged();
						initData();
					}
				}
			}
		};
	};
	
	
	/**
	 * Refreshes the header from bean; it runs after onCreate, after the multi-subject reply and
	 * after each chart selection.
	 */
	private void initData(){
		if(type == 1){
			String dt = DateUtil.getMillisecondFormatTime(bean.getDt());
			String month = "";
			// The month is taken from characters 5 and 6 of the formatted time; a string shorter
			// than 8 characters leaves month empty.
			if(dt != null && dt.length()>7){
				month = dt.substring(5, 7);
			}
			// Integer.valueOf drops a leading zero, so a month of "04" is shown as "4月".
			singleClassDt.setText((month!=null&&month.length()>0?Integer.valueOf(month):"")+"月   "+(role!=null?role.getClassName():""));
			singleExamDt.setText(DateUtil.getMillisecondFormatDate(bean.getDt()));
			setSubject();
			totalScore.setText(bean.getScore()+"分");
			examName.setText(bean.getCategory());
			chartTitle.setText("本学期"+bean.getSubject()+"考试成绩曲线图");
		}else if(type == 2){
			totalScore.setText(Html.fromHtml("总分："+"<font color='#F23126'>"+bean.getScore()+"</font>分"));
			examName.setText(bean.getCategory());
			chartTitle.setText("历次期中/末");
		}
		scoreAverage.setVisibility(View.GONE);
		// An average of -1 is handled as no class average being available.
		if(bean.getAverage() == -1){
			scoreAverage.setText("暂无班级平均分");
		}else{
			scoreAverage.setText("班级平均分："+bean.getAverage()+"分");
		}
	}
	
	
	
	
	/**
	 * onReceive posts a runnable that in turn sends message 1, so the selection change is handled
	 * as a later message on the handler's queue, not inside onReceive.
	 */
	public class ScoreDetailChangeReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
				}
			});
		}
	}
	
	/**
	 * Hides the subject label when the subject is null or empty; otherwise shows it with the
	 * subject text.
	 */
	private void setSubject(){
		String subjectStr = bean.getSubject();
		if(TextUtils.isEmpty(subjectStr)){
			singleSubjectIcon.setVisibility(View.GONE);
		}else{
			singleSubjectIcon.setVisibility(View.VISIBLE);
			singleSubjectIcon.setText(subjectStr);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back){
			ScoreDetailActivity.this.onBackPressed();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(scoreBroadCastReceiver != null){
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(scoreBroadCastReceiver);
		}
	}

	/**
	 * Only a response whose state is "1" is processed, and the accessToken string selects
	 * ScoreList or ScoreDetail parsing. The outer finally closes the progress dialog on every
	 * exit, including the early returns on null items and any exception caught inside.
	 */
	@Override
	public void onGetResult(String url, String accessToken, JSONObject response, int reqType) {
		try {
			try{
				if (response.getString("state").equals("1")){
					if("100135".equals(accessToken)){
						List<ScoreItemBean> result = JsonUtil.parseObject(response.toString(), ScoreList.class).getItems();
						if(result == null){
							return;
						}
						// Point i gets chart index i+1, which the handler turns back into list
						// index i.
						singleList = new ArrayList<ScoreItemBean>();
						singleList.addAll(result);
						if(singleList != null && singleList.size()>0){
							float[] pointScores = new float[singleList.size()];
							String[] labels1 = new String[singleList.size()];
							String[] labels2 = new String[singleList.size()];
							int fixedPosition = 0;
							for(int i = 0;i < singleList.size();i++){
								ScoreItemBean currBean = singleList.get(i);
								if(currBean != null){
									pointScores[i] = currBean.getScore();
									Date date = DateUtil.timeStrToDate(DateUtil.getMillisecondFormatTime(currBean.getDt()),"yyyy-MM-dd");
									// Date.getMonth is zero-based, so one is added: month index 3
									// and day 5 give "4月5日".
									labels1[i] = (date.getMonth()+1)+"月" + date.getDate() +"日";
									// The point whose id matches the shown record is selected; if
									// none matches, fixedPosition stays 0 and no scroll happens.
									if(currBean.getId() == bean.getId()){
										fixedPosition =  i+1;
										geomarkView.setSelectedIndex(fixedPosition);
									}
								}
							}
							geomarkView.setPointScore(pointScores);
							geomarkView.setPointLabels1(labels1);
							geomarkView.setPointLabels2(labels2);
							geomarkView.changeFixedSize();
							// The scroll view moves only when the selected point is the fifth or
							// later, and the scroll is posted with a 5 ms delay after
							// changeFixedSize. For selected index 6 the x offset is 4 times gapX
							// plus 70.
							if(fixedPosition>4){
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										chartScrollView.scrollTo(LineChartView.gapX * (geomarkView.getSelectedIndex()-2)+70,0);
									}
								}, 5L);
							}
						}
					}else if("100133".equals(accessToken)){
						List<ScoreDetailBean> result = JsonUtil.parseObject(response.toString(), ScoreDetail.class).getItems();
						if(result == null){
							return;
						}
						multiList = new ArrayList<ScoreDetailBean>();
						multiList.addAll(result);
						if(multiList != null && multiList.size()>0){
							float[] pointScores = new float[multiList.size()];
							String[] labels1 = new String[multiList.size()];
							String[] labels2 = new String[multiList.size()];
							int fixedPosition = 0;
							for(int i = 0;i < multiList.size();i++){
								ScoreDetailBean currBean = multiList.get(i);
								if(currBean != null){
									pointScores[i] = currBean.getTotal();
									String label = currBean.getName();
									// Names longer than 13 characters keep their first 10 plus
									// "...", so a 15-character name becomes 13 characters.
									if(label != null && label.length()>13){
										label = label.substring(0, 10)+"...";
									}
									labels1[i] = label;
									// The matching exam replaces bean with a copied ScoreItemBean
									// and loads its subject rows into the adapter; initData at the
									// end shows it.
									if(currBean.getId() == bean.getId()){
										ScoreItemBean scoreItemBean = new ScoreItemBean();
										scoreItemBean.setId(currBean.getId());
										scoreItemBean.setAverage(currBean.getAverage());
										scoreItemBean.setScore(currBean.getTotal());
										scoreItemBean.setCategory(currBean.getName());
										bean = scoreItemBean;
										fixedPosition =  i+1;
										geomarkView.setSelectedIndex(fixedPosition);
										multiAdapter.clear();
										multiAdapter.appendToList(currBean.getItems());
										multiAdapter.notifyDataSetChanged();
									}
								}
							}
							geomarkView.setPointScore(pointScores);
							geomarkView.setPointLabels1(labels1);
							geomarkView.setPointLabels2(labels2);
							geomarkView.changeFixedSize();
							if(fixedPosition>4){
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										chartScrollView.scrollTo(LineChartView.gapX * (geomarkView.getSelectedIndex()-2)+70,0);
									}
								}, 5L);
							}
							// Runs only when the reply has items, so the header reflects the
							// matched exam; if no id matched, it shows the original bean.
							initData();
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}finally{
			DialogUtil.closeProgressDialog();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(geomarkView!=null){
			geomarkView.destroyDrawingCache();
		}
	}
}
