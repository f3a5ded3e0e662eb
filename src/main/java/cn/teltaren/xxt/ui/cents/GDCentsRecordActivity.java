/*
 * Lists exchanged gift records page by page. getExchangedPrizeData calls
 * CentsRequestApi.centsExchangedGiftList, and onGetResult fills CentsRecordAdapter for act
 * 1001113. The pullType field decides whether a result replaces or extends the rows: -1 for the
 * initial load, 1 for pull-down or retry, 2 for pull-up. A page shorter than SIZE clears
 * isMoreData, which the pull event listener uses to relabel the bottom loading layout. A shared
 * empty view shows either the empty or the error placeholder.
 */
package cn.teltaren.xxt.ui.cents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.common.widget.library.ILoadingLayout;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.CentsRecordAdapter;
import cn.teltaren.xxt.bean.cents.CentsExchangedGiftBean;
import cn.teltaren.xxt.bean.cents.CentsExchangedGiftList;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换记录界面
 * 
 * 
 */
public class GDCentsRecordActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {
	private ListView listView;// 中间列表
	private View emptyView;
	private ILoadingLayout endLabels;
	// 上下拉的类型
	private int pullType = -1;
	private PullToRefreshListView pullListView;
	// 兑换记录适配器
	private CentsRecordAdapter centsRecordAdapter;
	private RelativeLayout error_data, empty_data, rl_top;
	private long dt;
	// 是否还有更多数据
	private boolean isMoreData = true;
	// 每页显示数据条数
	private static final int SIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gdcents_record);
		initView();
		setData();
	}

	private void initView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.prize_record_listview);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 上拉刷新的文字提示
		endLabels = pullListView.getLoadingLayoutProxy(false, true);
		pullListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// Only pull-up events are relabelled; once a short page has arrived, every stage
				// of the end layout reads no more data. The pull itself still reaches
				// onPullUpToRefresh and sends a request.
				if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
					switch (state) {
					case RESET:
						// 没有更多数据时更改提示文字
						if (!isMoreData) {
							endLabels.setPullLabel("没有更多数据了");
						}
						break;
					case PULL_TO_REFRESH:
						// 没有更多数据时更改提示文字
						if (!isMoreData) {
							endLabels.setPullLabel("没有更多数据了");
						}
						break;
					case RELEASE_TO_REFRESH:
						// 没有更多数据时更改提示文字
						if (!isMoreData) {
							endLabels.setReleaseLabel("没有更多数据了");
						}
						break;
					case REFRESHING:
						// 没有更多数据时更改提示文字
						if (!isMoreData) {
							endLabels.setRefreshingLabel("没有更多数据了");
						}
						break;
					default:
						break;
					}
				}
			}
		});
		listView = pullListView.getRefreshableView();

		emptyView = LayoutInflater.from(mContext).inflate(
				R.layout.cents_detail_emptview, null);
		error_data = (RelativeLayout) emptyView.findViewById(R.id.error_data);
		empty_data = (RelativeLayout) emptyView.findViewById(R.id.empty_data);
		rl_top = (RelativeLayout) emptyView.findViewById(R.id.top);
		// The top part of the shared empty layout is hidden on this screen.
		rl_top.setVisibility(View.GONE);
		// The empty view is added to the list's parent so that it can be drawn.
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
		TextView tv_try = (TextView) emptyView
				.findViewById(R.id.try_again_loading);
		tv_try.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry works like a pull-down, so its result replaces the rows.
				pullType = 1;
				getExchangedPrizeData(pullType);
			}
		});
	
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullType = 1;
				getExchangedPrizeData(pullType);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullType = 2;
				getExchangedPrizeData(pullType);
			}
		});
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		centsRecordAdapter = new CentsRecordAdapter(mContext);
		pullListView.setAdapter(centsRecordAdapter);
		// pullType is still -1 and the adapter is empty at this point, so this sends the
		// first-page request.
		getExchangedPrizeData(pullType);
	}

	/**
	 * 请求已兑换列表
	 */
	private void getExchangedPrizeData(int pullType) {
		// The dialog is shown for every request, pulls included; onGetResult closes it.
		showDialog("正在加载数据...");
		// Paging needs the last item's getDt() as its cursor. With an empty adapter, every call,
		// pull-up included, requests the first page (dt 0, flag 1, ten rows). The parameter
		// shadows the field, and callers pass the field's value.
		if (centsRecordAdapter.getCount() > 0
				&& centsRecordAdapter.getLastItem() != null) {
			if (pullType == 1) {
				// 下拉刷新
				CentsRequestApi.getInstance().centsExchangedGiftList(mContext,
						0, 1, 10, this);
			} else if (pullType == 2) {
				// 上拉刷新
				CentsRequestApi.getInstance().centsExchangedGiftList(this,
						centsRecordAdapter.getLastItem().getDt(), 2, 10,
						this);
			}
		} else {
			CentsRequestApi.getInstance().centsExchangedGiftList(mContext, 0, 1,
					10, this);
		}

	}

	@Override
	public void onGetResult(String requestCode, String act,
			JSONObject jsonObject, int resultCode) {
		// Both indicators are cleared first so they end on every branch.
		closeDialog();
		pullListView.onRefreshComplete();
		try {
			if (resultCode == 0 && jsonObject != null
					&& jsonObject.getInt("cmd") != -1) {
				// state 1 means success. Any other value shows a toast with act, state and the
				// server's msg.
				int state = jsonObject.getInt("state");
				// 对返回的cmd判断，根据不同的cmd更新不同的UI
				if (state == 1) {
					// 获取已兑換列表
					if ("1001113".equals(act)) {
						CentsExchangedGiftList recordList = JsonUtil
								.parseObject(jsonObject.toString(),
										CentsExchangedGiftList.class);
						// A null list or an empty item list shows the empty placeholder and leaves
						// isMoreData as it was.
						if (recordList == null || recordList.getItems().isEmpty()) {
							LogUtil.showLog("GDCentsExchangeActivity",
									"服务端没有兑换奖品记录数据");
							getControlViewVisibleEmpty();
							return;
						}
						ArrayList<CentsExchangedGiftBean> recordBeans = recordList
								.getItems();
						// Flags -1 and 1 replace the rows with the first page; flag 2 appends the
						// next page.
						if (pullType == -1 || pullType == 1) {
							centsRecordAdapter.clear();
							centsRecordAdapter.appendToList(recordBeans);
							centsRecordAdapter.notifyDataSetChanged();
						} else if (pullType == 2) {
							if (recordBeans != null && recordBeans.size() > 0) {
								centsRecordAdapter.appendToList(recordBeans);
								centsRecordAdapter.notifyDataSetChanged();
							}
						}
						// List长度小于10表示没有更多数据了
						if (recordBeans.size() < SIZE) {
							isMoreData = false;
						} else {
							isMoreData = true;
						}
					}
				} else {
					ToastUtil.showToast(mContext, act + " Error Code:" + state
							+ " " + jsonObject.getString("msg"));
				}
			} else {
				// Only this branch shows the error placeholder; a JSONException shows a toast and
				// leaves the placeholder as it is.
				ToastUtil.showToast(mContext, R.string.toast_no_network);
				// 对于错误统一显示错误缺省页
				getControlViewVisibleError();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏错误缺省页
	 */
	private void getControlViewVisibleEmpty() {
		empty_data.setVisibility(View.VISIBLE);
		error_data.setVisibility(View.GONE);
	}

	/**
	 * 隐藏空数据来时显示错误缺省页
	 */
	private void getControlViewVisibleError() {
		empty_data.setVisibility(View.GONE);
		error_data.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks CentsRequestApi to cancel the requests it holds for mContext when the screen is
		// destroyed.
		CentsRequestApi.getInstance().CancelRequest(mContext);
	}

}
