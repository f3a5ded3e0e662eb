/*
 * Shows the user's cents total and a list of items inside a pull-to-refresh scroll view, plus
 * links to the rule, exchange and record pages. initView shows a progress dialog, builds a Handler
 * and inflates the content layout into the scroll view. It then calls initdata, which sends
 * CentSearch. onGetResult parses the cmd "100111" reply into mmCentMainItemList, appends its items
 * to mCentMainItemBeanlist and posts message 1 to the Handler. The Handler then copies the three
 * URLs, fills in the total and binds the adapter. Clicks on help, exchange and record open
 * BrowserActivity with the matching URL; until the reply arrives those URLs are null.
 */
package cn.teltaren.xxt.ui.cents;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.adapter.CentsMainAdapter;
import cn.teltaren.xxt.bean.CentMainItemBean;
import cn.teltaren.xxt.bean.CentMainItemList;
import cn.teltaren.xxt.bean.homework.HomeworkListBean;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * 积分主页
 * **/
public class CentsMainActivity extends XXTBaseActivity implements
		android.view.View.OnClickListener, IApiCallBack {
	private ImageView backview;
	private ImageView helpview;
	PullToRefreshScrollView mrefreshlistview;
	LinearLayout mLinearLayout;
	private LayoutInflater inflater;
	TextView total_jifen_view;
	NoScrollListView guijilistview;
	private ScrollView lv;
	CentsMainAdapter mcentsmainadapter;
	CentMainItemList mmCentMainItemList;
	/**
	 * Backing list for the adapter; it is only appended to and never cleared.
	 */
	ArrayList<CentMainItemBean> mCentMainItemBeanlist = new ArrayList<CentMainItemBean>();
	private TextView integral_exchange;
	private TextView integral_record;
	private Handler mHandler;
	/**
	 * ruleurl, mallUrl and recordUrl stay null until the handler copies them from the parsed
	 * reply.
	 */
	String ruleurl;
	String mallUrl;
	String recordUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cents_main_layout);
		initView();
	}

	private void initView() {
		DialogUtil.showProgressDialog(this, "正在加载...");
		// Created in onCreate, the Handler uses the main thread's looper, so the view updates for
		// message 1 run on that thread wherever onGetResult is called from.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					ruleurl = mmCentMainItemList.getRuleurl();
					mallUrl = mmCentMainItemList.getMallUrl();
					recordUrl = mmCentMainItemList.getRecordUrl();
					// The total is formatted into the zongjifen_string resource, which must hold a
					// placeholder that matches the type getTotal returns.
					total_jifen_view.setText(String.format(getResources()
							.getString(R.string.zongjifen_string),
							mmCentMainItemList.getTotal()));
					// A new adapter is built over the same list each time message 1 arrives.
					mcentsmainadapter = new CentsMainAdapter(mContext,
							R.layout.centsmain_item_layout, mCentMainItemBeanlist);
					guijilistview.setAdapter(mcentsmainadapter);
					mcentsmainadapter.notifyDataSetChanged();
					mLinearLayout.setFocusable(true);
					mLinearLayout.setFocusableInTouchMode(true);
					mLinearLayout.requestFocus();
				}
			};
		};
		backview = (ImageView) findViewById(R.id.cents_back_id);
		backview.setOnClickListener(this);
		helpview = (ImageView) findViewById(R.id.cents_help_id);
		helpview.setOnClickListener(this);
		mrefreshlistview = (PullToRefreshScrollView) findViewById(R.id.cents_main_refresh_id);
		// Both pull directions are enabled, but the listener only ends the refresh animation;
		// nothing is reloaded.
		mrefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);
		mrefreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mrefreshlistview.onRefreshComplete();

			}

		});
		inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent and then added as the scroll view's child below; a
		// ScrollView takes only one direct child.
		mLinearLayout = (LinearLayout) inflater.inflate(
				R.layout.cents_main_content_layout, null);
		total_jifen_view = (TextView) mLinearLayout
				.findViewById(R.id.cents_total_jifen_id);
		guijilistview = (NoScrollListView) mLinearLayout
				.findViewById(R.id.cents_main_listview_id);
		guijilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		integral_exchange = (TextView) mLinearLayout
				.findViewById(R.id.cents_jifenduihuan_id);
		integral_exchange.setOnClickListener(this);
		integral_record = (TextView) mLinearLayout
				.findViewById(R.id.cents_duihuanjilu_id);
		integral_record.setOnClickListener(this);
		lv = mrefreshlistview.getRefreshableView();
		lv.addView(mLinearLayout);
		// The request goes out last, after every view the handler touches has been assigned.
		initdata();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initdata() {
		CentsRequestApi.getInstance().CentSearch(this, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			if (data != null) {
				String str = data.getExtras().getString("backType");
				if (str.equals("4")) {
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cents_back_id) {
			finish();
		} else if (id == R.id.cents_help_id) {
			gotoBrowser(ruleurl, "积分规则");
		} else if (id == R.id.cents_jifenduihuan_id) {
			gotoBrowser(mallUrl, "积分兑换");
		} else if (id == R.id.cents_duihuanjilu_id) {
			gotoBrowser(recordUrl, "我的兑换");
		}

	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject result, int flag) {
		if (flag != 1) {
			if (cmd.equals("100111")) {
				// The progress dialog is closed only for a cmd 100111 reply with a flag other than
				// 1; other replies leave it showing.
				DialogUtil.closeProgressDialog();
				mmCentMainItemList = JsonUtil.parseObject(result.toString(),
						CentMainItemList.class);
				// If parsing gives null or no items, no message is posted, so the total, the
				// adapter and the URLs stay unset.
				if (mmCentMainItemList != null
						&& mmCentMainItemList.getItems() != null) {
					for (CentMainItemBean mmCentMainItem : mmCentMainItemList
							.getItems()) {
						// Appended, so each further reply adds its items after the earlier ones.
						mCentMainItemBeanlist.add(mmCentMainItem);
					}
					mHandler.sendEmptyMessage(1);
				}
			}
		}
	}

	private void gotoBrowser(String url, String title) {
		Intent intent = new Intent(CentsMainActivity.this, BrowserActivity.class);
		// Every page gets recordUrl as "url2" alongside its own "url"; type 1, the title and
		// ishideshard are passed the same way CentDialogActivity passes them.
		intent.putExtra("url", url);
		intent.putExtra("type", 1);
		intent.putExtra("url2", recordUrl);
		intent.putExtra("title", title);
		intent.putExtra("ishideshard", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private class DateComparator implements Comparator<HomeworkListBean> {

		@Override
		public int compare(HomeworkListBean lhs, HomeworkListBean rhs) {
			return (lhs.getDt() < rhs.getDt() ? 1 : -1);
		}
	}

}
