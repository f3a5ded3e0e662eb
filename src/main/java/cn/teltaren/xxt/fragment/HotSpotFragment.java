/*
 * Shows a pull-to-refresh list of hot-spot articles, grouped under category rows, with header
 * views for a search bar, a login prompt and a banner carousel. onCreateView reuses the cached
 * root view and builds the headers and adapter only once, then shows a progress dialog and starts
 * two requests: banner ads through getBannerInfo and articles through getData. AdvertiseCallBack
 * fills the FlashView, and ArticleCallBack flattens the categories into list rows, refills the
 * adapter and switches the empty view. The not-logged-in check on role (null, or empty account
 * with level 0 and userId 112) appears in setHeaderView, getData, onResume and ArticleCallBack.
 * role is only assigned in onActivityCreated, which Android calls after onCreateView.
 */
package cn.teltaren.xxt.fragment;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.HotSpotArticleItemAdapter;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.bean.HomeGuangGaoItem;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.ArticleBean;
import cn.teltaren.xxt.bean.attention.CategoryArticleBean;
import cn.teltaren.xxt.bean.attention.CategoryBean;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.ui.AttentionColumnActivity;
import cn.teltaren.xxt.ui.AttentionColumnDetailActivity;
import cn.teltaren.xxt.ui.AttentionMainActivity;
import cn.teltaren.xxt.ui.BannerRedirect;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.SearchArticleActivity;
import cn.teltaren.xxt.utils.AttentionUtil;

import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注Fragment类
 */
public class HotSpotFragment extends AttentionBaseFragment implements View.OnClickListener{
	
	/**
	 * Inflated once and kept for the life of the fragment, so the list, its headers and the
	 * adapter survive view re-creation.
	 */
	private View  mRootView;
	private Role role;
	private FlashView flashView;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private LinearLayout emptyView;
	private HotSpotArticleItemAdapter adapter;
	public int screenWidth;
	private RelativeLayout searchLayout;
	private RelativeLayout loginLayout;
	private ImageView loginCloseBtn;
	private TextView loginBtn;
	/**
	 * Lets getData show its own progress dialog only on its first call; later pull-to-refresh
	 * calls rely on the list's refresh indicator.
	 */
	private boolean isFirst=true;
	private SharedPreferences preference;
	private View loginHeaderView;
	private int searchLayoutHeight;
	
	/**
	 * Reused for each banner response, cleared and refilled in the same order as the ad items so
	 * page positions match item indexes.
	 */
	private List<String> imageUrls=new ArrayList<String>();
		
	@Override
	protected String getCurrentFragmentName() {
		return HotSpotFragment.class.getSimpleName();
	}
	
	@Override
	public void onClick(View v) {
		// The search layout, the login button and the close icon register this fragment as their
		// click listener in setHeaderView; the close icon only hides the login layout, and its
		// header row stays in the list.
		int id=v.getId();
		if(id==R.id.attention_search_layout){
			IntentUtil.startActivity(getActivity(), SearchArticleActivity.class);
		}else if(id==R.id.attention_login_btn){
			IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.LoginActivityStr);
		}else if(id==R.id.attention_login_delete){
			loginLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The root view is kept across view re-creation, and initView, which adds the headers
		// and the adapter to the list, runs only when the root view is first inflated.
		boolean newRootView=mRootView==null;
		if(mRootView==null)
			mRootView=inflater.inflate(R.layout.attention_hotspot_fragment_layout, container, false);		
		searchLayoutHeight=0;
		LogUtil.showLog("[app]","执行onCreateView函数了");
		//缓存的rootView需要判断是否已经被加过parent，  
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。  
        ViewGroup parent = (ViewGroup)mRootView.getParent();  
        if(parent != null) {  
            parent.removeView(mRootView);  
        }
		if(newRootView)
			initView();
		// Both AdvertiseCallBack and ArticleCallBack close the progress dialog, so it closes when
		// the first of the two responses arrives.
		DialogUtil.showProgressDialog(mContext, "正在加载...");
		getBannerInfo();
		getData();
		return mRootView;
	}

	private void initView() {
		pullListView=(PullToRefreshListView)mRootView.findViewById(R.id.attention_hotspot_listview);
		emptyView=(LinearLayout)mRootView.findViewById(R.id.fragment_empty);
		listView=pullListView.getRefreshableView();
		setHeaderView();
		preference = PreferenceManager.getDefaultSharedPreferences(getActivity());
		adapter=new HotSpotArticleItemAdapter(mContext,screenWidth,preference);
		pullListView.setAdapter(adapter);
		// Only pull-down from the top is enabled; each pull reloads the whole article list, and
		// there is no paging.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();	
			}
		});
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
				LogUtil.showLog("[app]", "=======listview===position="+positon);
				// The position passed in counts header rows, so the header count is subtracted to
				// get the adapter index; with the search, login and banner headers present,
				// position 3 maps to item 0.
				int count=listView.getHeaderViewsCount();
				ArticleBean articleBean=adapter.getItem(positon-count);
				if(articleBean==null)
					return;
				// Category rows (type -1) are not recorded as read, and nothing is recorded while
				// role is null.
				if(!(articleBean.getArticleType()==-1)&&role!=null){
					AttentionUtil.saveArticleReadedId(preference, role.getUserId(), role.getUserType(), articleBean);
				}
				//跳转到该分类的界面
				if(articleBean.getArticleType()==-1){
					Intent i=new Intent(mContext,AttentionColumnActivity.class);
					i.putExtra("categoryId", articleBean.getCategoryId()+"");
					startActivity(i);
				}else if(articleBean.getArticleType()==1||articleBean.getArticleType()==2||
						articleBean.getArticleType()==3||articleBean.getArticleType()==4||
						articleBean.getArticleType()==5){
					Intent i=new Intent(mContext,AttentionColumnDetailActivity.class);
					i.putExtra("articleId", articleBean.getArticleId()+"");
					startActivity(i);
				}
			}
			
		});
	}

	/**
	 * 设置头部到listview
	 */
	private void setHeaderView() {
		// The headers are added in a fixed order: search bar at position 0, the login bar at 1
		// when shown, then the banner. The handler's setSelection(2) depends on this order.
		LayoutInflater inflater=LayoutInflater.from(mContext);
		//添加标题搜索栏的头
		View searchBarView=inflater.inflate(R.layout.attention_search_bar_header, null);
		searchLayout=(RelativeLayout)searchBarView.findViewById(R.id.attention_search_layout);
		searchLayout.setOnClickListener(this);
		listView.addHeaderView(searchBarView);
				
		//未登录的情况下添加登录栏的头
		if(role==null||(StringUtil.isEmpty(role.getAccount())&&role.getLevel()==0&&role.getUserId()==112)){
			// This condition is checked only when the headers are built; onResume removes the
			// header later if the user has logged in by then.
			loginHeaderView=inflater.inflate(R.layout.attention_login_bar_header, null);
			loginLayout=(RelativeLayout)loginHeaderView.findViewById(R.id.attention_login_layout);
			loginBtn=(TextView)loginHeaderView.findViewById(R.id.attention_login_btn);
			loginBtn.setOnClickListener(this);
			loginCloseBtn=(ImageView)loginHeaderView.findViewById(R.id.attention_login_delete);
			loginCloseBtn.setOnClickListener(this);
			listView.addHeaderView(loginHeaderView);		
			
			loginLayout.setVisibility(View.VISIBLE);
			LogUtil.showLog("[app]", "===showLoginHeaderView====");
		}else{
			if(loginLayout!=null)
				loginLayout.setVisibility(View.GONE);
		}
								
		//添加头部广告栏
		View advertisementHeaderView=inflater.inflate(R.layout.attention_advertisement_header, null);
		flashView=(FlashView)advertisementHeaderView.findViewById(R.id.attention_advertisement);
		// The banner stays hidden until AdvertiseCallBack gets at least one ad item.
		flashView.setVisibility(View.GONE);
		listView.addHeaderView(advertisementHeaderView);		
		searchLayout.setVisibility(View.VISIBLE);
		
		}

	//获取轮换广告栏的信息
		private void getBannerInfo() {
			HomeRequestApi.getInstance().getShouyeAds(mContext,3, 0L, 6, new AdvertiseCallBack());
		}
		/**
		 * Rebuilt on every getData call and sent as the category filter; it stays an empty string
		 * for a logged-in user or when the subscription list is null or empty.
		 */
		private String selectedCategoryIds;
	/**
	 * 加载数据
	 */
	private void getData() {
		LogUtil.showLog("[app]","加载数据");
		if(isFirst){
			DialogUtil.showProgressDialog(mContext, "加载中...");
			isFirst=false;
		}
		selectedCategoryIds="";
		// When not logged in, the filter is built from the categories marked subscribed in
		// AttentionMainActivity's shared list. For subscribed ids 3 and 7 the loop yields "3,7,",
		// and the trailing comma is cut to give "3,7".
		if(role==null||(StringUtil.isEmpty(role.getAccount())&&role.getUserId()==112&&role.getLevel()==0)){				
				List<CategoryBean> list=AttentionMainActivity.subscribeCategoryList;
				if(list!=null&&list.size()>0){
					for(CategoryBean bean:list){						
						if(bean.getIsSubscribe()==1)
							selectedCategoryIds+=bean.getCategoryId()+",";
					}
					String ids1=selectedCategoryIds;
					if(selectedCategoryIds!=null&&selectedCategoryIds.length()>0&&selectedCategoryIds.endsWith(",")){
						ids1=selectedCategoryIds.substring(0, selectedCategoryIds.length()-1);
					}
					this.selectedCategoryIds=ids1;
					String ids2=this.selectedCategoryIds;
					// A leading comma, if present, is removed as well, so the request never gets
					// an id string that starts with a comma.
					if(selectedCategoryIds!=null&&selectedCategoryIds.length()>0&&selectedCategoryIds.startsWith(",")){
						ids2=selectedCategoryIds.substring(1);
					}
					this.selectedCategoryIds=ids2;
					
				}
			}
		AttentionRequestApi.getInstance().getHotSpotArticleList(getActivity(), selectedCategoryIds,new ArticleCallBack());
	}
	
	//广告栏回调接口
		private class AdvertiseCallBack implements IApiCallBack{

			@Override
			public void onGetResult(String url, String tag, JSONObject josnStr,
					int errorCode) throws JSONException {
				try{
					int state;
					String errMsg;
					// A non-zero errorCode or a null body shows the generic failure toast; a state
					// other than 1 shows the server's msg if there is one, otherwise the same
					// generic toast.
					if((errorCode==0&&josnStr!=null)){
						state=josnStr!=null&&josnStr.has("state")?josnStr.getInt("state"):0;
						errMsg=josnStr!=null&&josnStr.has("msg")?josnStr.getString("msg"):null;
						if(state!=1){
							if(!StringUtil.isEmpty(errMsg)){
								ToastUtil.showToast(mContext, errMsg);
							}else{
								ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
							}
							return;
						}
						HomeGuangGaoItem homeGuangGaoItem=JsonUtil.parseObject(josnStr.toString(), HomeGuangGaoItem.class);
						if((homeGuangGaoItem!=null)&&(homeGuangGaoItem.getItems()!=null)&&homeGuangGaoItem.getItems().size()!=0){
						flashView.setVisibility(View.VISIBLE);
						imageUrls.clear();
						// Held in a final local so the page click listener below resolves a
						// clicked position against the same list that built imageUrls.
						final ArrayList<GuangGaoBean> items = homeGuangGaoItem.getItems();
						LogUtil.showLog("[app]",
								"广告地址的长度为:"+items.size());
						for(int i=0;i<items.size();i++){
							imageUrls.add(items.get(i).getAdImage());
						}
						LogUtil.showLog("[app]",
								"真正的长度为:"+imageUrls.size());
						flashView.setImageUris(imageUrls);
						flashView.setOnPageClickListener(new FlashViewListener() {
							
							@Override
							public void onClick(int position) throws Exception {		
								GuangGaoBean item=items.get(position);								
								new BannerRedirect(HotSpotFragment.this.getActivity(), item.getId()+"");
							}
						});
						}else{
							flashView.setVisibility(View.GONE);
						}		
					}else{
						ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}catch(Exception e1){
					e1.printStackTrace();
				}finally{
					DialogUtil.closeProgressDialog();
				}
		}
	  }
	
	/**
	 * The given string is used as an intent action, not as a web address.
	 */
	private void gotoflashView(String url) {
		Intent intent = new Intent(url);
		startActivity(intent);
	}
	
	/**
	 * BrowserActivity reads the page address, image address and title from the bundle under the
	 * keys "url", "imageUrl" and "title".
	 */
	protected void gotoWebView(String url, String imageUrl, String title) {
		Intent intent = new Intent(mContext, BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("imageUrl", imageUrl);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read here, after onCreateView, so on the first view creation setHeaderView and getData
		// still see the value role had before this call.
		role=BaseApplication.getRole();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the existing rows on each resume without a new request.
		adapter.notifyDataSetChanged();
		// The exact negation of the not-logged-in check: once the user has logged in, the login
		// header is removed from the list and the layout is hidden.
		if(role!=null&&(!StringUtil.isEmpty(role.getAccount())||role.getLevel()!=0||role.getUserId()!=112)){
			if(loginHeaderView!=null)
				listView.removeHeaderView(loginHeaderView);
			if(loginLayout!=null){
				loginLayout.setVisibility(View.GONE);
			}
			LogUtil.showLog("[app]", "===showLoginHeaderView==onResume==");
		}
		LogUtil.showLog("[app]", "当前所在的Fragment中的名称为:"+getCurrentFragmentName());
	}
	
	private class ArticleCallBack implements IApiCallBack{
		@Override
		public void onGetResult(String url, String tag, JSONObject josnStr,
				int errorCode) {
			try{
				if(errorCode==0&&josnStr!=null){
					// A missing "state" counts as 0, and the response is handled as a failure.
					int state=josnStr.has("state")?josnStr.getInt("state"):0;
					// A missing "msg" falls back to a generic failure text, which is shown only
					// when state is not 1.
					String errMsg=josnStr.has("msg")?josnStr.getString("msg"):"请求失败";
					if(state==1){
						Type listType = new TypeToken<List<CategoryArticleBean>>() {  
						}.getType();  
						Gson gson = new Gson();  
						// A response without "categorys" gives a null list, which
						// trunToArticleList turns into a null article list.
						List<CategoryArticleBean> list =josnStr.has("categorys")?gson.<List<CategoryArticleBean>>fromJson(josnStr.get("categorys").toString(), listType): null;
						List<ArticleBean> articleList=HotSpotFragment.this.trunToArticleList(list);
						// The adapter is cleared before the new rows are appended, so each
						// successful response replaces the list and does not add to it.
						adapter.clear();
						adapter.appendToList(articleList);						
						adapter.notifyDataSetChanged();					
						if(role==null||(StringUtil.isEmpty(role.getAccount())&&role.getLevel()==0&&role.getUserId()==112)){
							// Not-logged-in users get a scroll to list position 2 through the
							// handler, after the adapter has been refilled.
							mHandler.sendEmptyMessage(1);
						}
					}else{
						Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(mContext, "网络连接出错，请检查网络...", Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Runs whether parsing succeeded or failed, so the pull-to-refresh indicator always
			// stops and the empty view follows what the adapter now holds.
			DialogUtil.closeProgressDialog();
			pullListView.onRefreshComplete();
			if(adapter.isEmpty()){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Ignores the message contents. Selecting position 2 puts the third header row at the top,
	 * scrolling the search bar and the login bar out of view when both are present.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			listView.setSelection(2);
		}
	};

	/**
	 * Flattens categories into one row list: each category with an id above 0 adds a row of type
	 * -1, followed by that category's articles. For [{id 5, articles a, b}, {id 0, article c}] the
	 * result is [category 5, a, b, c]. A null or empty input returns null rather than an empty
	 * list.
	 */
	private List<ArticleBean> trunToArticleList(List<CategoryArticleBean> list) {
		if(list==null||list.size()==0)return null;
		List<ArticleBean> newList=new ArrayList<ArticleBean>();CategoryArticleBean bean;
		ArticleBean categoryBean;List<ArticleBean> articleLists;
		for(int i=0,len=list.size();i<len;i++){
			bean=list.get(i);
			//转化栏目数据为文章列表的一部分
			if(bean.getCategoryId()>0){
				categoryBean=new ArticleBean();
				categoryBean.setCategoryId(bean.getCategoryId());
				categoryBean.setCategoryName(bean.getCategoryName());
				categoryBean.setArticleType(-1);
				newList.add(categoryBean);
			}
			//转换 文章数据为文章列表
			articleLists=bean.getArticles();
			if(articleLists!=null&&articleLists.size()>0){
				newList.addAll(articleLists);
			}
		}
		return newList;
	}

	@Override
	public void refreshData() {
		getBannerInfo();
		getData();		
	}

}
