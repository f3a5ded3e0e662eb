/*
 * Fragment that lists the articles of one category in a pull-to-refresh list. The three-argument
 * constructor supplies the category id, screen width and a parent handler; the category id is also
 * saved to and restored from instance state. Pulling down, or calling refreshData, reloads from
 * the newest article. Pulling up pages on from the last shown article's publish time. Each
 * response arrives in ArticleCallBack, which replaces or extends the adapter according to pullType
 * and switches between the list, the empty view and the cancel-subscribe panel.
 */
package cn.teltaren.xxt.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.HotSpotArticleItemAdapter;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.ArticleBean;
import cn.teltaren.xxt.bean.attention.CategoryArticleBean;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;
import cn.teltaren.xxt.ui.AttentionColumnActivity;
import cn.teltaren.xxt.ui.AttentionColumnDetailActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.utils.AttentionUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注页面的栏目列表
 */
@SuppressLint("ValidFragment")
public class AttentionCategoryTemplateFragment extends AttentionBaseFragment{

	/** 父类的View视图 */
	private View mRootView;
	
	/**
	 * 下拉刷新组件
	 */
	private PullToRefreshListView pullListView;
	/**
	 * ListView的Adapter
	 */
	private HotSpotArticleItemAdapter adapter;
	/**数据是否是第一次加载 */
	private boolean isFirst = true;
	/**下拉刷新的类型 */
	private int pullType = 1;
	/** 该栏目下的文章时间戳 */
	private long dt = 0;
	/**
	 * 当前栏目的ID
	 */
	private long categoryId;
	/**
	 * 文章当前是否已是阅读状态
	 */
	private SharedPreferences preference;
	/**
	 * 当前用户角色信息
	 */
	private Role role;
	/**无数据时显示的控件 */
	private LinearLayout emptyView,linear_cancel_subscribe;
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
	 * 父类传递的handler
	 */
	private Handler handler;
	
	/**
	 * Leaves categoryId at 0, screenWidth at 0 and handler null. Android uses this constructor
	 * when it re-creates the fragment, so only categoryId is recovered, from saved state.
	 */
	public AttentionCategoryTemplateFragment(){
	}
	
	@Override
	protected String getCurrentFragmentName() {
		return AttentionCategoryTemplateFragment.class.getSimpleName();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		role = BaseApplication.getRole();
		// Restores the id written in onSaveInstanceState under the same "categoryId" key.
		if(savedInstanceState != null && savedInstanceState.containsKey("categoryId"))
			categoryId = savedInstanceState.getLong("categoryId");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("categoryId", categoryId);
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and reused on later onCreateView calls.
		if(mRootView == null)
			mRootView = inflater.inflate(R.layout.attention_category_template_fragment_layout, container, false);
		
		LogUtil.showLog("[app]", "执行onCreateView函数了");
		// A view can only have one parent, so the reused root is detached from its old container
		// before it is returned.
		ViewGroup parent = (ViewGroup)mRootView.getParent();
		if(parent != null)
			parent.removeView(mRootView);
		
		// Runs on every onCreateView, so a fresh, empty adapter and new listeners replace the
		// previous ones.
		initView();
		return mRootView;
	}
	
	
	/**
	 * 初始化视图控件
	 */
	private void initView(){
		pullListView = (PullToRefreshListView)mRootView.findViewById(R.id.attention_article_listview);
		emptyView=(LinearLayout)mRootView.findViewById(R.id.fragment_empty);
		linear_cancel_subscribe = (LinearLayout)mRootView.findViewById(R.id.fragment_empty1);
		TextView txt_cancel_subscribe = (TextView)mRootView.findViewById(R.id.txt_cancel_subscribe);
		// Sends message what=1 with the category id as obj to the handler given at construction.
		// After the no-argument constructor the handler is null and nothing is sent.
		txt_cancel_subscribe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what = 1;
				message.obj = categoryId;
				if(handler != null)
					handler.sendMessage(message);
			}
		});
		ListView listView = pullListView.getRefreshableView();
		preference=PreferenceManager.getDefaultSharedPreferences(getActivity());
		adapter = new HotSpotArticleItemAdapter(mContext,screenWidth,preference);
		pullListView.setAdapter(adapter);
		
		// BOTH enables pull-down (reload) and pull-up (next page).
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// pullType 1 with dt 0 requests the newest page.
				pullType = 1;
				dt = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullType = 2;

				// The last loaded article's publish time marks where the next page starts. For
				// example, if the last item's time is 1500, the request is pullType 2 with dt
				// 1500. If the list is empty, dt is 0, no request is sent and the indicator simply
				// stops.
				dt = adapter != null && adapter.getLastItem() != null ? adapter.getLastItem().getPublicDateTime() : 0;

				if(dt > 0)
					getData();
				else
					pullListView.onRefreshComplete();
				
			}
			
		});
		
		
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The click position is shifted down by one before the adapter lookup, so row 1
				// maps to item 0.
				ArticleBean bean = adapter.getItem(position - 1);
				if(bean == null) return;
				
				// Items of type -1 open the column activity and are not recorded as read.
				if(bean.getArticleType() != -1){
					AttentionUtil.saveArticleReadedId(preference, role.getUserId(), role.getUserType(), bean);
				}
				
				// Types 1–5 open the detail screen, with the article id passed as a string. Other
				// types are only marked read.
				switch(bean.getArticleType()){
				case 1://文本消息
				case 2://图片消息
				case 3://音频消息
				case 4://视频消息
				case 5://投票
					Intent intent = new Intent(mContext,AttentionColumnDetailActivity.class);
					intent.putExtra("articleId", ""+bean.getArticleId());
					startActivity(intent);
					break;
				case -1://我的关注
					Intent intent2 = new Intent(mContext,AttentionColumnActivity.class);
					startActivity(intent2);
					break;
					
				}
				
			}
			
		});
	}
	
	/**
	 * 加载通过点击底部加载更多的数据
	 */
	private void getData(){
		LogUtil.showLog("[app]", "加载数据");
		// The progress dialog appears only on the first load. Later loads rely on the pull
		// indicator.
		if(isFirst){
			DialogUtil.showProgressDialog(mContext, "加载中...");
			isFirst = false;
		}

		// Requests pages of 20 articles. The result is handled asynchronously by ArticleCallBack,
		// which reads pullType and the adapter.
		AttentionRequestApi.getInstance().getArticleListByCategory(getContext(),
                categoryId,
                pullType,dt, 20, new ArticleCallBack());
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.showLog("[app]", "当前所在的Fragment中的名称为:" + getCurrentFragmentName());
	}

	/**
	 * 以此来具体的传递栏目的ID信息
	 * @param categoryId
	 */
	public AttentionCategoryTemplateFragment(long categoryId,int screenWidth,Handler handler){
		this.categoryId = categoryId;
		this.screenWidth = screenWidth;
		this.handler = handler;
	}
	
	public long getCategoryId() {
		return categoryId;
	}
	
	@Override
	public void refreshData() {
		// Same state reset as a pull-down, so the callback clears the list before appending.
		pullType = 1;
		dt = 0;
		getData();
	}
	
    private class ArticleCallBack implements IApiCallBack{

		@Override
		public void onGetResult(String ActionId, String requestId,
				JSONObject result, int errcode) throws JSONException {
			
			try{
				// The cancel-subscribe panel is hidden first, so it stays visible only when this
				// response has state 19.
				if(errcode == 0 && result != null){
					linear_cancel_subscribe.setVisibility(View.GONE);
					// A missing state counts as 0, which falls through to the toast branch with
					// msg or a default text.
					int state = result.has("state") ? result.getInt("state") : 0;
					String msg = result.has("msg") ? result.getString("msg") : "请求失败";
					if(state == 1){
						CategoryArticleBean articleBean = JsonUtil.parseObject(result.toString(), CategoryArticleBean.class);
						List<ArticleBean> abl = null;
						if(articleBean != null){
						abl = articleBean.getArticles();
						}
						// abl is null when parsing yields no bean, and it is passed on to
						// appendToList as it is.
						if(pullType == 1){
							adapter.clear();
							adapter.appendToList(abl);
						}else if(pullType == 2){
							adapter.appendToList(abl);
						}
					}else if(state ==19){
						linear_cancel_subscribe.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "网络连接出错，请检查网络...", Toast.LENGTH_SHORT).show();
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// The empty view is shown only when the adapter has no items and the cancel-subscribe
			// panel is not showing.
			if(adapter.isEmpty()){
				if (linear_cancel_subscribe.getVisibility()==View.VISIBLE) {
					emptyView.setVisibility(View.GONE);
				}else {
					emptyView.setVisibility(View.VISIBLE);
				}			
			}else{
				emptyView.setVisibility(View.GONE);
			}
			DialogUtil.closeProgressDialog();
			pullListView.onRefreshComplete();
			adapter.notifyDataSetChanged();
			
		}
    	
    }
}
