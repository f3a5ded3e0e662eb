/*
 * Shows a pull-to-refresh list of articles for one category, loaded page by page through
 * AttentionRequestApi and drawn by HotSpotArticleItemAdapter. Pulling down, or calling
 * refreshData, sets the cursor dt to 0 so the new page replaces the list; pulling up sets dt to
 * the last item's publish time so the page is appended. ArticleCallBack reads the shared pullType
 * to choose between clearing and appending. A response with state 19 reveals a panel whose button
 * sends a subscription request of type 2 for the category and age section. Two drop-down pop-ups
 * let the user pick a subject and a phase; a pick only changes that label's text and colour.
 */
package cn.teltaren.xxt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.HotSpotArticleItemAdapter;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.ArticleBean;
import cn.teltaren.xxt.bean.attention.AttentionSubscribeBean;
import cn.teltaren.xxt.bean.attention.CategoryArticleBean;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;
import cn.teltaren.xxt.ui.AttentionColumnActivity;
import cn.teltaren.xxt.ui.AttentionColumnDetailActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.utils.AttentionUtil;
import cn.teltaren.xxt.utils.SelectPhasePopWindow;
import cn.teltaren.xxt.utils.SelectSubjectPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint flags fragments that have a constructor with arguments; this annotation silences that check
 * for the three-argument constructor below.
 */
@SuppressLint("ValidFragment")
public class AttentionSubjectCoachFragment extends AttentionBaseFragment {
	private View mRootView;
	HotSpotArticleItemAdapter adapter;
	PullToRefreshListView pullListView;
	private ListView listView;
	private LinearLayout emptyView, linear_cancel_subscribe;
	private TextView txt_msg;
	private TextView txt_cancel_subscribe;
	/**
	 * The progress dialog appears only on the first getData call; later loads show only the list's
	 * own refresh indicator.
	 */
	private boolean isFirst = true;
	/**
	 * Sent with every list request and subscribe call, and the only field written to and read back
	 * from the saved-state bundle.
	 */
	private long categoryId;
	private long ageSectionId;
	// 1 = refresh, 2 = load more
	int pullType = 1;
	private int pageSize = 10;
	/**
	 * Paging cursor: 0 asks for the newest page, otherwise it holds the publish time of the last
	 * loaded article.
	 */
	long dt = 0;
	SharedPreferences preference;
	private int screenWidth;
	Role role;
	
	SelectSubjectPopWindow subjectPopWindow;
	SelectPhasePopWindow phasePopWindow;
	
	TextView selectSubject;
	TextView selectPhase;
	RelativeLayout relativeSubject;
	RelativeLayout relativePhase;

	public AttentionSubjectCoachFragment() {
	}

	/**
	 * These values are kept only in fields, not in fragment arguments, so after the framework
	 * recreates the fragment with the empty constructor only categoryId comes back, from the saved
	 * state.
	 */
	public AttentionSubjectCoachFragment(long ageSectionId, long categoryId,
			int width) {
		this.ageSectionId = ageSectionId;
		this.categoryId = categoryId;
		this.screenWidth = width;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		role = BaseApplication.getRole();
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("categoryId")) {
				categoryId = savedInstanceState.getLong("categoryId");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and reused on later onCreateView calls.
		if (mRootView == null) {
			mRootView = inflater.inflate(
					R.layout.attention_subject_coach_fragment_layout,
					container, false);
		}
		LogUtil.showLog("[app]", "执行onCreateView函数了");
		// A view can have only one parent, and returning one still attached to the old container
		// would fail when it is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		// Runs on every onCreateView, so views are looked up again and a fresh, empty adapter
		// replaces the old one.
		initView();

		return mRootView;
	}

	private void initView() {
		pullListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.attention_article_listview);
		emptyView = (LinearLayout) mRootView.findViewById(R.id.fragment_empty);
		linear_cancel_subscribe=(LinearLayout) mRootView.findViewById(R.id.fragment_empty1);
		txt_msg=(TextView) mRootView.findViewById(R.id.txt_msg);

		txt_cancel_subscribe = (TextView) mRootView.findViewById(R.id.txt_cancel_subscribe);
		
		selectSubject = (TextView) mRootView.findViewById(R.id.select_subject);
		relativeSubject = (RelativeLayout) mRootView.findViewById(R.id.relative_subject);
		relativePhase = (RelativeLayout) mRootView.findViewById(R.id.relative_phase);
		selectPhase = (TextView) mRootView.findViewById(R.id.select_phase);
		
		txt_cancel_subscribe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setSubscribeOrUnsubscribe(2);
			}
		});
		listView = pullListView.getRefreshableView();
		preference = PreferenceManager.getDefaultSharedPreferences(getActivity());
		adapter = new HotSpotArticleItemAdapter(mContext,screenWidth,preference);
		
		pullListView.setAdapter(adapter);
		// BOTH enables pull-down (refresh) and pull-up (load more).
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullType = 1;
						dt = 0;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullType = 2;
						// With an empty list, or a last item whose publish time is 0, there is no
						// anchor to page from, so the request is skipped and only the refresh
						// animation is stopped. Example: a last item published at 1500 sends
						// pullType 2 with dt 1500.
						if (adapter != null && adapter.getLastItem() != null) {
							dt = adapter.getLastItem().getPublicDateTime();
						} else {
							dt = 0;
						}
						if (dt > 0) {
							getData();
						} else {
							pullListView.onRefreshComplete();
						}
					}

				});
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one against the adapter, so list position 1 maps to
				// adapter item 0.
				ArticleBean item = adapter.getItem(position-1);
				if(item!=null){
					// Type -1 is a column entry: it is not recorded as read and opens the column
					// list. Types 1 to 5 open the detail screen with the id passed as a string.
					// Any other type is recorded as read but opens nothing.
					if (item.getArticleType()!=-1) {
						AttentionUtil.saveArticleReadedId(preference,role.getUserId(),role.getUserType(),item);
					}
					switch (item.getArticleType()) {
					case -1://分栏
						Intent intent=new Intent(mContext, AttentionColumnActivity.class);
						startActivity(intent);
						break;
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						Intent mIntent = new Intent(mContext,
								AttentionColumnDetailActivity.class);
						mIntent.putExtra("articleId", ""+item.getArticleId());
						mIntent.putExtra("flag", true);
						startActivity(mIntent);
						break;

					default:
						break;
					}
				}
			}
		});
		relativeSubject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each pop-up is created once and then reused; its width is set to the width of
				// the clicked row every time it opens.
				if(subjectPopWindow==null){					
					subjectPopWindow=new SelectSubjectPopWindow(getActivity(), listViewOnItemClickToSelect);
				}
				
				subjectPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
				subjectPopWindow.setWidth(relativeSubject.getWidth());
				subjectPopWindow.showAsDropDown(relativeSubject, 0, 0);
			}
		});
		relativePhase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(phasePopWindow != null){
					
				}else{
					phasePopWindow = new SelectPhasePopWindow(getActivity(), listViewOnItemClickToSelectPhase);
				}
				phasePopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
				phasePopWindow.setWidth(relativePhase.getWidth());
				phasePopWindow.showAsDropDown(relativePhase, 0, 0);
			}
		});
	}
	
	AdapterView.OnItemClickListener listViewOnItemClickToSelect = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The selected name is read from the pop-up's own adapter at the clicked position. The
			// phase listener below reads it through the same getSubjectName getter.
			String subjectName = subjectPopWindow.adapter.getItem(position).getSubjectName();
			subjectPopWindow.dismiss();
			selectSubject.setText(subjectName);
			selectSubject.setTextColor(getActivity().getResources().getColor(R.color.app_theme_color1));
		}
	};
	
	AdapterView.OnItemClickListener listViewOnItemClickToSelectPhase = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String subjectName = phasePopWindow.adapter.getItem(position).getSubjectName();
			phasePopWindow.dismiss();
			selectPhase.setText(subjectName);
			selectPhase.setTextColor(getActivity().getResources().getColor(R.color.app_theme_color1));
		}
	};

	/**
	 * Callers set pullType and dt before calling, because the request and ArticleCallBack both
	 * read those fields.
	 */
	final void getData() {
		LogUtil.showLog("[app]", "加载数据");
		if (isFirst) {
			DialogUtil.showProgressDialog(mContext, "加载中...");
			isFirst = false;
		}

		AttentionRequestApi.getInstance().getArticleListByCategory(getContext(),
				categoryId, pullType, dt, pageSize, new ArticleCallBack());
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("categoryId", categoryId);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.showLog("[app]", "当前所在的Fragment中的名称为:"
				+ getCurrentFragmentName());
	}

	@Override
	protected String getCurrentFragmentName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public void refreshData() {
		pullType = 1;
		dt = 0;
		getData();
	}

	/**
	 * Handles every article-list response. A missing state counts as 0, and any state other than 1
	 * or 19 shows the server message, or a default text when msg is missing. Exceptions inside the
	 * try are caught, so the cleanup after it always runs.
	 */
	private class ArticleCallBack implements IApiCallBack {
		@Override
		public void onGetResult(String requestUrl, String errorMessage,
				JSONObject data, int errorCode) throws JSONException {
			try {
				if (errorCode==0&&data!=null) {
					// The unsubscribe panel is hidden on every successful response and shown again
					// only when state is 19.
					linear_cancel_subscribe.setVisibility(View.GONE);
					int state = data.has("state") ? data.getInt("state") : 0;
					String msg = data.has("msg") ? data.getString("msg")
							: "请求失败";
					if (state==1) {
						CategoryArticleBean bean = JsonUtil.parseObject(
								data.toString(), CategoryArticleBean.class);
						List<ArticleBean> articles = null;
						if (bean != null)
							articles = bean.getArticles();
						// A refresh clears the old rows before appending. A load-more appends the
						// page after the existing rows.
						if (pullType == 1) {
							adapter.clear();
							adapter.appendToList(articles);
						} else if(pullType == 2){
							adapter.appendToList(articles);
						}
					}else if(state == 19){
						linear_cancel_subscribe.setVisibility(View.VISIBLE);
					}else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
						Toast.makeText(mContext,
								"网络连接出错，请检查网络...",
								Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs on failure too, so the dialog and the pull animation never stay open. The empty
			// view then follows the adapter's final contents.
			DialogUtil.closeProgressDialog();
				pullListView.onRefreshComplete();
			adapter.notifyDataSetChanged();
			if (adapter.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}

		}

	}
	
	/**
	 * Sends one entry pairing this fragment's age section and category, with the device id from
	 * TelephonyManager and the given request type.
	 */
	final void setSubscribeOrUnsubscribe(int subscrible) {
		List<AttentionSubscribeBean> list=new ArrayList<AttentionSubscribeBean>();
		AttentionSubscribeBean bean1=new AttentionSubscribeBean();
			bean1.setAgeSectionId(ageSectionId);
			bean1.setCategoryId(categoryId);
			list.add(bean1);
		TelephonyManager deviceIdTelephonyManager = (TelephonyManager) BaseApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		AttentionRequestApi.getInstance().setSubscribeOrUnsubscribe(mContext, list,deviceIdTelephonyManager.getDeviceId(),subscrible, new IApiCallBack() {

			@Override
			public void onGetResult(String key, String msg,
					JSONObject jobj, int code) throws JSONException {
				if (code == 0 && jobj != null) {
					try {
						// getInt throws when state is missing; the catch then shows the generic
						// failure toast. The success text is fixed, whatever type was sent.
						int state = jobj.getInt("state");
						if (state == 1) {
							ToastUtil.showToast(mContext, "取消订阅成功!");
						} else {
							ToastUtil.showToast(mContext, "操作失败!");
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(mContext, R.string.toast_request_fail);
					}
				}else{
					ToastUtil.showToast(mContext, R.string.toast_request_fail);
				}

			}
		});
	}
}
