/*
 * Shows the services a family has opened and the services it can still open, loaded either for an
 * app id or for a list of students passed in the intent. onCreate reads the intent extras and
 * wires the views. When exactly one student is given, it also fills the header card. initData then
 * binds both adapters to the shared lists and calls loadBusnessList, which sends one request
 * through FoundRequestApi with this activity as the callback. onGetResult rebuilds both lists in
 * place, updates the counts and notifies the adapters, and onRestart triggers the same reload
 * through the handler without the progress dialog.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.BusinessExpandListAdapter;
import cn.teltaren.xxt.adapter.BusinessListAdapter;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.bean.BusinessAllStudent;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.BusinessListBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.util.StringReplace;
import cn.teltaren.xxt.view.NoScrollExpandListView;
import cn.teltaren.xxt.view.NoScrollListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class BusinessExpandListActivity extends XXTBaseActivity implements IApiCallBack{
	
	private Context aContext;
	private ImageView business_btn_back;
	private ScrollView totalScrollView;
	private LinearLayout top;
	private NoScrollListView yktListView;
	private NoScrollExpandListView wktExpandListView;
	private TextView wktTabText, yktTabText,kktTv,bkktTv,tv_yct_tip,tv_wct_tip;
	private BusinessListAdapter yktAdapter;
	private BusinessExpandListAdapter wktAdapter;
	/**
	 * Filled only by onGetResult, and yktAdapter holds this same list, so it is cleared and
	 * refilled rather than replaced.
	 */
	private List<BusinessBean> businessYktList=new ArrayList<BusinessBean>();
	/**
	 * Each entry wraps one unopened top-level service with its child services, and the list is
	 * shared with wktAdapter in the same way.
	 */
	private List<BusinessAllList> businessWktList = new ArrayList<BusinessAllList>();
	private ImageView faceImg;
	private TextView name;
	private TextView tel;
	private Role role;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private BusinessAllStudent allStudent;
	private List<BusinessAllStudent> studentList;
	/**
	 * True only for the first load, because onRestart sets it to false so that later reloads skip
	 * the progress dialog; it is still true when onCreate checks it.
	 */
	private boolean refreshFlag=true;
	/**
	 * When true, services are requested by appId and the header card stays hidden.
	 */
	private boolean isApp=false;
	/**
	 * Static, so the value outlives this activity instance; only initTopData sets it, and
	 * otherwise it keeps whatever was last stored.
	 */
	public static String parentPhone="";
	public static String parentName="";
	private String appId;
	
	/**
	 * Every message triggers a reload whatever its what value, and it is handled on the thread
	 * that created the activity.
	 */
	private Handler handler=new Handler(){
		
		public void handleMessage(Message msg) {
			loadBusnessList();
		};
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_expand_list_activity);
		// Missing extras default to false for isApp and null for appId.
		isApp=getIntent().getBooleanExtra("isApp", false);
		appId=getIntent().getStringExtra("appId");
		aContext = this;
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片
		.cacheOnDisc().showImageOnFail(R.drawable.default_image)
		.showStubImage(R.drawable.default_image)
		.showImageForEmptyUri(R.drawable.default_image)
		.cacheInMemory().build();
		initView();
		role =BaseApplication.getRole();
		if (!isApp) {
			studentList = (List<BusinessAllStudent>) this.getIntent().getSerializableExtra("BusinessAllStudentList");
			// The header card and the opened-services section show only for exactly one student;
			// an empty list, several students or a missing list hides both.
			if(studentList!=null && studentList.size()==1){
				allStudent=studentList.get(0);
				initTopData();
			}else{
				findViewById(R.id.opened_service_linearlayout).setVisibility(View.GONE);
				top.setVisibility(View.GONE);
			}
		}
		else{
			top.setVisibility(View.GONE);
		}
		if(refreshFlag){
			initData();
		}
	}

	
	private void initClick() {

		business_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessExpandListActivity.this.finish();

				
			}
		});



		// 列表点击函数
		yktListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes businessYktList directly, because yktAdapter was built on
				// this list.
				BusinessBean bean = businessYktList.get(position);
				Intent intent = new Intent(BusinessExpandListActivity.this, BusinessOpenActivity.class);
				intent.putExtra("bean", bean);
				// Whenever a student list was passed, the first student's user id goes along as
				// familyId, even when there are several students.
				if (studentList != null && !studentList.isEmpty()) {
					intent.putExtra("familyId", studentList.get(0).getUserId());
				}
				BusinessExpandListActivity.this.startActivity(intent);

			}

		});
	}
	

	private void initView() {
		
		yktTabText = (TextView) findViewById(R.id.tv_ykt);
		wktTabText = (TextView) findViewById(R.id.tv_wkt);
		yktListView = (NoScrollListView) findViewById(R.id.lv_ykt);
		kktTv=(TextView)findViewById(R.id.tv_kkt_bus);
		bkktTv=(TextView) findViewById(R.id.tv_bkt_bus);
		wktExpandListView=(NoScrollExpandListView) findViewById(R.id.lv_wkt);
		//设置列表中的箭头为隐藏状态
		wktExpandListView.setGroupIndicator(null);
		business_btn_back = (ImageView) findViewById(R.id.business_btn_back);
		faceImg=(ImageView) findViewById(R.id.iv_img);
		name = (TextView) findViewById(R.id.tv_name);
		tel = (TextView) findViewById(R.id.tv_tel);
		top = (LinearLayout) findViewById(R.id.ll_top);
		tv_yct_tip=(TextView) findViewById(R.id.tv_yct_tip);
		tv_wct_tip=(TextView) findViewById(R.id.tv_wct_tip);
		totalScrollView=(ScrollView) findViewById(R.id.sv_total);

		initClick();
	}
	
	private void initData(){
		// Both adapters must exist before loadBusnessList, since onGetResult only notifies them
		// and never creates them.
		yktAdapter=new BusinessListAdapter(BusinessExpandListActivity.this, R.layout.business_ykt_item, businessYktList);
		yktListView.setAdapter(yktAdapter);
		//将当前自登陆用户的与学生所有userId获取
		ArrayList<Integer> belongToStuId=new ArrayList<Integer>();
		// Collects every passed student's user id for the expandable adapter; in app mode
		// studentList is never read, so the list stays empty.
		if (studentList != null) {
			for (BusinessAllStudent student : studentList) {
				belongToStuId.add(student.getUserId());
			}
		}
		wktAdapter=new BusinessExpandListAdapter(BusinessExpandListActivity.this, businessWktList, belongToStuId, wktExpandListView);
		wktExpandListView.setAdapter(wktAdapter);
		loadBusnessList();
	}
	
	
	private void initTopData() {
		// Initialises the shared loader with a default configuration before the thumbnail is
		// displayed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(aContext));
		imageLoader.displayImage(allStudent.getUserThumb(), faceImg, options);
		// When the stored value is 1, the name is masked through StringReplace and the phone
		// number is replaced by asterisks; the static fields below still receive the raw values.
		if(SharedPreferencesUtil.getInt(mContext, "SENSITIVE_PERMISSIONS", 0)==1){
			name.setText(StringReplace.endReplace(allStudent.getUserName()));
			tel.setText("********");
		}else{
			name.setText(allStudent.getUserName());
			tel.setText(allStudent.getPhone());
		}
		parentPhone=allStudent.getPhone();
		parentName=allStudent.getUserName();
	}
	private void loadBusnessList() {
		if (refreshFlag) {
			// The dialog appears only on the first load, and onGetResult closes it under the same
			// flag.
			DialogUtil.showProgressDialog(this, "正在加载中...");
		}
		if(isApp){
			FoundRequestApi.getInstance().qureyBusinessByAppId(this, appId, this);
		}else{
			// An empty familyId is sent unless exactly one student was passed.
			String familyId="";
			if(studentList!=null && studentList.size()==1){
				familyId= String.valueOf(studentList.get(0).getUserId());
			}
			FoundRequestApi.getInstance().BusinessList(this, familyId, this);
			}
	}
	/**
	 * Runs as the IApiCallBack for the request; requstId and message are not read.
	 */
	@Override
	public void onGetResult(String requstId, String message, JSONObject json,
			int resultCode) {
		try {
			if (refreshFlag) {
				DialogUtil.closeProgressDialog();
			}
			// A non-zero resultCode or a null json shows a toast and leaves both lists as they
			// were.
			if (resultCode==0 && json!=null) {
				// Cleared before parsing, so a reload replaces the entries rather than appending
				// to them.
				businessYktList.clear();
				businessWktList.clear();
				BusinessListBean listBean =JsonUtil.parseObject(json.toString(), BusinessListBean.class);
				if (listBean!=null) {
					List<BusinessBean>businessList=listBean.getItems();
					for (BusinessBean businessBean : businessList) {
						// Status 1 goes to the opened list, and status 0 with belongTo at or below
						// 0 becomes a top-level unopened group. Any other entry appears only as a
						// child below.
						if(businessBean.getStatus()==1){
							businessYktList.add(businessBean);
						}else if((businessBean.getStatus()==0 && Integer.parseInt(businessBean.getBelongTo())<=0)){
							BusinessAllList	list=new BusinessAllList();
							list.setBusinessBean(businessBean);
							businessWktList.add(list);
						}
					}
					int wktNum=0;
					for (BusinessAllList wkt : businessWktList) {
						List<BusinessBean>strDatas=new ArrayList<BusinessBean>();
						for (BusinessBean businessBean : businessList) {
							// A child is any item whose belongTo string equals the group's
							// businessCode and is non-zero, whatever its status. parseInt on a
							// non-numeric belongTo throws and ends the update in the catch.
							if(businessBean.getBelongTo().equals(wkt.getBusinessBean().getBusinessCode()) && Integer.parseInt(businessBean.getBelongTo())!=0){
								strDatas.add(businessBean);
							}
							
						}
						// A group with children counts as those children rather than as itself:
						// three children add 2 to wktNum, and the group itself adds 1 through
						// businessWktList.size(), for a total of 3.
						if (strDatas.size()>0) {
							wktNum+=strDatas.size()-1;
							wkt.setIsGroup(1);
						}else{
							wkt.setIsGroup(0);
						}
						wkt.setBusinessBeans(strDatas);
					
					}
					// The tip views are only ever hidden here and are never shown again.
					if(businessWktList.size()>0){
						tv_wct_tip.setVisibility(View.GONE);
					}
					if(businessYktList.size()>0){
						tv_yct_tip.setVisibility(View.GONE);
					}
					yktTabText.setText("已开通服务(" + businessYktList.size() + ")");
					// For example, two groups, one with three children and one with none, give 2 +
					// 2 = 4.
					wktTabText.setText("可开通服务(" + (businessWktList.size()+wktNum) + ")");
					kktTv.setText("已开通："+businessYktList.size());
					bkktTv.setText("可开通："+(businessWktList.size()+wktNum));
					yktAdapter.notifyDataSetChanged();
					wktAdapter.notifyDataSetChanged();
				}
			

			}
			else {
				ToastUtil.showToast(aContext, "请求失败!");
			}
		} catch (Exception e) {
			// Any exception, including a failed parse, is printed, and the remaining text and
			// adapter updates are skipped.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The message is handled only after this method returns, so refreshFlag is already false
		// when loadBusnessList runs.
		handler.sendEmptyMessage(1);
		refreshFlag=false;
	}

}
