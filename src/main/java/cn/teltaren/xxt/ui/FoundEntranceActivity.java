/*
 * Shows a two-row entry list, 学习 then 资讯, and opens a different screen for each row. On creation
 * it reads and then clears a once-only first-show flag, and it registers a local broadcast
 * receiver for "com.gd.new_msg2" that redraws the list. A click on the second row does one of two
 * things. Under the GDXXT package it opens the attention screen. Otherwise it resets a per-user
 * focus counter, broadcasts the new value (which this activity's own receiver also hears), and
 * opens a browser page. Statistics calls go out through sendMessage, and their results are
 * ignored.
 */
package cn.teltaren.xxt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.StudyEntranceListAdapter;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.study.StudyEntranceItemPara;
import cn.teltaren.xxt.view.NoScrollListView;

import found.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 一级频道入口
 */
public class FoundEntranceActivity extends XXTBaseActivity implements
		AdapterView.OnItemClickListener, IApiCallBack {

	/** 圈子 */
	public static final int FOUND_ENTRANCE_CIRCLE = 0;
	/** 学习 */
	public static final int FOUND_ENTRANCE_STUDY = 1;
	/** 关注 */
	public static final int FOUND_ENTRANCE_FOCUS = 2;

	private StudyEntranceListAdapter listAdapter;

	private NoScrollListView found_entrance_list_view;

	/**
	 * Backs the adapter. Rows are added once in initPara, so click positions 0 and 1 follow the
	 * order of those two add calls.
	 */
	private List<StudyEntranceItemPara> paraList = new ArrayList<StudyEntranceItemPara>();

	private SharedPreferences aixuewangurl;
	private IntentFilter intentFilter;
	private MyCenterReceiver centerReceiver;

	/**
	 * True only on the first call of initPara for a given key, because that same call writes false
	 * back straight away.
	 */
	boolean isFirstShow = false;

	private SharedPreferences preference;

    // 关注和学习是否显示
	boolean isShowfound = false;
	boolean isShowLearn = false;

	/**
	 * Must run before initView, which hands paraList to the adapter, and before any click or
	 * resume, which use preference. The flag key joins version, user id and user type. For
	 * example, version "2.1", user 100 and type 2 give "FoundEntrance2.11002". The key is written
	 * false at once, so only the first run for that key reads true.
	 */
	private void initPara() {
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		String firstEntranceSave = "FoundEntrance"
				+ ((BaseApplication) getApplicationContext()).getVersionName()
				+ role.getUserId() + role.getUserType();
		isFirstShow = preference.getBoolean(firstEntranceSave, true);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(firstEntranceSave, false);
		editor.commit();
		paraList.add(new StudyEntranceItemPara(R.drawable.found_study_logo, "学习", 0));
		paraList.add(new StudyEntranceItemPara(R.drawable.found_news_logo, "资讯", 0));
	}

	private void initView() {
		listAdapter = new StudyEntranceListAdapter(this, paraList);
		found_entrance_list_view = (NoScrollListView) findViewById(R.id.found_entrance_list_view);
		found_entrance_list_view.setAdapter(listAdapter);
		found_entrance_list_view.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.found_entrance_layout);
		// The receiver calls listAdapter, which is only created by initView further down this
		// method.
		intentFilter = new IntentFilter("com.gd.new_msg2");
		centerReceiver = new MyCenterReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver,
				intentFilter);
		initPara();
		initView();
		// Read only in the non-GDXXT branch of onItemClick, to get the page URL. A stored "url"
		// entry replaces the built-in default.
		aixuewangurl = getSharedPreferences("aixuewangurl.xml", 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guards the unregister call in case onCreate failed before the receiver was created.
		if (centerReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(
					centerReceiver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			IntentProjectUtil
					.startActivityByActionName(
							this,
							cn.teltaren.ssp.xxtUitl.intent.IntentStaticString.GuangdongFoundActivityStr); // GuangdongFoundActivity.class
			break;
		case 1:
			// 关注
            if (XXTPackageName.GDXXTPK.equals(pkName)) {
	                IntentProjectUtil.startActivityByActionName(FoundEntranceActivity.this,IntentStaticString.AttentionMainActivityStr);
             } else {  //爱学网URL读取处理
                // Zeroes the focus counter under "com.gd.new.focus<userId>_<userType>", for
                // example "com.gd.new.focus100_2". It then broadcasts newMsg 0 so that listening
                // screens, this one included, refresh.
                SharedPreferences.Editor editor2 = preference.edit();
                int newofindex = 0;
                editor2.putInt("com.gd.new.focus" + BaseApplication.getRole().getUserId() + "_" + BaseApplication.getRole().getUserType(), newofindex);
                editor2.commit();
                Intent intent = new Intent();
                intent.putExtra("newMsg", newofindex);
                intent.setAction("com.gd.new_msg2");
                UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
                // The action string is "gd" placed in front of the shared browser action constant.
                // The extras give the URL, a type of 1, the title and the flags for the browser
                // screen.
                Intent i = new Intent("gd"
                        + IntentStaticString.BrowserActivityStr);
                i.putExtra("url", aixuewangurl.getString("url", "http://share.portal.example/infomation/xxt/index.html"));
                i.putExtra("type", 1);
                i.putExtra("title", "关注");
                i.putExtra("isguanzhu", true);
                i.putExtra("ishideback", false);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
            // Statistics are sent only under the GDXXT package. In that case the attention screen
            // was opened above, not the browser.
            if (XXTPackageName.GDXXTPK.equals(pkName)) {
                // 头条新闻点击量
                sendMessage("user_aixuewang_news", "2", 1, "2", "1");
            }
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		preference.getInt("com.gd.new.focus" + BaseApplication.getRole().getUserId() + "_" + BaseApplication.getRole().getUserType(), 0);
	}

	/**
	 * The only difference between the two branches is the boolean, which is true when no role is
	 * set. Both branches send 103 and "1" along with the caller's values. Both pass an empty
	 * callback, so the response is dropped.
	 */
	@Override
	protected void sendMessage(String api, String id, int result_type,
			String type, String param) {
		if (role == null) {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true,
					103, id, "1", api, result_type, type, param,
					new IApiCallBack() {
						@Override
						public void onGetResult(String tag, String message,
								JSONObject jsonObject, int cmd) {
						}
					});
		} else {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext,
					false, 103, id, "1", api, result_type, type, param,
					new IApiCallBack() {
						@Override
						public void onGetResult(String tag, String message,
								JSONObject jsonObject, int cmd) {
						}
					});
		}
	}

	@Override
	public void onGetResult(String tag, String message, JSONObject jsonObject,
			int cmd) {

	}

	/**
	 * Handles only the "com.gd.new_msg2" action and redraws every row through the adapter.
	 */
	public class MyCenterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.gd.new_msg2".equals(intent.getAction())) {
				intent.getIntExtra("newMsg", 0);
				listAdapter.notifyDataSetChanged();
			}
		}
	}
}
