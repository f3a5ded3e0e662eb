/*
 * Shows a pull-to-refresh list of score items for one score type and opens a detail screen for a
 * tapped item. onCreate inflates the view once, then initdata shows a progress dialog and calls
 * getData, whose response arrives in onGetResult. pullflag is set by the pull listeners and tells
 * onGetResult whether to prepend, append or replace the adapter's items. A local broadcast
 * carrying new filter ids marks the fragment for reload, and onResume runs that reload as a full
 * replacement. updateMsgNotifyListView switches between the list and an empty-state header whose
 * button sends a notice request.
 */
package cn.teltaren.xxt.ui.score.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.ScoreListAdapter;
import cn.teltaren.xxt.bean.score.ScoreItemBean;
import cn.teltaren.xxt.bean.score.ScoreList;
import cn.teltaren.xxt.http.score.ScoreRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.XXTBaseFragment;
import cn.teltaren.xxt.ui.score.ScoreDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import score.cn.qtone.xxt.R;

/**
 * @ClassName: ScoreFragment
 * @Description: 成绩分析/成绩明细等Fragment
 */
@Deprecated
@SuppressLint("ValidFragment")
public class ScoreFragment extends XXTBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IApiCallBack
{
	/**
	 * Local broadcast action; its "type" extra must equal this fragment's scoreType, or the new
	 * filters are neither stored nor reloaded.
	 */
	public static final String NEED_REFRESH_SCORE_LIST = "cn.teltaren.xxt.ui.score.needRefreshScoreList";
	
	private PullToRefreshListView mRefreshListView;

    private ListView              pullListView = null;

    private Context               mContext;

    private ScoreListAdapter      adapter;

    private View mnodata_layout;

    private LayoutInflater            inflater;

    private View                      mview;

    private Button                    emptyNoticeBtn;
	/**
	 * 1 means pull-down (prepend items), 2 means pull-up (append items), and -1 means a full
	 * reload that clears the list first; onResume resets it to -1 before a filtered reload.
	 */
	int pullflag = -1;//用于标示执行下拉刷新还是执行上拉加载更多操作
	
    int scoreType = 1;//1成绩信息，2成绩分析
    
    /**
     * Collects every item received since the last full reload; only its emptiness is read, to
     * choose between the list and the empty-state header.
     */
    private ArrayList<ScoreItemBean> mScoreItemBeanlist = new ArrayList<ScoreItemBean>();
    /**
     * Set by the broadcast receiver and cleared by onResume after it reloads; the getter and
     * setter let other code read or set it as well.
     */
    Boolean gettingDataSwitch = false;
    
    //筛选条件
    String categoryIds ="";
    /**
     * Both filters start empty and are sent with every search; they change only through the
     * setters or a matching broadcast.
     */
    String subjectIds ="";
    
    public void setCategoryIds(String categoryIds) {
		this.categoryIds = categoryIds;
	}

	public void setSubjectIds(String subjectIds) {
		this.subjectIds = subjectIds;
	}

	/**
	 * The no-argument constructor always yields score type 1; only the int constructor selects
	 * another type.
	 */
	public ScoreFragment(){
		this.scoreType = 1;
	}
	
	public ScoreFragment(int scoreType){
		this.scoreType = scoreType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		XXTBaseActivity.sAllActivitys.add(this.getActivity());
		// mview is inflated once in onCreate and returned by every onCreateView; if an earlier
		// parent still holds it, that parent's children are cleared so the view can be attached
		// again without an already-has-parent error.
		ViewGroup parent = (ViewGroup)mview.getParent();  
        if(parent!=null){  
        	parent.removeAllViewsInLayout();  
        }  
		return mview;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		inflater = (LayoutInflater)getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		mview = inflater.inflate(R.layout.score_list_fragment,null);
		mContext = getActivity();

		// Order matters: initView must create the adapter and list before getData in initdata
		// reads the adapter, and registering the receiver here keeps it active until onDestroy.
		initView(mview);
		initdata();
		registerBoradcastReceiver(); //注册广播接收器

	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// The receiver is registered in onCreate and removed in onDestroy, so a broadcast sent
		// while paused (from a filter screen on top) is received and applied here.
		if(gettingDataSwitch){
			// Resetting pullflag to -1 makes onGetResult clear the old items, so the list shows
			// only results for the new filters.
			pullflag = -1;
			getData();
			gettingDataSwitch = false;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unRegisterBoradcastReceiver(); //反注册广播接收器
	}

	/**
	  * 初始化界面
	  * @param mview
	 */
	private void initView(View mview)
	{
		mRefreshListView = (PullToRefreshListView)mview.findViewById(R.id.score_list_view);
		// Both gestures are enabled, and each listener records its direction in pullflag before
		// calling getData so the response handler knows how to merge.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
				pullflag = 2;
				getData();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
				pullflag = 1;
				getData();
			}

		});
		pullListView = mRefreshListView.getRefreshableView();
		// The adapter gets the role's class name, or an empty string when no role is set.
		adapter = new ScoreListAdapter((Activity)mContext, BaseApplication.getRole()!=null?BaseApplication.getRole().getClassName():"");
		pullListView.setAdapter(adapter);

        // The empty-state layout is inflated here but attached as a list header only while there
        // are no items.
        mnodata_layout = inflater.inflate(R.layout.score_no_data, null);
        emptyNoticeBtn = (Button)mnodata_layout.findViewById(R.id.score_empty_notice_btn);
        emptyNoticeBtn.setOnClickListener(this);
		pullListView.setOnItemClickListener(this);
	}

	/**
	  * 初始化数据
	 */
	private void initdata()
	{
		DialogUtil.showProgressDialog(mContext, "正在加载...");
		DialogUtil.setDialogCancelable(true);

		getData();

	}

	/**
	  * 请求成绩列表数据
	 */
	final void getData()
	{
		// The dt cursor comes from the adapter's last item on pull-up and its first item on
		// pull-down; it stays 0 for a full reload or an empty adapter. The direction sent is
		// pullflag, or 1 when pullflag is -1, with a fixed count argument of 10.
		long dt = 0;
		if(pullflag == 2){
			if(adapter != null && adapter.getLastItem()!=null){
				dt = adapter.getLastItem().getDt();
			}
		}else if(pullflag == 1){
			if(adapter != null && adapter.getFirstItem()!=null){
				dt = adapter.getFirstItem().getDt();
			}
		}
		ScoreRequestApi.getInstance().scoreSearch(getActivity(),
					this, scoreType, dt, pullflag>0?pullflag:1, 10, categoryIds, subjectIds);

	}

	/**
	  * 更新消息以及成绩消息通知列表
	 */
	private void updateMsgNotifyListView()
    {
        // A header count of exactly one is treated as the empty-state header not yet attached, and
        // more than one as attached; the list is disabled while only the empty state shows, and
        // the adapter is notified whenever items exist.
        if ((mScoreItemBeanlist == null || mScoreItemBeanlist.size() == 0))
        {
            if (pullListView.getHeaderViewsCount() == 1)
            {
                pullListView.addHeaderView(mnodata_layout);
                pullListView.setEnabled(false);
            }
        }
        else
        {
            if (pullListView.getHeaderViewsCount() > 1)
            {
                pullListView.removeHeaderView(mnodata_layout);
                pullListView.setEnabled(true);
            }
            adapter.notifyDataSetChanged();
        }
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 由于添加头部视图，所以pos-1
		ScoreItemBean bean = adapter.getItem(position - 1);
		// A null item leaves the tap with no effect.
		if (bean != null)
		{
			Intent intent = new Intent();
			intent.setClass(mContext, ScoreDetailActivity.class);
			intent.putExtra("bean", bean);
			intent.putExtra("scoreType", scoreType);
			mContext.startActivity(intent);
		}
	}
	
	@Override
    public void onGetResult(String requestTag, String apiCode, JSONObject json, int code)
	{
		// The refresh spinner and the progress dialog are closed before any check, so both stop on
		// failure too.
		mRefreshListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
        // A code of 1 or a missing body counts as a failed request and leaves the list untouched.
        if(code == 1 || json==null)
		{
            ToastUtil.showToast(mContext,R.string.toast_msg_get_fail);
            return;
		}
		try
		{
			// Only a response with this apiCode is parsed into the list; the other code is
			// accepted and ignored.
			if ("100131".equals(apiCode))
			{
				// A state other than 1 shows the server message and only refreshes the
				// empty-or-filled view.
				if(json.getInt("state") != 1 && json.getString("msg")!=null){
                    ToastUtil.showToast(mContext, json.getString("msg"));
					updateMsgNotifyListView();
					return;
				}

				List<ScoreItemBean> temp = JsonUtil.parseObject(json.toString(), ScoreList.class).getItems();
				if(temp != null){
					// Items are sorted newest first before merging; see DateComparator.
					Collections.sort(temp, new DateComparator());
				}
				if (pullflag == 1)
				{// 下拉刷新
					if (temp != null && temp.size() > 0)
					{
						adapter.appendToTopList(temp);
					}
				}else if(pullflag == 2){
					if(temp != null && temp.size() > 0){
						adapter.appendToList(temp);
					}
				} else {
					// A full reload (pullflag -1) drops every existing item from both the adapter
					// and the tracking list before adding the new page.
					adapter.clear();
					mScoreItemBeanlist.clear();
					if(temp != null && temp.size() > 0){
						adapter.appendToList(temp);
					}
				}
				// In all three modes the new items also go into mScoreItemBeanlist, so its
				// emptiness shows whether anything has loaded.
				if(temp != null && temp.size() > 0){
					this.mScoreItemBeanlist.addAll(temp);
				}
				updateMsgNotifyListView();
			} else if ("100134".equals(apiCode))
			{

			}
		} catch(JSONException e)
		{
			// A malformed body shows a parsing-error toast, and the list keeps its previous items.
			e.printStackTrace();
            ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
		}

	}

	public Boolean getGettingDataSwitch() {
		return gettingDataSwitch;
	}

	public void setGettingDataSwitch(Boolean gettingDataSwitch) {
		this.gettingDataSwitch = gettingDataSwitch;
	}

	@Override
	public void onClick(View v) {
		// Registered only on the empty-state button: it confirms the submission with a centered
		// toast and sends a notice request whose response also arrives in onGetResult.
		Toast toast = Toast.makeText(mContext, "您已提交", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		ScoreRequestApi.getInstance().scoreReportNotice(getActivity(), this);
	}

	private class DateComparator implements Comparator<ScoreItemBean>
	{

		@Override
		public int compare(ScoreItemBean lhs, ScoreItemBean rhs) {
			// Sorts by dt descending: for dt 5 against 3, lhs < rhs is false, so it returns -1 and
			// 5 goes first. Equal dt values also return -1, never 0.
			return lhs.getDt() < rhs.getDt() ? 1 : -1;
		}
	}
	//注册广播
	private void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(NEED_REFRESH_SCORE_LIST);
		// 注册广播
		UIUtil.getLocalBroadcastManager(getActivity()).registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	//反注册广播
	private void unRegisterBoradcastReceiver(){
		// Uses the same local broadcast manager as registration and is called from onDestroy to
		// pair with the onCreate registration.
		UIUtil.getLocalBroadcastManager(getActivity()).unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * 自定义广播接收器
	 */
   private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (NEED_REFRESH_SCORE_LIST.equals(intent.getAction())) {
				// Only the fragment of the broadcast's type takes the new filters and reloads; a
				// missing extra sets them to null.
				int type = intent.getIntExtra("type", 1);
				if(scoreType == type){
					categoryIds = intent.getStringExtra("categoryIds");
					subjectIds = intent.getStringExtra("subjectIds");
					// Only a flag is set here; the reload itself waits for onResume.
					gettingDataSwitch = true;
				}
			}
		}
	};
	
}
