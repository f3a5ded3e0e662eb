/*
 * Shows a teacher how one homework was completed, using two server calls made one after the other
 * and keyed by the id of the homework passed in the "bean" extra. onCreate sends the report-data
 * request. Its reply (code 100611) goes to initData, which builds the finished rows, and then the
 * handler sends the completion-situation request. That second reply (code 10064) fills the list of
 * students who could not finish and closes the progress dialog. Both replies arrive through
 * onGetResult, so the second request is only sent once the first reply has been handled.
 */
package cn.teltaren.xxt.teacher.ui.report;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.homework.HomeworkBean;
import cn.teltaren.xxt.bean.homework.HomeworkFinishBean;
import cn.teltaren.xxt.bean.homework.HomeworkTimeAndEasyBean;
import cn.teltaren.xxt.bean.homework.NotFinishedComments;
import cn.teltaren.xxt.bean.homework.HomeworkTimeAndEasyItemBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.teacher.adapter.HomeworkNoFinishAdapter;
import cn.teltaren.xxt.teacher.adapter.ReportGridViewAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;

import hw.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CompleteStatusActivity extends XXTBaseActivity implements IApiCallBack{
	
	private ImageView back;
	private NoScrollListView finishLv,noFinishLv;
	private TextView finishCount,noFinishCount;
	/**
	 * Homework from the "bean" extra; both requests use its id, so it must be present before
	 * homeworkTime runs.
	 */
	private HomeworkBean bean;
	/**
	 * Last parsed completion reply; it is null when parsing returned null.
	 */
	HomeworkFinishBean homeworkAccessBean;
	private LayoutInflater layoutInflater;
	private LinearLayout finshStatusLl;
	
	/**
	 * Built during field setup on the main thread, so it runs on the main looper; message 1 queues
	 * the completion request to run after the current onGetResult call has returned, not nested
	 * inside it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgCode = msg.what;
			switch (msgCode) {
			case 1:
				homeworkCompleteSituation();
				break;
			default:
				break;
			}


		}
	};
	
	
	/**作业完成情况
	 * 
	 */
	private void homeworkCompleteSituation(){
		DialogUtil.showProgressDialog(CompleteStatusActivity.this, "加载数据中，请稍候...");
		// Lets the user dismiss the dialog; the request below is still sent.
		DialogUtil.setDialogCancelable(true);
		HomeWorkRequestApi.getInstance().HomeworkCompleteSituation(this, bean.getId(), this);	
		
	}
	
	/**作业完成情况(初始化)
	 * 
	 */
	private void homeworkTime(){
		DialogUtil.showProgressDialog(CompleteStatusActivity.this, "加载数据中，请稍候...");
		DialogUtil.setDialogCancelable(true);
		// Asks for the per-group report data, passing 1 through unchanged; onGetResult handles the
		// reply under code 100611.
		HomeWorkRequestApi.getInstance().HomeworkReportData(this, bean.getId(), 1, this);
		
	}
	
	
	/**
	 * Fills the finished section from the report data: first one total head count, then one
	 * inflated row per item appended to finshStatusLl; rows are only added, never removed, so each
	 * call appends another set.
	 */
	private void initData(HomeworkTimeAndEasyBean timeAndEasyBean){
		if(timeAndEasyBean != null && timeAndEasyBean.getItems() != null && timeAndEasyBean.getItems().size() > 0){
			// Counts non-empty ids across all items, e.g. users "a,b,,c" splits into four parts,
			// one of them empty, giving 3; items whose users is null add nothing.
			int count=0;
			for (HomeworkTimeAndEasyItemBean timeAndEasyItemBean:timeAndEasyBean.getItems()) {
				if(timeAndEasyItemBean.getUsers()==null)
					continue;
				String [] users=timeAndEasyItemBean.getUsers().split(",");
				for(int i=0;i<users.length;i++){
					if(!StringUtil.isEmpty(users[i]))
						count++;
				}
			}
			finishCount.setText("已完成 （"+count+"人）");

			for (final HomeworkTimeAndEasyItemBean timeAndEasyItemBean:timeAndEasyBean.getItems()) {
				View view=layoutInflater.inflate(R.layout.report_finish_time_item, null);
				TextView tv_report_title=(TextView) view.findViewById(R.id.tv_report_title);
				View v_report_percent=view.findViewById(R.id.v_report_percent);
				TextView tv_report_percent=(TextView) view.findViewById(R.id.tv_report_percent);
				CheckBox cb=(CheckBox) view.findViewById(R.id.cb_select);
				final NoScrollGridView personsGrid = (NoScrollGridView) view.findViewById(R.id.gv_persons);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_report_percent.getLayoutParams();
				// Bar width is the percent times five pixels, e.g. 40 gives 200 px; the height is
				// fixed at 20.
				params.width = (timeAndEasyItemBean.getPercent() * 5);
				params.height = 20;
				v_report_percent.setLayoutParams(params);
				tv_report_title.setText(timeAndEasyItemBean.getTitle()==null?"":timeAndEasyItemBean.getTitle());
				String [] users=null;
				if(timeAndEasyItemBean.getUsers()!=null)
					users = timeAndEasyItemBean.getUsers().split(",");
				List<ContactsInformation> infolist = new ArrayList<ContactsInformation>();
				if(users!=null){
					// Each id is looked up in the local contacts database; a SQLException ends the
					// loop, and the grid shows whatever was gathered before it.
					try {
						ContactsDBHelper  DBHelper=ContactsDBHelper.getInstance(CompleteStatusActivity.this);
						for(String userId:users){

							ArrayList<ContactsInformation> information=DBHelper.queryInfromationFromstud(userId);
							if(information!=null)
								infolist.addAll(information);

						}

					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				personsGrid.setAdapter(new ReportGridViewAdapter(CompleteStatusActivity.this,R.layout.report_persons_item,infolist));

				
				// The per-row count skips only exactly empty strings, e.g. "a,,b" gives 2.
				int c=0;
				if(users!=null){
					for(String userId:users){
						if(!"".equals(userId))
							c++;
					}
					
				}
				
				// The grid's visibility follows the checkbox, so names show only while it is
				// checked.
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							personsGrid.setVisibility(View.VISIBLE);
						}else{
							personsGrid.setVisibility(View.GONE);
						}
						
					}
				});
				// Renders e.g. "2人占40%" with both numbers in blue; the "#" pattern rounds the
				// percent to a whole number.
				tv_report_percent.setText(Html.fromHtml("<font color=\"#3184ca\">"+c+"</font>人占<font color=\"#3184ca\">"+new DecimalFormat("#").format(timeAndEasyItemBean.getPercent())+"%</font>"));
				
				finshStatusLl.addView(view);
			}
			
			
			
			
			
		}else{
			// A null reply or one with no items shows zero finished and adds no rows.
			finishCount.setText("已完成 （0人）");
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_complete_status_activity);
		bean=(HomeworkBean) getIntent().getSerializableExtra("bean");
		finishLv=(NoScrollListView) findViewById(R.id.lv_finish_status);
		noFinishLv=(NoScrollListView) findViewById(R.id.lv_no_finish_status);
		finishCount=(TextView) findViewById(R.id.tv_finish);
		noFinishCount=(TextView) findViewById(R.id.tv_no_finish);
		back=(ImageView) findViewById(R.id.btn_back);
		finshStatusLl=(LinearLayout) findViewById(R.id.ll_finish_status);
		
		layoutInflater=LayoutInflater.from(this);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// Starts the chain; the completion request follows only after this reply is handled.
		homeworkTime();
		
	}

	@Override
	public void onGetResult(String method, String code, JSONObject data,
			int status) {
		// Status 1 means the call failed: only a toast is shown, and neither reply branch runs.
		if(status==1){
			Toast.makeText(CompleteStatusActivity.this, "网络链接出错", Toast.LENGTH_SHORT).show();
		}else{
			// Completion reply: the not-finished count is the size of the comment list, and shows
			// 0 when the bean or the list is null or empty.
			if(code.equals("10064")){
				
				homeworkAccessBean=JsonUtil.parseObject(data.toString(), HomeworkFinishBean.class);
				if(homeworkAccessBean!=null && homeworkAccessBean.getNotFinishedComments()!=null && homeworkAccessBean.getNotFinishedComments().size()>0){
					noFinishCount.setText("做不完 （"+homeworkAccessBean.getNotFinishedComments().size()+"人）");
				}else{
					noFinishCount.setText("做不完 （0人）");
				}
				// The adapter gets an empty list when the comment list is null or the bean could not
				// be parsed, since the ArrayAdapter counts its list.
				HomeworkNoFinishAdapter homeworkNoFinishAdapter=new HomeworkNoFinishAdapter(CompleteStatusActivity.this, R.layout.report_no_finish_item, homeworkAccessBean==null||homeworkAccessBean.getNotFinishedComments()==null?new ArrayList<NotFinishedComments>():homeworkAccessBean.getNotFinishedComments());
				noFinishLv.setAdapter(homeworkNoFinishAdapter);
				DialogUtil.closeProgressDialog();
			}
			// Report-data reply: rows are built first, then message 1 sends the completion
			// request.
			if(code.equals("100611")){
				HomeworkTimeAndEasyBean timeAndEasyBean=JsonUtil.parseObject(data.toString(), HomeworkTimeAndEasyBean.class);
				initData(timeAndEasyBean);
				handler.sendEmptyMessage(1);
			}
			
		}
		
	}
	
	
}
