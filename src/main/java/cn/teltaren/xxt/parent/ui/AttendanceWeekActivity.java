/*
 * Shows one week of a single attendance status for a student. onCreate runs initModule to bind
 * views and read the intent extras, then loadData sends a request. Its reply arrives in
 * onGetResult, which parses it and passes it to initData. initData marks each weekday that has an
 * entry, fills the summary count line and fills the timeline list. The status label that
 * initModule picks from columnIndex is reused in that summary line.
 */
package cn.teltaren.xxt.parent.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.parent.adapter.GeneralTimeLineAdapter;
import cn.teltaren.xxt.parent.model.AttendanceLevelModel;
import cn.teltaren.xxt.parent.model.AttendanceListModel;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollListView;

import org.json.JSONException;
import org.json.JSONObject;

import schoolbehavior.cn.teltaren.xxt.R;

public class AttendanceWeekActivity extends XXTBaseActivity implements IApiCallBack{

	private int columnIndex=0;
	private String columnStatus;
	private ImageView imageViewFirst,iv_second,iv_three,imageViewFour,imageViewFive,imageViewSix,imageViewSeven;
	private TextView tv_title,tv_noData;
	private LinearLayout ll_hint;
	private NoScrollListView noScrollListView;
	private GeneralTimeLineAdapter adapter;
	private int kindType=0;
	private String firstStr,secondStr,timeInterval="";
	/**
	 * attendanceType is copied from kindType in initModule and sent as the type parameter of the
	 * request.
	 */
	private int flag,stuId,timeType,attendanceType=0;
	private ScrollView scrollView;
	private TextView tvHint;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendacne_week_layout);
		init();
	}



	/**
	 * 初始化
	 */
	private void init() {
		// Must run before loadData, because the callback writes into views and uses extras that
		// initModule sets.
		initModule();
		
		loadData();
	}
	/**
	 * 初始化数据
	 * @param model
	 */
	private void initData(AttendanceListModel model){
		ll_hint.setVisibility(View.VISIBLE);
		// The resource is a format string with two slots, the label and the count: columnStatus 迟到
		// with a count of 3 gives 周累计迟到次数: and 3次. Html.fromHtml below renders any markup the
		// resource holds.
		String hint = String.format(getResources().getString(R.string.exchange_txt_hint), "周累计"+columnStatus+"次数:" , model.getAttendanceCount()+"次");
		tvHint.setText(Html.fromHtml(hint));
		if (model.getDateItems() !=null && model.getDateItems().size()>0) {
			
			for (int i = 0; i < model.getDateItems().size(); i++) {
				// Weekday numbers map onto the image row, with 2 on imageViewFirst through 7 on
				// imageViewSix and 1 on imageViewSeven. Values outside 1..7 match no case and are
				// ignored. Several items on one day just set the same mark visible again, and this
				// loop only shows marks, never hides them.
				int weekDay = DateUtil.getWeekOfDate(model.getDateItems().get(i).getAttendanceTime());
				
				switch (weekDay) {
		             case 1:
		            	 imageViewSeven.setVisibility(View.VISIBLE);
		            	 break;
		             case 2: 
		            	 imageViewFirst.setVisibility(View.VISIBLE);
			             break;
		             case 3:
		            	 iv_second.setVisibility(View.VISIBLE);
			             break;
		             case 4:
		            	 iv_three.setVisibility(View.VISIBLE);
			             break;
		             case 5:
		            	 imageViewFour.setVisibility(View.VISIBLE);
			             break;
		             case 6:
		            	 imageViewFive.setVisibility(View.VISIBLE);
			             break;
		             case 7:
		            	 imageViewSix.setVisibility(View.VISIBLE);
			             break;
		           }
	
		         }
			
			adapter = new GeneralTimeLineAdapter(this, model.getDateItems(),"week");
			
			tv_noData.setVisibility(View.GONE);
		}else{
			// With no items every day mark is hidden and the adapter gets a null list, so the
			// no-data text is the only content.
			imageViewFirst.setVisibility(View.GONE);
			iv_second.setVisibility(View.GONE);
			iv_three.setVisibility(View.GONE);
			imageViewFour.setVisibility(View.GONE);
			imageViewFive.setVisibility(View.GONE);
			imageViewSix.setVisibility(View.GONE);
			imageViewSeven.setVisibility(View.GONE);
			tv_noData.setVisibility(View.VISIBLE);
			adapter = new GeneralTimeLineAdapter(this, null,"week");
		}
		// For kindType 3 the list stays hidden, and the adapter built above is never attached.
		if ( kindType==3) {//补卡
			noScrollListView.setVisibility(View.GONE);
		}else{
			noScrollListView.setVisibility(View.VISIBLE);
			noScrollListView.setAdapter(adapter);
		}
		
		// Posted so the scroll reset runs after the layout triggered by the new content, leaving
		// the page at its top.
		scrollView.post(new Runnable() {
            @Override
            public void run() {
            	scrollView.scrollTo(0, 0);
            }
        });
		
	
		
	}

	/**
	 * 初始化模块
	 */
	private void initModule() {
		tvHint=(TextView) findViewById(R.id.tv_hint);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_noData=(TextView) findViewById(R.id.tv_noData);
		ll_hint=(LinearLayout)findViewById(R.id.ll_hint);
		imageViewFirst=(ImageView) findViewById(R.id.imageViewFirst);
		iv_second=(ImageView) findViewById(R.id.iv_second);
		iv_three=(ImageView) findViewById(R.id.iv_three);
		imageViewFour=(ImageView) findViewById(R.id.imageViewFour);
		imageViewFive=(ImageView) findViewById(R.id.imageViewFive);
		imageViewSix=(ImageView) findViewById(R.id.imageViewSix);
		imageViewSeven=(ImageView) findViewById(R.id.imageViewSeven);
		noScrollListView =(NoScrollListView) findViewById(R.id.noScrollListView);
		
		firstStr = getIntent().getStringExtra("firstStr");
		secondStr = getIntent().getStringExtra("secondStr");
		columnIndex  = getIntent().getIntExtra("columnIndex", 0);//考勤状态
		kindType = getIntent().getIntExtra("kindType", 0);//考勤类型
		timeType = getIntent().getIntExtra("timeType", 0);//日，周，月
		timeInterval = getIntent().getStringExtra("timeInterval");//时间段
		stuId = getIntent().getIntExtra("stuId", 0);
		flag = getIntent().getIntExtra("flag", 0);
		attendanceType=kindType;
		// Any columnIndex other than 0, 1 or 2, including unexpected values, falls to the last
		// label.
		if (columnIndex==0) {
			columnStatus="准时";
		}else if (columnIndex==1) {
			columnStatus="迟到";
		}else if (columnIndex==2) {
			columnStatus="早退";
		}else{
			columnStatus="未打卡";
		}
		tv_title.setText(firstStr+"  "+secondStr);
		
		scrollView=(ScrollView) findViewById(R.id.scorll_view);
		
	}
	
		private void loadData() {
			// The dialog is closed at the start of onGetResult, whatever the result.
			DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
			AttendanceRequestApi.getInstance().getAttendanceDetailsByType(this, flag, stuId, attendanceType, timeInterval, timeType, this);
		}

		@Override
		public void onGetResult(String callingAPI, String requestCode, JSONObject response, int result) throws JSONException {
			DialogUtil.closeProgressDialog();
			if (result == 0 && response != null) {
				try {
					if (response.getInt("state")==1) {
						// Both request codes carry the same list payload and are parsed the same
						// way; any other code leaves the screen unchanged.
						if ("10012302".equals(requestCode)) {
							AttendanceListModel model=JsonUtil.parseObject(response.toString(), AttendanceListModel.class);
							initData(model);
						}else if ("10012107".equals(requestCode)) {
							AttendanceListModel model=JsonUtil.parseObject(response.toString(), AttendanceListModel.class);
							initData(model);
						}
					}else{
						ToastUtil.showToast(mContext, response.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		}
	}

}
