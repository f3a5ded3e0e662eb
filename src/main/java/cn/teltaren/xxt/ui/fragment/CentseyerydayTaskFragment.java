/*
 * Lists daily gold-coin tasks in a pull-to-refresh list and opens a tapped task's page in
 * BrowserActivity. Every fetch goes through CentsRequestApi with this fragment as the callback.
 * onGetResult ends the spinner and dialog, shows today's coin count, and either replaces the
 * adapter's rows or switches the overlay to its empty or error panel. The browser is started for
 * result with REQUEST, and onActivityResult fetches again. onCreateView must set view, context and
 * role before initView, which uses all three.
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
import cn.teltaren.xxt.adapter.CentsTasksBeanAdapter;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.cents.CentsTaskBean;
import cn.teltaren.xxt.bean.cents.CentsTaskBeanList;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日任务fragment
 */
public class CentseyerydayTaskFragment extends XXTBaseFragment implements IApiCallBack {

	/**
	 * 空数据和加载失败显示
	 */
	private RelativeLayout empty_data;//每日任务为空时候显示的
	private RelativeLayout error_data;//界面逻辑性错误或者网络错误显示的
	private TextView try_again_loading;//点击重新加载显示文字
	
	
	/**
	 * Request code sent with the browser launch; onActivityResult refetches only for this code.
	 */
	public static final int REQUEST=1;
	private Context context;
	private View view;
	private ImageView task_img;//任务图标
	private TextView task_title;//任务标题
	private TextView task_center;//任务描述
	private ImageView task_img_arrow;//箭头
	private TextView gold_result,real_result;//金币数量
	/**
	 * 头view部
	 */
	private View headView;
	
	private Role role;

	private ListView listView;
	private PullToRefreshListView pullListView;
	private boolean isGetData = false;//判断是否更新数据
	
	//用户类型
	private int userType = BaseApplication.getRole().getUserType();
	
	private CentsTasksBeanAdapter tasksBeanAdapter;
	/**
	 * True until the first getInfo call; it decides whether that call shows a progress dialog or
	 * scrolls the list instead.
	 */
	private boolean firstLoading=true;//是否第一次加载数据
	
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

		gold_result = (TextView) view.findViewById(R.id.gold_result);
		real_result = (TextView) view.findViewById(R.id.real_result);
	

		tasksBeanAdapter = new CentsTasksBeanAdapter(getActivity());
		listView.setAdapter(tasksBeanAdapter);
		
		// First fetch, made as soon as the views exist; firstLoading makes it show the loading
		// dialog.
		getInfo();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				LogUtil.showLog("[app]", "every点击的位置:" + position);
				// Positions are offset by one: position 0 is not a task, and position n maps to
				// adapter item n-1, so tapping position 3 opens item 2.
				if (position >= 1) {
					CentsTaskBean centsTaskBeanespery = tasksBeanAdapter.getItem(position - 1);
					LogUtil.showLog("[app]", centsTaskBeanespery.getTaskName() + "");
						if(centsTaskBeanespery!=null && !StringUtil.isEmpty(centsTaskBeanespery.getTaskUrl())){
							Intent intent = new Intent(context, BrowserActivity.class);
							// Role details and the session are appended with '&', so the task URL
							// is used as if it already has a query string; tasks with an empty URL
							// open nothing.
							String url = centsTaskBeanespery.getTaskUrl()+"&CityId="+role.getAreaAbb()+ "&UserId=" + role.getUserId()+"&RoleType="+role.getUserType()+"&Session="+BaseApplication.getSession()
									+"&classId="+role.getClassId()
									+"&schoolld="+role.getSchoolId()
									+"&phone="+role.getPhone()
									+"&stuNumber="+role.getStuNumber();
							LogUtil.showLog("[app]", "url="+centsTaskBeanespery.getTaskUrl());
							intent.putExtra("url", url);
							// Started through the host activity, so the result reaches that
							// activity; onActivityResult here sees REQUEST only when the activity
							// passes it on.
							getActivity().startActivityForResult(intent,REQUEST);
						}
					}
			}
		});
		
	
		/**
		 * 在这里显示重新加载提示
		 */
		
		//空数据
		emptyView = LayoutInflater.from(mContext).inflate(R.layout.task_empty_layout, null);
		// One overlay holds the empty panel, the error panel and the retry text; retry calls
		// getInfoData so the dialog shows again.
		try_again_loading=(TextView)emptyView.findViewById(R.id.try_again_loading);
		error_data=(RelativeLayout)emptyView.findViewById(R.id.error_data);
		empty_data=(RelativeLayout)emptyView.findViewById(R.id.empty_data);
		try_again_loading.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//重新获取数据
				getInfoData();
			}
		});
		
		((ViewGroup) listView.getParent()).addView(emptyView);
		// The overlay is added to the list's parent first, since a ListView only toggles its empty
		// view's visibility; it appears while the adapter has no rows.
		listView.setEmptyView(emptyView);	
		listView.setDividerHeight(0);
		listView.setDivider(null);
	
		getControlViewVisibleEmpty();
	}
	
	/**
	 * 请求数据
	 */
	public void getInfo(){
		if(firstLoading){//如果是第一次，显示加载框
			DialogUtil.showProgressDialog(context, "正在加载数据...");
			firstLoading=false;
		}else{
			//定位到最后一项
			listView.setSelection(tasksBeanAdapter.getCount()-1);
		}
		
			CentsRequestApi.getInstance().GoldCentsEveryDayTask(context, this);
	}
	
	public void getInfoData(){//一般用于数据加载失败后，点击重新加载数据请求列表
		DialogUtil.showProgressDialog(context, "正在加载数据...");
		CentsRequestApi.getInstance().GoldCentsEveryDayTask(context, this);
	}
	
	
	
	/**
	 * 任务中完成任务以后,数据改变,立刻在这里重新获取数据,刷新adapter并且修改各种金额
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==REQUEST){
			LogUtil.showLog("[app]","收到来自activity的回调了,开始刷新fragmeng中的数据了");
			getInfo();
		}
		
	}



	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.showLog("[app]",  "每日任务中fragment用户类型为:"+userType);
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.cents_eyerydaytask_layout, container, false);
		context = view.getContext();
		role = BaseApplication.getRole();
		initView();
		return view;
	}

	@Override
	public void onGetResult(String command, String stateCode, JSONObject result, int requestCode) throws JSONException {
		// Runs for every outcome: the refresh spinner and dialog are ended before the response is
		// checked.
		pullListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		try {
			// Success needs request code 0, a non-null body and a cmd other than -1; getInt throws
			// JSONException when cmd is missing, which lands in the catch below.
			if (requestCode == 0 && result != null
					&& result.getInt("cmd") != -1) {
				// Only this cmd value is handled; any other successful cmd leaves the list and
				// balance untouched.
				if (result.getInt("cmd") == 100116) {
					int cent = Integer.valueOf(result.getInt("todayCentCount"));
					LogUtil.showLog("[app]","今日金币剩余的数量为:"+cent);
					//修改金币余额
					real_result.setText(cent+"");
					
					CentsTaskBeanList eyerydayTaskRecord = JsonUtil.parseObject(result.toString(), CentsTaskBeanList.class);
					/**
					 * 第一步：判断是否空数据，如果为空，设置空数据显示界面
					 */
					if(eyerydayTaskRecord==null||eyerydayTaskRecord.getItems().isEmpty()){
						// An empty result shows the empty panel without clearing the adapter, so
						// rows from an earlier load stay on screen and keep the overlay hidden.
						LogUtil.showLog("[app]","服务端没有数据");
						DialogUtil.closeProgressDialog();
						getControlViewVisibleEmpty();
						return;
					}
					
					ArrayList<CentsTaskBean> cetsTaskBeanList = eyerydayTaskRecord.getItems();
					LogUtil.showLog("[app]","得到的集合大小为:"+cetsTaskBeanList.size());
					if(cetsTaskBeanList==null||cetsTaskBeanList.isEmpty()){
						LogUtil.showLog("[app]","服务端没有数据");
						tasksBeanAdapter.notifyDataSetChanged();
						getControlViewVisibleEmpty();
						DialogUtil.closeProgressDialog();
						return;
					}
					//清空并添加数据到集合顶端
					tasksBeanAdapter.clear();
					// clear followed by appendToTopList replaces the rows rather than adding to
					// them, so each refresh shows only the latest list.
					tasksBeanAdapter.appendToTopList(cetsTaskBeanList);
					
					//适配器更新数据
					tasksBeanAdapter.notifyDataSetChanged();
					
				}


			} else {
				// 请求失败
				UIUtil.showToast(mContext, "请求失败!");
				// Failure shows a toast and the error panel, whose retry text calls getInfoData.
				getControlViewVisibleError();
			}

			DialogUtil.closeProgressDialog();	
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtil.closeProgressDialog();
			UIUtil.showToast(mContext, "网络连接出错，请稍候重试..");
			getControlViewVisibleError();
		}
	}

	

}
