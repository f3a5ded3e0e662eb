/*
 * Shows online class pages as tabs whose list comes from the server. onCreate reads the from extra
 * (default 1; the value 2 retitles the screen) and requests the tab list. onGetResult posts the
 * parsed tabs to mHandler, which builds one radio button and one OnlineClassFragment per tab and
 * checks the first. The tab buttons get consecutive ids starting at online_classroom_tab_id, so
 * onCheckedChanged can turn the checked id back into a fragment index for setCurrentPage. Back
 * presses go to the visible fragment first.
 */
package cn.teltaren.xxt.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.OnlineClassRoomTabBean;
import cn.teltaren.xxt.http.study.StudyApi;

import com.ryg.utils.DpUtil;

import found.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineClassActivity extends XXTBaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, IApiCallBack {

	private FragmentManager fManager;
	/** tab的RadioGroup ***/
	private RadioGroup tabGg;
	/** Fragment 列表 ***/
	private List<OnlineClassFragment> fragments = new ArrayList<OnlineClassFragment>();
	/** 当前显示Fragment ***/
	private int currShowFragment = -1;
	private int from = 1;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不调用super，不保存fragments状态
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 15) {
			// 非插件代理环境下开启硬件加速
			if (!this.getComponentName().getClassName().equals("com.ryg.dynamicload.DLProxyActivity")) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		}
		setContentView(R.layout.activity_online_class);
		fManager = getSupportFragmentManager();
		from = getIntent().getIntExtra("from", 1);
		initView();
		initData();
	}

	private void initData() {
		DialogUtil.showProgressDialog(mContext, "正在加载...");
		StudyApi.getInstance().requestTabList(mContext,from, this);
	}

	private void initView() {

		if(from ==2){
			((TextView)findViewById(R.id.title)).setText("教学资源");
		}
		tabGg = (RadioGroup) findViewById(R.id.rg_tab);
		// Kept hidden until creatTab adds at least one tab.
		tabGg.setVisibility(View.GONE);
		tabGg.setOnCheckedChangeListener(this);
	}
	
	private RadioButton creatRadioButton(String text ){
		// Inflated with a null parent; the layout params are supplied when the button is added to
		// the group.
		RadioButton button = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.tab_button, null);
		button.setText(text);
		return button;
	}
	
	private void creatTab(List<OnlineClassRoomTabBean> tabs){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i <tabs.size(); i++) {
			OnlineClassRoomTabBean bean = tabs.get(i);
			RadioButton button = creatRadioButton(bean.getName());
			// Consecutive ids let onCheckedChanged compute the index: the third tab, i = 2, gets
			// online_classroom_tab_id + 2, which maps back to fragment 2.
			button.setId(R.id.online_classroom_tab_id + i);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(DpUtil.dpToPx(8), 0, DpUtil.dpToPx(8), 0);
			tabGg.addView(button, params);
			
			// Fragment i matches button i. All fragments are added in one transaction, and
			// setCurrentPage later hides every one except the checked page.
			OnlineClassFragment sspFragment = new OnlineClassFragment(bean.getId());
			fragments.add(sspFragment);
			transaction.add(R.id.main_container, sspFragment);
		}
		transaction.commit();
		
		if(tabs.size()>0){
			tabGg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置显示的页
	 * 
	 * @param index 要显示的页的序号
	 */
	private void setCurrentPage(int index) {
		FragmentTransaction transaction = fManager.beginTransaction();
		OnlineClassFragment fragment;
		for (int i = 0; i < fragments.size(); i++) {
			fragment = fragments.get(i);
			if (index == i) {
				currShowFragment = i;
				transaction.show(fragment);
				// onShow is called on the fragment while the transaction is still being built,
				// before commit applies the show.
				fragment.onShow();// 通知开始显示
			} else {
				transaction.hide(fragment);
			}
		}
		transaction.commit();
	}

	public void back(View v) {
		this.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// With no page shown yet (index -1) or an index past the list, the default back behaviour
		// runs.
		if (currShowFragment < 0  || fragments.size()<=currShowFragment) {
			super.onBackPressed();
			return;
		}

		// The fragment's back returns true when it consumed the press; only a false result lets
		// the activity handle back.
		if (!fragments.get(currShowFragment).back()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		this.setCurrentPage(checkedId - R.id.online_classroom_tab_id);
	}

	@Override
	public void onGetResult(String serverUrl, String action, JSONObject jsonData, int code) throws JSONException {
		DialogUtil.closeProgressDialog();
		try {
			if (code == 0) {
				// Only the tab-list action with an items array is handled; other successful
				// replies are ignored. Parse errors fall into the catch and show the failure
				// toast.
				if ("100191".equals(action)&& jsonData.has("items")) {
					List<OnlineClassRoomTabBean> list = JsonUtil.parseObjectList(jsonData.get("items").toString(), OnlineClassRoomTabBean.class);
					// Hands the list to mHandler, so the tabs are built in handleMessage rather
					// than inside this callback.
					Message.obtain(mHandler, 100191,list).sendToTarget();
				}
			} else {
				ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
			}
		} catch (Exception e) {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
			e.printStackTrace();
		}
	}
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100191://获取tab列表
				if(msg.obj != null){
					List<OnlineClassRoomTabBean> tabs = (List<OnlineClassRoomTabBean>) msg.obj;
					creatTab(tabs);
					// 默认选中第一个tab
					if (currShowFragment == -1) {
						tabGg.check(R.id.online_classroom_tab_id);
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
