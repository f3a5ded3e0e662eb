/*
 * Shows the signed-in user's own comments in a pull-to-refresh list, paging through
 * AttentionRequestApi.getMyCommentList with PAGE_SIZE rows per request. A role with a null account
 * gets a tourist layout that only offers back and login. pullType records which kind of request is
 * in flight. A value of 1 (pull down, retry, return from another screen) makes onGetResult replace
 * the list; a value of 2 (pull up) makes it append. An empty/error view placed next to the list
 * switches between an empty panel and an error panel.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.MyCommentAdapter;
import cn.teltaren.xxt.bean.attention.CommentBean;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评论类
 */
public class MyCommentActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{

	private ImageView btn_back;
	
	public static final int REQUEST = 100;
	
	private ListView listView;
	
	private PullToRefreshListView mycomment_listview;
	
	private MyCommentAdapter adapter;
	
	/**
	 * Sent as the page size with every first-page and load-more request.
	 */
	private final static int PAGE_SIZE = 10;
	
	/**是刷新还是加载更多的标志*/
	private int pullType = 1;
	
	/**空跟错误数据显示控件**/
	private View emptyView;
	private RelativeLayout empty_data;
	private RelativeLayout error_data;
	
	/**
	 * Set to 1 by the retry button and read by getFirstMyCommentData; nothing sets it back to 0.
	 */
	private int try_again = 0;
	
	/**列表是否是首次*/
	private boolean isFirst;
	
	/**登录按钮**/
	private TextView login;
	
	/**初始化正常用户界面*/
	private void initView(){
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		/**初始化上拉ListView*/
		mycomment_listview = (PullToRefreshListView)findViewById(R.id.mycomment_listview);
		listView = mycomment_listview.getRefreshableView();
		// BOTH enables pull-down and pull-up, which map to onPullDownToRefresh and
		// onPullUpToRefresh below.
		mycomment_listview.setMode(PullToRefreshBase.Mode.BOTH);
		mycomment_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pullType must be set before the request, because onGetResult reads it when the
				// reply arrives to decide between replace and append.
				pullType = 1;
				getFirstMyCommentData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullType = 2;
				getMoreCommentData();
			}
		});
		/**我的评论的adapter*/
		adapter = new MyCommentAdapter(mContext , this, listView);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		/**空和错误信息的布局*/
		emptyView = LayoutInflater.from(mContext).inflate(R.layout.attention_mycomment_emptydata, null);
		((ViewGroup)listView.getParent()).addView(emptyView);
		// Both panels live inside emptyView; the getControlViewVisible methods show one and hide
		// the other.
		empty_data = (RelativeLayout)emptyView.findViewById(R.id.empty_data);
		error_data = (RelativeLayout)emptyView.findViewById(R.id.error_data);
		TextView try_again_loading = (TextView)emptyView.findViewById(R.id.try_again_loading);
		try_again_loading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry counts as a refresh, so a successful reply replaces the whole list.
				pullType = 1;
				try_again = 1;
				getFirstMyCommentData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		/**设ListView为空的布局*/
		listView.setEmptyView(emptyView);
		// Loads the first page as soon as the signed-in layout is built.
		getFirstMyCommentData();
		
	}
	
	/**
	 * The tourist layout binds only login and back; views of the signed-in layout such as
	 * mycomment_listview stay null on this path.
	 */
	private void initViewTourst(){
		login = (TextView)findViewById(R.id.login);
		login.setOnClickListener(this);
		btn_back = (ImageView)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from a screen started with REQUEST reloads page one and replaces the list.
		if(requestCode == REQUEST){
			LogUtil.showLog("[app]", "从其他页面回来了，重新请求数据");
			pullType = 1;
			getFirstMyCommentData();
		}
	}
	
	/**有从跳转过来的话跳转*/
	private void getBundle(){
		Intent in = getIntent();
		if(in.hasExtra("fromType")){
			int fromType = in.getIntExtra("fromType", 0);
			// 101 is the value gotoLogin puts under "fromType"; it only produces a log line here.
			if(fromType==101){
				LogUtil.showLog("[app]", "从登录页面回来了");
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getBundle();
		// The layout is chosen by whether the account is null, and onClick handles the ids of both
		// layouts because each layout binds only its own buttons.
		if(role.getAccount()!=null){
			setContentView(R.layout.attention_mycomment_layout);
			LogUtil.showLog("[app]", "正常用户");
			initView();
		}else if(role.getAccount()==null){//游客界面
			setContentView(R.layout.attention_mycomment_touristlayout);
			LogUtil.showLog("[app]", "游客");
			initViewTourst();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_back){
			finish();
		}else if(id == R.id.login){
			gotoLogin();
		}
	}
	
	/** 跳回登录 */
	private void gotoLogin(){
		Bundle bundle = new Bundle();
		bundle.putInt("fromType",101);
		// Passes fromType 101 to the login screen, then finishes this screen so it is not left
		// underneath.
		IntentProjectUtil.startActivityByActionName(this, IntentStaticString.LoginActivityStr, bundle);
		finish();
	}
	
	/**获取第一页我的评论数据*/
	private void getFirstMyCommentData(){
		if(isFirst){
			DialogUtil.showProgressDialog(mContext , "正在请求数据...");
			isFirst = false;
		}else if(!isFirst && try_again==1){
			DialogUtil.showProgressDialog(mContext , "正在请求数据...");
		}
		// The dialog is shown for every first-page request, whatever the branches above decided.
		DialogUtil.showProgressDialog(mContext , "正在请求数据...");
		// A cursor of 0L asks for the first page; getMoreCommentData passes a row's dt instead.
		AttentionRequestApi.getInstance().getMyCommentList(this, 0L, pullType ,PAGE_SIZE, this);
	}
	
	/**加载更多我的评论数据*/
	private void getMoreCommentData(){
		// The last row's dt is the paging cursor, e.g. if the last shown comment has dt 1700, the
		// next page is requested after 1700. An empty adapter falls back to a first-page request
		// while pullType stays 2.
		if(adapter.getCount()>0 && adapter.getItem(adapter.getCount()-1)!=null){
			AttentionRequestApi.getInstance().getMyCommentList(this, adapter.getItem(adapter.getCount()-1).getDt(), pullType ,PAGE_SIZE, this);
		}else{
			/**数据如果没有的话再请求一次*/
			getFirstMyCommentData();
			LogUtil.showLog("[app]", "没数据想上拉刷新，没门,Fuck");
		}
	}

	/**我的评论的请求返回*/
	@Override
	public void onGetResult(String requestKey, String error, JSONObject personObject, int lastKey) throws JSONException {
		// Stops the pull spinner on every reply, before any parsing, so it also stops on errors.
		mycomment_listview.onRefreshComplete();
		try{
			if(lastKey==0 && personObject!=null && personObject.getInt("cmd")!=-1){
				/**解析数据*/
				if(personObject.has("comments")){
					List<CommentBean> beanList = JsonUtil.parseObjectList(personObject.get("comments").toString(), CommentBean.class);
					if(beanList!=null && beanList.size()>0){
						// On a refresh the adapter is cleared, then the new page is added with
						// appendToTopList; a load-more page goes through appendToList after the
						// rows already shown.
						if(pullType==1){
							adapter.clear();
							LogUtil.showLog("[app]", "下拉刷新数据需要重置,大小为:"+beanList.size());
							adapter.appendToTopList(beanList);
							adapter.notifyDataSetChanged();
						}else{
							adapter.appendToList(beanList);
							adapter.notifyDataSetChanged();
						}
					}else{
						// An empty page clears the list only on refresh; on load more the existing
						// rows stay. The empty panel is the list's empty view, so it is seen only
						// once the adapter holds no rows.
						if(pullType==1){
							adapter.clear();
							adapter.notifyDataSetChanged();
						}
						getControlViewVisibleEmpty();
					}
				}
				
			}else{
				LogUtil.showLog("[app]", "else代码");
				UIUtil.showToast(mContext, "网络连接出错，请稍候重试..");
				getControlViewVisibleError();
			}
			// Closes the dialog for both good and bad replies; the catch branch closes it too when
			// parsing throws.
			DialogUtil.closeProgressDialog();
		}catch(JSONException e){
			e.printStackTrace();
			DialogUtil.closeProgressDialog();
			UIUtil.showToast(mContext, "网络连接出错，请稍候重试..");
			getControlViewVisibleError();
		}
	}
	
	/**
	 * Chooses which panel shows inside the empty view; the ListView decides whether the empty view
	 * itself is visible.
	 */
	private void getControlViewVisibleEmpty(){
		empty_data.setVisibility(View.VISIBLE);
		error_data.setVisibility(View.GONE);
	}
	
	private void getControlViewVisibleError(){
		empty_data.setVisibility(View.GONE);
		error_data.setVisibility(View.VISIBLE);
	}
	
}
