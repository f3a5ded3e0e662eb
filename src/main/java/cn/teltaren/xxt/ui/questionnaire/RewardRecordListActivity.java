/*
 * Shows the user's reward records in a list with pull-to-refresh at both ends, using the same
 * paging as the questionnaire list. initData chooses dt and the request type from refreshFlag: the
 * first load sends 0 as type 1, a pull-down sends the first item's dt, and a pull-up sends the
 * last item's dt as type 2. onGetResult sorts each returned page newest first, then clears,
 * prepends or appends it according to the same flag.
 */
package cn.teltaren.xxt.ui.questionnaire;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.RewardRecordListAdapter;
import cn.teltaren.xxt.bean.questionnaire.RewardRecordBean;
import cn.teltaren.xxt.bean.questionnaire.RewardRecordList;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class RewardRecordListActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {
	private RelativeLayout backImg;
	private TextView closeBtn;
	private LinearLayout llRewardRecordEmpty;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private RewardRecordListAdapter adapter;
	private int loadNum = 0;// 是否已显示过首次加载框
	/**刷新-1，初始化;1:刷新更新数据，新数据;2:加载数据，老数据**/
	private int refreshFlag = -1;
	private int pageSize = 10;// 每页加载数
	private long dt = 0L;// 分页参考项的dt

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionnaire_reward_record_list);

		initView();
		initData();
	}

	private void initData() {
		// Only the first load shows the progress dialog; loadNum stays 1 afterwards.
		if (refreshFlag == -1) {
			if (loadNum == 0) {
				DialogUtil.showProgressDialog(this, "数据加载中……");
				loadNum = 1;
			}
		}
		// refreshFlag -1 is sent as type 1, so the first load and a pull-down send the same type
		// and differ only in dt.
		HomeRequestApi.getInstance().getRewardRecordList(this, this, dt,
				refreshFlag < 0 ? 1
						: refreshFlag, pageSize);
	}

	private void initView() {
		backImg = (RelativeLayout) findViewById(R.id.btn_back);
		backImg.setOnClickListener(this);
		closeBtn = (TextView) findViewById(R.id.btn_back_close);
		closeBtn.setOnClickListener(this);
		llRewardRecordEmpty = (LinearLayout) findViewById(R.id.llRewardRecordEmpty);

		pullListView = (PullToRefreshListView) findViewById(R.id.questionnaire_record_listview);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshFlag = 1;
						// An empty adapter sends dt 0 for the pull-down.
						dt = adapter.getFirstItem() != null ? adapter
								.getFirstItem().getDt() : 0l;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshFlag = 2;
						// A pull-up pages from the oldest loaded item's dt; an empty adapter sends
						// 0.
						dt = adapter.getLastItem() != null ? adapter
								.getLastItem().getDt() : 0l;
						initData();
					}
				});
		listView = pullListView.getRefreshableView();
		adapter = new RewardRecordListAdapter(this);
		listView.setAdapter(adapter);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back area and the close text both leave the page with the same slide-out animation.
		if (id == R.id.btn_back || id == R.id.btn_back_close) {
			this.onBackPressed();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}

	@Override
	public void onGetResult(String path, String errorCode, JSONObject data,
			int statusCode) {
		try {
			pullListView.onRefreshComplete();
			DialogUtil.closeProgressDialog();
			// On failure the empty view is shown even if rows are already listed.
			if (statusCode == 1 || data == null) {// 失败
				llRewardRecordEmpty.setVisibility(View.VISIBLE);
				UIUtil.showToast(mContext, "请求失败!");
			} else {// 成功
				// Only this code is parsed; other codes change nothing on screen.
				if ("100713".equals(errorCode)) {
					RewardRecordList list = JsonUtil.parseObject(
							data.toString(), RewardRecordList.class);
					List<RewardRecordBean> plays = list.getItems();
					if(plays != null){
						// Each page is sorted by itself before merging, so the order holds across
						// pages only if the server's pages do not overlap.
						Collections.sort(plays, new DateComparator());
					}
					if (refreshFlag == -1) {
						adapter.clear();
						if (plays != null && plays.size() > 0) {
							adapter.appendToList(plays);
						}
					} else {
						// Pull-down pages are prepended and pull-up pages appended; an empty or
						// null page is skipped in both cases.
						if (refreshFlag == 1) {
							if(plays != null && plays.size() > 0){
								adapter.appendToTopList(plays);
							}
						} else if (refreshFlag == 2) {
							if (plays != null && plays.size() > 0) {
								adapter.appendToList(plays);
							}
						}
					}
					// The empty view follows the adapter's total count after the merge.
					if (adapter.getCount() > 0) {
						llRewardRecordEmpty.setVisibility(View.GONE);
					} else {
						llRewardRecordEmpty.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 按时间顺倒排列
	 */
	private class DateComparator implements Comparator<RewardRecordBean> {

		@Override
		public int compare(RewardRecordBean lhs, RewardRecordBean rhs) {
			// Larger dt sorts first. For example, dts 5, 9, 7 sort to 9, 7, 5, and equal dts
			// return 0 and keep their order.
			if (lhs.getDt() < rhs.getDt()) {
				return 1;
			}
			return lhs.getDt() > rhs.getDt() ? -1 : 0;
		}
		
	}
}
