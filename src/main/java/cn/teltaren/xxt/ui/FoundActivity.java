/*
 * Shows a screen of apps in a pull-to-refresh scroll view, with an ad banner gallery and its page
 * dots above a list of apps grouped under section headers. Start-up and each pull-down clear both
 * lists and ask the server for them. onGetResult keeps apps with status 2 or 4, saves both lists
 * to the database, then posts handler messages 1 and 2, which rebuild the list and banner
 * adapters. Tapping an app stores its package, start activity and type in fields and requests a
 * one-time login; the 10084 reply reads those fields to launch the app.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.adapter.FoundCpListAdapter;
import cn.teltaren.xxt.adapter.FoundImageAdapter;
import cn.teltaren.xxt.bean.FoundAdsBean;
import cn.teltaren.xxt.bean.FoundCpAndAdsList;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.db.FoundDBHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.view.FoundGuideGalleryView;

import found.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundActivity extends XXTBaseActivity implements View.OnClickListener ,IApiCallBack,
		FoundImageAdapter.ChangePointViewCallbackInterface{

	private LayoutInflater inflater;
	private LinearLayout mParentLinearLayout;
	private TextView cpListTitle;
	private LinearLayout linear_no_found_list;
	ListView pullListView;
	FoundGuideGalleryView mGuideGalleryView;
	FoundImageAdapter mfoundimageadapter;
	FoundCpListAdapter mfoundcplistadapter;
    ArrayList<FoundCpBean> cplist = new ArrayList<FoundCpBean>();
    ArrayList<FoundAdsBean> adslist = new ArrayList<FoundAdsBean>();
	/**
	 * Index of the page dot now shown as current. changePointView reads it to clear the old
	 * highlight before moving it.
	 */
	private int positon = 0;
	/**
	 * Together with type and pakagename, holds the app chosen in cpLogin until the 10084 reply
	 * comes back, because onGetResult gets only the server data. A second tap before the reply
	 * overwrites them.
	 */
	private String startActivity;
	private int type;
	private String pakagename;
	
	private PullToRefreshScrollView mrefreshlistview;
	private ScrollView lv;
	Context mContext;
	private LinearLayout mlinearlayout;
	private String session; 
	private SharedPreferences sp;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.found_activity);
		mContext = FoundActivity.this;
		sp = getSharedPreferences("login.xml",Context.MODE_PRIVATE);
		// An empty session makes islogin report the user as signed out.
		session = BaseApplication.getSession();
		initview();
	    initdata0();
	}

	private void initview() {
		// For this one package, the heading text is replaced with a different title.
		if(pkName.equals("teltaren.xxt.gz")){
			TextView learn = (TextView)findViewById(R.id.found_learn_id);
			learn.setText("精品应用");
		}
		mrefreshlistview = (PullToRefreshScrollView)findViewById(R.id.fujian_zhejiang_found_refresh_id);
		// BOTH enables pull-up too, but the pull-up handler does nothing, so only pull-down
		// reloads.
		mrefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		mrefreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshFoundList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Builds the rows the adapter shows. A header bean goes before each item whose
					// index is a multiple of three. The header at index 0 is always named 热门推荐
					// with id "0"; later headers copy the item's own name and id. For example, 5
					// items give header, 0, 1, 2, header(3), 3, 4, which is 7 rows.
					int cpsize = cplist.size();
					ArrayList<FoundCpBean> newcplist = new ArrayList<FoundCpBean>();
					for(int i=0;i<cpsize;i++){
						if(i%3==0){
							FoundCpBean fcb =  new FoundCpBean();
							if(i==0){
								fcb.setName("热门推荐");
								fcb.setId("0");
							}else{
								// When the item at a multiple of three is itself named 热门推荐,
								// continue skips both its header and the item.
								if(cplist.get(i).getName().equals("热门推荐"))
									continue;
								fcb.setName(cplist.get(i).getName());
								fcb.setId(cplist.get(i).getId());
							}
							newcplist.add(fcb);
						}
						newcplist.add(cplist.get(i));
					}
					mfoundcplistadapter = new FoundCpListAdapter(mContext, pullListView, newcplist);
					pullListView.setAdapter(mfoundcplistadapter);
					break;
				case 2:
					// With no ads, the gallery view is removed from the layout instead of showing
					// an empty banner.
					if(adslist.size() > 0){
						mfoundimageadapter = new FoundImageAdapter(mContext, adslist, sp, FoundActivity.this);
						mGuideGalleryView.setAdapter(mfoundimageadapter);
						mGuideGalleryView.setFocusable(true);
					}else{
						mParentLinearLayout.removeView(mGuideGalleryView);
					}
				}
			}
		};
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParentLinearLayout = (LinearLayout)inflater.inflate(R.layout.found_activity2, null);
		cpListTitle = (TextView) mParentLinearLayout.findViewById(R.id.found_cp_title_text_id);
		mGuideGalleryView = (FoundGuideGalleryView)mParentLinearLayout.findViewById(R.id.found_ads_list_id);
   		mGuideGalleryView.setImageActivity(FoundActivity.this);
		mGuideGalleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position , long id) {
			}
		});
		mlinearlayout = (LinearLayout)mParentLinearLayout.findViewById(R.id.found_ads_list_point_linear);
		linear_no_found_list = (LinearLayout)mParentLinearLayout.findViewById(R.id.linear_no_found_list);
		pullListView = (ListView)mParentLinearLayout.findViewById(R.id.found_cp_list_id);
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Positions count the header rows built in message 1, so the item comes from the
				// adapter and not from cplist.
				FoundCpBean cpb = (FoundCpBean)mfoundcplistadapter.getItem(pos);
				cpLogin(cpb, cpb.getPakagename(), cpb.getStartActivity(), cpb.getType());
			}
		});

		lv = mrefreshlistview.getRefreshableView();
		// A ScrollView holds a single child, so the inflated layout wraps the gallery, dots and
		// list as that one child.
		lv.addView(mParentLinearLayout);
		
		//返回按钮隐藏
		findViewById(R.id.iv_back).setVisibility(View.GONE);
	}
	

	final boolean islogin(){
		if( TextUtils.isEmpty(session)){  //会话为空，即表示未登录
			return false;
		}else{
			return true;
		}
	}
	

	final void initdata0(){
		refreshFoundList();
	}
	
	/**
	 * Loads cached lists from the database. An empty or null cache for either list triggers a
	 * server refresh, so two empty caches send two requests.
	 */
	private void initdata(){
		   try {
				List<FoundCpBean> cpb = FoundDBHelper.getInstance(mContext).queryFoundCpBean();
				if(cpb == null || cpb.size() == 0){
					refreshFoundList();
				}else{
					queryFoundCpList(cpb);
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		   try {
			   List<FoundAdsBean> adsb = FoundDBHelper.getInstance(mContext).queryFoundAdsBean();
				if(adsb == null || adsb.size() == 0){
					refreshFoundList();
				}else{
					queryFoundAdsList(adsb);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}
   
    private void queryFoundCpList(List<FoundCpBean> mflb){
    	// The cast needs the list to be an ArrayList, or it throws ClassCastException. The handler
    	// then rebuilds the adapter from this list.
    	cplist = (ArrayList<FoundCpBean>) mflb;
    	mHandler.sendEmptyMessage(1);
    }
    private void queryFoundAdsList(List<FoundAdsBean> mfab){
    	adslist = (ArrayList<FoundAdsBean>) mfab;
    	mHandler.sendEmptyMessage(2);
    }
    private void refreshFoundList(){
    	// Cleared first because onGetResult appends to these lists rather than replacing them.
    	cplist.clear();
	    adslist.clear();
	    FoundRequestApi.getInstance().CpList(FoundActivity.this,"", 0, 0, 0, 0, this);
    }
	
    private Handler mHandler;
    
	private void addChildView(int mlinearlayoutttt) {
		// Draws one dot per ad, with the first drawn as current.
		mlinearlayout.removeAllViews();
		for (int i = 0; i < mlinearlayoutttt; i++) {
			ImageView imageview = new ImageView(FoundActivity.this);
			imageview.setPadding(10, 0, 10, 0);
			if(i==0){
				imageview.setImageResource(R.drawable.found_feature_point_cur);
			}else{
				imageview.setImageResource(R.drawable.found_feature_point);
			}
			mlinearlayout.addView(imageview);
		}
	}
	
	@Override
	public void changePointView(int positonn) {
		// Updates only when both indexes name existing dots, so an out-of-range position leaves
		// the highlight and positon unchanged.
		View childAt_pre = mlinearlayout.getChildAt(positon);
		View childAt_now = mlinearlayout.getChildAt(positonn);
		if (childAt_pre != null && childAt_now != null) {
			ImageView iv_pre = (ImageView) childAt_pre;
			ImageView iv_now = (ImageView) childAt_now;
			iv_pre.setImageResource(R.drawable.found_feature_point);
			iv_now.setImageResource(R.drawable.found_feature_point_cur);
			positon = positonn;
		}
	}


	@Override
	public void onGetResult(String what, final String json, JSONObject data, int statusCode) {
		// Runs for every reply, so the pull spinner and the login progress dialog close whether
		// the request worked or failed.
		mrefreshlistview.onRefreshComplete();
		DialogUtil.closeProgressDialog();
    	
    	// Status 1 is a timeout here. Any other status other than 0, and cmd -1, fall through with
    	// no message and only refresh the empty view.
    	if(statusCode == 1){//请求超时
			ToastUtil.showToast(FoundActivity.this, R.string.toast_msg_get_fail);	
		}else{
			try {
				if(data.getInt("cmd") != -1 && statusCode == 0){
				switch(data.getInt("cmd")){
				case 10081:
					FoundCpAndAdsList bc = JsonUtil.parseObject(data.toString(), FoundCpAndAdsList.class);
					if(bc == null || bc.getItems() == null){
						isShowEmptyView();
						return;
					}
					Collection<FoundCpBean> list2 = bc.getItems();
					for(FoundCpBean fcb : list2){
						// Only status 2 or 4 items are kept for display and storage.
						if(fcb.getStatus() == 2 || fcb.getStatus() == 4){
							cplist.add(fcb);
						}
					}
					Collection<FoundAdsBean> list3 = bc.getAdvertisements();
					if(list3 != null){
						for(FoundAdsBean fab : list3){
							adslist.add(fab);
						}
					}
					
						//数据库
						try {
							// Both lists are stored before display. A SQLException here also skips
							// the display calls below.
							FoundDBHelper.getInstance(mContext).insertFoundCpBean(cplist);
							FoundDBHelper.getInstance(mContext).insertFoundAdsBean(adslist);
							if(cplist.size() > 0){
								queryFoundCpList(cplist);
							}
							if(adslist.size() > 0){
								// Dots must exist before the banner adapter is set so
								// changePointView can find them.
								addChildView(adslist.size());
								queryFoundAdsList(adslist);
							}
						} catch (SQLException e) {
	                        e.printStackTrace();
						}
					
				break;
				case 10083:   //查看应用详情
					try{
						FoundCpDetailsBean fdb = JsonUtil.parseObject(data.toString(), FoundCpDetailsBean.class);
						
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 10084:   //用户单点登录
					FoundCpAppLoginResponse fcanlr = null;
					// Only this package with type 4 needs a token from the reply to start the app.
					// All others pass the raw data on.
					if(pakagename.equals("com.istudy.school.add") && type == 4){
						fcanlr = JsonUtil.parseObject(data.toString(), FoundCpAppLoginResponse.class);
						if(fcanlr != null){
							IntentUtil.startAPP(mContext, pakagename, startActivity, 1, fcanlr.getToken());
						}else{
							ToastUtil.showToast(this, R.string.toast_request_fail);		
						}
					}else{
						IntentUtil.publicFoundCpAppLogin(mContext, type, pakagename, startActivity, data);				
					}
					break;
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(FoundActivity.this, R.string.toast_request_fail);
			}
		}
		isShowEmptyView();
	}
	
	/***
	*无发现列表时显示空视图
	*/
	private void isShowEmptyView(){
		if(pkName.equals("teltaren.xxt.gz")){
			// The test comes down to cplist being non-null and non-empty. Otherwise the list gets
			// the no-apps view and the title is hidden. Only this package uses it.
			if((cplist == null || cplist.size() > 0) && cplist != null){
				cpListTitle.setVisibility(View.VISIBLE);
			}else{
				if( pullListView != null){
					pullListView.setEmptyView(linear_no_found_list);
				}
				if ( cpListTitle != null) {
					cpListTitle.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Opens the URL in BrowserActivity with type 1 and the given id. NEW_TASK starts it in a new
	 * task.
	 */
	protected void gotoWebView(String url,String id){
		Intent intent = new Intent(FoundActivity.this,BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", id);
		startActivity(intent);
	}
	
	
	final void cpLogin(FoundCpBean fcb,String pagename,String startapp,int type){
		this.pakagename = pagename;
		startActivity = startapp;
		this.type = type;
		// The dialog is cancelable, and onGetResult closes it when the reply arrives.
		DialogUtil.showProgressDialog(FoundActivity.this, "正在登录授权...");					
		DialogUtil.setDialogCancelable(true);
		FoundRequestApi.getInstance().AppOnceEnter(FoundActivity.this, String.valueOf(fcb.getId()), FoundActivity.this);
	}
}
