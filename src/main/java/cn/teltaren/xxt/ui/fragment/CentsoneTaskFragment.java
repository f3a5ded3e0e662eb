/*
 * Lists one-time gold-coin tasks, built on LazyFragment so data loads when the fragment becomes
 * visible. onCreateView stores view, context and role, then calls lazyData, which only builds the
 * views. onVisibleChange fetches through CentsRequestApi, and onGetResult fills the adapter or
 * shows the overlay's empty or error panel. Normal loads show no progress dialog; only the retry
 * path does. Completed tasks ignore taps, and other tasks open in BrowserActivity without waiting
 * for a result.
 */
package cn.teltaren.xxt.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.OneTaskBeanAdapter;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.cents.CentsTaskBean;
import cn.teltaren.xxt.bean.cents.CentsTaskBeanList;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次性任务
 */
public class CentsoneTaskFragment extends LazyFragment implements IApiCallBack {
	/***
	 * 空数据和加载失败显示
	 */
	private RelativeLayout empty_data;//任务为空时候显示的
	private RelativeLayout error_data;//界面逻辑性错误或者网络错误显示的

	
	private Context context;
	private View view;
	private TextView gold_result,real_result;// 金币数量,现金数量
	/**
	 * 头view部
	 */
	private View headView;
	private ImageView task_img_arrow;// 箭头

	private Role role;

	private ListView listView;
	private PullToRefreshListView pullListView;
	private boolean isGetData = false;// 判断是否更新数据

	// 用户类型
	private int userType = BaseApplication.getRole().getUserType();

	private OneTaskBeanAdapter adapter;

	/**空数据View*/
	private View emptyView;

	/**
	 * 显示空数据
	 */
	private void getControlViewVisibleEmpty() {
		empty_data.setVisibility(View.VISIBLE);
		error_data.setVisibility(View.GONE);
	}

	/**
	 * 显示错误
	 */
	private void getControlViewVisibleError() {
		empty_data.setVisibility(View.GONE);
		error_data.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		/**
		 * 初始化listview
		 */
		pullListView = (PullToRefreshListView) view.findViewById(R.id.onetasks_listview);
		listView = pullListView.getRefreshableView();
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只支持下拉
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down refresh reuses getInfo, and onGetResult ends the refresh animation.
				getInfo();
			}
		});
		
		real_result=(TextView)view.findViewById(R.id.real_result);
		real_result=(TextView)view.findViewById(R.id.real_result);

		adapter = new OneTaskBeanAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				LogUtil.showLog("[app]", "onetask点击的位置:" + position);
				// Position 0 is not a task; position n maps to adapter item n-1, so tapping
				// position 2 opens item 1.
				if (position >= 1) {
					CentsTaskBean centsTaskBeanone = adapter
							.getItem(position - 1);
					LogUtil.showLog("[app]", centsTaskBeanone.getTaskName() + "");
					// 已完成的任务不再打开
					if(centsTaskBeanone.getIsCompletedTask()==1){
						// Tasks flagged as completed (getIsCompletedTask() == 1) stop here, so
						// tapping them opens nothing.
						return;
					}
						if(centsTaskBeanone!=null && !StringUtil.isEmpty(centsTaskBeanone.getTaskUrl())){
							Intent intent = new Intent(context, BrowserActivity.class);
							// Role details and the session are appended with '&' after the task
							// URL; a task with an empty URL opens nothing.
							String url = centsTaskBeanone.getTaskUrl()+"&CityId="+role.getAreaAbb()+ "&UserId=" + role.getUserId()+"&RoleType="+role.getUserType()+"&Session="+BaseApplication.getSession()
									+"&classId="+role.getClassId()
									+"&schoolld="+role.getSchoolId()
									+"&phone="+role.getPhone()
									+"&stuNumber="+role.getStuNumber();
							LogUtil.showLog("[app]", "url="+centsTaskBeanone.getTaskUrl());
							intent.putExtra("url", url);
							// Started without a request code, so finishing a task does not refetch
							// here; the list updates on the next visibility change or pull.
							context.startActivity(intent);
						}
					}
			}
		});

		/**
		 * 在这里显示重新加载提示
		 */
		// 空数据
		emptyView = LayoutInflater.from(mContext).inflate(R.layout.task_empty_layout, null);
		error_data = (RelativeLayout) emptyView.findViewById(R.id.error_data);
		empty_data = (RelativeLayout) emptyView.findViewById(R.id.empty_data);
		// The retry text sits in the same overlay as both panels and calls getInfoData, the only
		// load that shows a dialog.
		TextView try_again_loading = (TextView) emptyView.findViewById(R.id.try_again_loading);
		try_again_loading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新获取数据
				getInfoData();
			}
		});

		((ViewGroup) listView.getParent()).addView(emptyView);
		// The overlay is added to the list's parent because a ListView only toggles its empty
		// view's visibility; it appears while the adapter is empty.
		listView.setEmptyView(emptyView);
		listView.setDividerHeight(0);
		listView.setDivider(null);

		getControlViewVisibleEmpty();
	}

	/***
	 * 重新加载数据
	 */
	private void getInfoData() {
		DialogUtil.showProgressDialog(context, "正在加载数据...");
		CentsRequestApi.getInstance().GoldCentsOneTask(context, this);
	}

	/**
	 * 请求数据
	 */
	private void getInfo() {
		// Used for visibility and pull-to-refresh loads; unlike getInfoData, it shows no dialog.
		CentsRequestApi.getInstance().GoldCentsOneTask(context, this);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.showLog("[app]",  "一次性任务中fragment用户类型为:"+userType);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.cents_eyerydaytask_layout, container, false);
		context = view.getContext();
		// context and role must be set before lazyData runs initView, whose click listeners use
		// both.
		role = BaseApplication.getRole();
		// 当fragment显示的时候优先加载这个界面
		lazyData(true);
		return view;
	}

	@Override
	public void onGetResult(String command, String stateCode,
			JSONObject result, int requestCode) throws JSONException {
		// The spinner and dialog are ended before the response is checked, for every outcome.
		pullListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		try {
			// Success needs request code 0, a non-null body and a cmd other than -1; a missing cmd
			// throws JSONException and lands in the catch.
			if (requestCode == 0 && result != null
					&& result.getInt("cmd") != -1) {
				// Only this cmd value is handled; another successful cmd leaves the list and
				// balance unchanged.
				if (result.getInt("cmd") == 100117) {
					// Today's count is written to real_result before the list is parsed, so it
					// updates even when the list turns out empty.
					int cent = Integer.valueOf(result.getInt("todayCentCount"));
					LogUtil.showLog("[app]","今日金币剩余的数量为:"+cent);
					//修改金币余额
					real_result.setText(cent+"");
					CentsTaskBeanList onetasksRecord = JsonUtil.parseObject(result.toString(), CentsTaskBeanList.class);
					/**
					 * 第一步：判断是否空数据，如果为空，设置空数据显示界面
					 */
					if(onetasksRecord==null||onetasksRecord.getItems().isEmpty()){
						// An empty list shows the empty panel without clearing the adapter, so
						// earlier rows stay visible.
						LogUtil.showLog("[app]","服务端没有数据");
						getControlViewVisibleEmpty();
						DialogUtil.closeProgressDialog();
						return;
					}
					ArrayList<CentsTaskBean> cetsTaskBeanList = onetasksRecord.getItems();
					LogUtil.showLog("[app]","得到的集合大小为:"+cetsTaskBeanList.size());
					if(cetsTaskBeanList==null||cetsTaskBeanList.isEmpty()){
						LogUtil.showLog("[app]","服务端没有数据");
						adapter.notifyDataSetChanged();
						getControlViewVisibleEmpty();
						DialogUtil.closeProgressDialog();
						return;
					}
					//清空原来的adapter数据，并添加到adapter集合的顶端
					adapter.clear();
					// clear then appendToTopList replaces the rows, so each load shows only the
					// latest list.
					adapter.appendToTopList(cetsTaskBeanList);
					//更新数据
					adapter.notifyDataSetChanged();

				}

			} else {
				// 请求失败
				UIUtil.showToast(mContext, "请求失败!");
				// Failure shows a toast and the error panel with its retry text.
				getControlViewVisibleError();
			}

			DialogUtil.closeProgressDialog();	
		}  catch (JSONException e) {
			e.printStackTrace();
			DialogUtil.closeProgressDialog();
			UIUtil.showToast(mContext, "网络连接出错，请稍候重试..");
			// 加载数据失败
			getControlViewVisibleError();
		}
		
	}

	@Override
	protected void onVisibleChange(boolean isVisible) {// 设置fragment可见状态
		super.onVisibleChange(isVisible);
		// The fragment refetches each time it becomes visible; hiding it does nothing.
		if (isVisible) {
			LogUtil.showLog("[app]", "可见，加载数据,开始请求数据了");
			getInfo();
		}

	}

	@Override
	protected void lazyData(boolean isDataReady) {

		// 加载view
		LogUtil.showLog("[app]", "不可见，加载view");
		// isDataReady is not read; this only builds the views, and onGetResult depends on that
		// having run because it uses pullListView and the panels.
		initView();
	}

}
