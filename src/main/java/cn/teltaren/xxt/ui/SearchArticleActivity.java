/*
 * Searches articles by keyword and keeps a per-user keyword history in SharedPreferences as a JSON
 * list. The history list shows while the search box is empty. Submitting a keyword or tapping a
 * history row moves that keyword to the newest slot, saves the list, and starts a paged request.
 * The request callback fills the article list and switches between the results, empty and
 * load-failed views. The fields dt and pullType are the shared paging state. Pull-down resets dt
 * to 0 to reload the first page. Pull-up sets dt to the last shown article's publish time to fetch
 * older items.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.HotSpotArticleItemAdapter;
import cn.teltaren.xxt.adapter.SearchEditText;
import cn.teltaren.xxt.adapter.SearchKeywordAdapter;
import cn.teltaren.xxt.bean.attention.ArticleBean;
import cn.teltaren.xxt.bean.attention.SearchArticleBean;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;
import cn.teltaren.xxt.utils.AttentionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SearchArticleActivity extends DataBaseActivity implements OnClickListener {
	
	private SearchEditText searchEditText;
	private TextView cancelBtn;
	
	private String keyword;
	private SearchKeywordAdapter keywordAdapter;
	private List<String> keywordHistoryList;
	private LinearLayout keywordHistoryLayout;
	private ListView keywordHistoryListView;
	private View keywordHistoryClearView;
	private LinearLayout resultLayout;
	private TextView resultCountText;
	private PullToRefreshListView pullToRefreshListView;
	private HotSpotArticleItemAdapter articleAdapter;
	/**
	 * Paging cursor sent to the server: 0 asks for the first page, otherwise it holds the publish
	 * time of the last article shown.
	 */
	private long dt = 0;
	/**
	 * 1 means reload from the top (the adapter is replaced), 2 means append the next page; the
	 * callback reads this to choose how to merge results.
	 */
	private int pullType = 1;
	private int size = 10;
	private SharedPreferences articlePreferences;
	/**
	 * Set only by a fresh keyword search, so the callback clears the previous keyword's results
	 * even when the new search returns nothing.
	 */
	private boolean isFirstSearch = false;
	
	private SharedPreferences keywordPreference;
	
	private LinearLayout llEmpty;
	private LinearLayout llLoadFail;
	
	public  int screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_search_article);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		articlePreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The preference file name joins package, user type and user id, so each account on the
		// device keeps its own keyword history.
		keywordPreference = getSharedPreferences(mContext.getPackageName()+"_"+role.getUserType()+"_"+role.getUserId()+"_attention_search_keyword_history", Context.MODE_PRIVATE);
		String keywordString = keywordPreference.getString("attention_search_keyword", null);
		// If the stored JSON fails to parse, keywordHistoryList stays null; searchArticleByKeyword
		// creates a new list on first use.
		try {
			if(!StringUtil.isEmpty(keywordString)){
				keywordHistoryList = JsonUtil.parseObjectList(keywordString, String.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Order matters: initView creates keywordHistoryClearView and keywordAdapter, which
		// initListener and initKeywordHistoryData then use.
		initView();
		initListener();
		initKeywordHistoryData();
	}
	
	private void initView(){
		searchEditText = (SearchEditText)findViewById(R.id.attention_search_edit);
		cancelBtn = (TextView)findViewById(R.id.attention_search_cancel_btn);
		cancelBtn.setOnClickListener(this);
		
		keywordHistoryLayout = (LinearLayout)findViewById(R.id.keyword_history_layout);
		keywordHistoryListView = (ListView)findViewById(R.id.search_history_list);
		// Must run before initListener, which sets a click listener on the footer view created
		// here.
		setKeywordHistoryFooter();
		keywordAdapter = new SearchKeywordAdapter(this);
		keywordHistoryListView.setAdapter(keywordAdapter);
		
		resultLayout = (LinearLayout)findViewById(R.id.search_article_layout);
		resultCountText = (TextView)findViewById(R.id.search_count_txt);
		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.search_article_listview);
		pullToRefreshListView.setMode(Mode.BOTH);
		articleAdapter = new HotSpotArticleItemAdapter(this,screenWidth,articlePreferences);
		articleAdapter.setIsSearch(true);
		pullToRefreshListView.setAdapter(articleAdapter);
		
		llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
		llLoadFail = (LinearLayout) findViewById(R.id.llLoadFail);
	}
	
	private void  initListener(){
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtil.showLog("[app]", "关键字长度："+s.length());
				// Clearing the box brings the history list back and hides the results of the last
				// search.
				if(s.length()<=0){
					initKeywordHistoryData();
					keywordHistoryLayout.setVisibility(View.VISIBLE);
					resultLayout.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles both the keyboard's search action and a hardware Enter key; event is
				// null for plain IME actions, hence the check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					keyword = searchEditText.getText().toString().trim();
					if (StringUtil.isEmpty(keyword)) {
						UIUtil.showToast(mContext, "请输入搜索关键字");
						// Returning false for an empty keyword leaves the event unconsumed, so the
						// keyboard stays as it was.
						return false;
					}else {
						searchArticleByKeyword();
					}
					return true;
				}
				return false;
			}
		});
		
		keywordHistoryClearView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the in-memory list and the stored key; initKeywordHistoryData then finds
				// the adapter empty and hides the history layout.
				if(keywordHistoryList!=null){
					keywordHistoryList.clear();
				}
				LogUtil.showLog("[app]", "清空本地关键字历史数据");
				Editor editor = keywordPreference.edit();
				editor.remove("attention_search_keyword");
				editor.commit();
				initKeywordHistoryData();
			}
		});
		keywordHistoryListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				LogUtil.showLog("[app]", "关键字："+keywordAdapter.getItem(position));
				searchEditText.setText((CharSequence)keywordAdapter.getItem(position));
				keyword = searchEditText.getText().toString().trim();
				searchArticleByKeyword();
			}
		});
		
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullType =1;
				isFirstSearch = false;
				dt = 0;
				searchArticle();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullType = 2;
				isFirstSearch = false;
				// With no articles shown there is no publish time to page from, so the refresh
				// spinner is just stopped.
				if(articleAdapter.getLastItem()==null){
					pullToRefreshListView.onRefreshComplete();
					return;
				}
				dt = articleAdapter.getLastItem()!=null?articleAdapter.getLastItem().getPublicDateTime():0;
				searchArticle();
			}
		});
		pullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions in the pull-to-refresh list are one ahead of adapter indexes, so
				// position - 1 picks the matching article.
				ArticleBean articleBean = articleAdapter.getItem(position-1);
				if(articleBean==null){
					return;
				}
				LogUtil.showLog("[app]", "文章："+articleBean.getArticleTitle());
				
				//保存已读id
				if(articleBean.getArticleType()!=-1){
					AttentionUtil.saveArticleReadedId(articlePreferences, role.getUserId(),role.getUserType(),articleBean);
				}
				
				// Types 1, 2, 4 and 5 open the article detail screen with the id passed as a
				// string; any other type does nothing.
				switch (articleBean.getArticleType()) {
				case -1:
					//更多
					Intent moreIntent= new Intent(mContext,AttentionColumnActivity.class);
					startActivity(moreIntent);
					break;
				case 1:
				case 2:
				case 4:
				case 5:
					//单篇文章
					Intent detailIntent = new Intent(mContext,AttentionColumnDetailActivity.class);
					detailIntent.putExtra("articleId", articleBean.getArticleId()+"");
					startActivity(detailIntent);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 获取本地搜索历史数据
	 */
	private void initKeywordHistoryData(){
		// Works on a copy so the stored order (oldest first) is not changed. Collections.copy
		// needs a destination at least as long as the source, hence the null padding. For example,
		// stored [a, b, c] is shown as [c, b, a].
		List<String> historyList = new ArrayList<String>();
		if(keywordHistoryList!=null&&keywordHistoryList.size()>0){
			Collections.addAll(historyList, new String[keywordHistoryList.size()]);
			Collections.copy(historyList, keywordHistoryList);
			Collections.reverse(historyList);
		}
		
		keywordAdapter.clear();
		keywordAdapter.appendToList(historyList);
		keywordAdapter.notifyDataSetChanged();
		// History is shown only when there is something in it; an empty history hides its layout
		// but leaves the results layout as it was.
		if(!keywordAdapter.isEmpty()){
			keywordHistoryLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
		}else{
			keywordHistoryLayout.setVisibility(View.GONE);
		}
		llLoadFail.setVisibility(View.GONE);
		llEmpty.setVisibility(View.GONE);
	}
	
	/**
	 * 异步获取搜索结果
	 */
	private void searchArticle(){
		// The dialog is closed in the callback's finally block, whatever the result.
		DialogUtil.showProgressDialog(SearchArticleActivity.this, "搜索中...");
		AttentionRequestApi.getInstance().searchArticleList(SearchArticleActivity.this, dt, keyword, pullType, size, new SearchArticleCallBack());
	}
	
	/**
	 * 搜索文章
	 */
	private void searchArticleByKeyword(){
		// Starts a new query: first page (pullType 1, dt 0), and the flag makes the callback drop
		// old results.
		isFirstSearch = true;
		pullType = 1;
		dt = 0;
		LogUtil.showLog("[app]", "搜索："+searchEditText.getText().toString());
		if(keywordHistoryList==null){
			keywordHistoryList = new ArrayList<String>();
		}
		// Removing then re-adding moves a repeated keyword to the end (newest) with no duplicate;
		// for example, [a, b] searched with a becomes [b, a].
		if(keywordHistoryList.contains(keyword)){
			keywordHistoryList.remove(keyword);
		}
		keywordHistoryList.add(keyword);
		String historyString = JsonUtil.toJSONString(keywordHistoryList);
		LogUtil.showLog("[app]", "将关键字历史保存在本地："+historyString);
		Editor keywordEditor = keywordPreference.edit();
		keywordEditor.putString("attention_search_keyword", historyString);
		// commit writes synchronously, so the history is on disk before the request starts.
		keywordEditor.commit();
		
		searchArticle();
	}
	
	private class SearchArticleCallBack implements IApiCallBack{
		@Override
		public void onGetResult(String content, String tag, JSONObject obj, int status) {
			// Any reply, success or failure, switches from the history view to the results view.
			keywordHistoryLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
			try {
				articleAdapter.setKeyword(keyword);
				if(status==0 && obj!=null){
					int state = 0;
					if(obj.has("msg")){
						state = obj.getInt("state");
					}
					String msg = null;
					if(obj.has("msg")){
						msg = obj.getString("msg");
					}
					// Only state 1 is treated as success; any other state shows the server's
					// message as a toast.
					if(state == 1){
						SearchArticleBean searchArticleBean = JsonUtil.parseObject(obj.toString(), SearchArticleBean.class);
						if(searchArticleBean!=null&&searchArticleBean.getArticles()!=null&&searchArticleBean.getArticles().size()>0){
							resultCountText.setText(getString(R.string.searchCountTxt, searchArticleBean.getSearchCount()));
							if(isFirstSearch){//重新搜索，先清空记录
								articleAdapter.clear();
							}
							// A pull-down or new search replaces the list with the new page. A
							// pull-up (pullType 2) appends the page after the current items.
							if(pullType==1){
								articleAdapter.clear();
								articleAdapter.appendToTopList(searchArticleBean.getArticles());
							}else if(pullType==2){
								articleAdapter.appendToList(searchArticleBean.getArticles());
							}
						}else{
							// An empty reply to a fresh search clears the old keyword's results;
							// an empty pull-up page leaves the list unchanged.
							if(isFirstSearch){//重新搜索，先清空记录
								articleAdapter.clear();
							}
						}
					}else{
						Toast.makeText(mContext, obj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContext, "网络连接出错，请检查网络...", Toast.LENGTH_SHORT).show();
				}
				articleAdapter.notifyDataSetChanged();
				// The count text is hidden when nothing is shown, so a stale total from an earlier
				// search is not left visible.
				if(articleAdapter.isEmpty()){
					llEmpty.setVisibility(View.VISIBLE);
					llLoadFail.setVisibility(View.GONE);
					resultCountText.setVisibility(View.GONE);
				}else{
					llLoadFail.setVisibility(View.GONE);
					llEmpty.setVisibility(View.GONE);
					resultCountText.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				llLoadFail.setVisibility(View.VISIBLE);
				llEmpty.setVisibility(View.GONE);
			}finally{
				DialogUtil.closeProgressDialog();
				pullToRefreshListView.onRefreshComplete();
			}
		}
	}
	
	/**
	 * Reuses the keyword row layout as a centred grey "clear history" row and keeps it in
	 * keywordHistoryClearView for initListener.
	 */
	private void setKeywordHistoryFooter() {
		View view = LayoutInflater.from(this).inflate(R.layout.attention_search_keyword_item, null);
		TextView historyText = (TextView)view.findViewById(R.id.search_keyword_txt);
		historyText.setText("清除搜索记录");
		historyText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		historyText.setTextColor(this.mContext.getResources().getColor(R.color.gray));
		keywordHistoryClearView = view;
		keywordHistoryListView.addFooterView(keywordHistoryClearView);
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.attention_search_cancel_btn) {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
