/*
 * Fragment that lists study resources filtered by stage, subject and sort order, with
 * pull-to-refresh paging. onShow, which must come after onCreateView, runs initData once: it loads
 * animations, builds the two-entry sort list and requests the stage and subject lists. Responses
 * reach onGetResult, which parses the JSON and posts the lists to mHandler to update fields and
 * views. The handler marks each filter list's arrival in flag and requests the first resource page
 * once both have arrived. requestCount tracks outstanding requests so the progress dialog closes
 * when it reaches zero. Checking cbStage or cbSubject loads the shared FilterAdapter with that
 * list and unfolds the grid; picking a cell stores the position and reloads page 1.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.ShareDocumentListBean;
import cn.teltaren.xxt.bean.StudyResourceBean;
import cn.teltaren.xxt.bean.SubjectBean;
import cn.teltaren.xxt.http.study.StudyApi;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import found.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现功能页
 */
public class FeatureFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,View.OnClickListener, IApiCallBack {
	/**
	 * Resources per page, sent as "size".
	 */
	private static final int PAGE_SIZE = 10;
	
	private Context mContext = null;

	private ImageLoader mmimageLoader = RequestManager.getImageLoader();

	private PullToRefreshListView refreshListView = null;
	private View emptyHint = null;
	private ListView listview = null;
	private DataAdapter adapter = null;

	private View rlFilter = null;
	private GridView gvFilter = null;
	private FilterAdapter filterAdapter = null;

	// 阶段、学科、排序，以下列表均只在初次加载时获取，以后不会更新；
	private CheckBox cbStage, cbSubject;
	private List<SubjectBean> stageList = null, 
			subjectList = null,
			sortList = null;

	private List<StudyResourceBean> resourceList = null;

	/**
	 * Filter values sent with each resource request; the grid click stores the tapped position
	 * here, and currentStageId can also come from the server's "currentId".
	 */
	private int currentStageId = 0;
	private int currentSubjectId = 0;
	private int currentSortId = 0;

	/**
	 * Incremented before each counted request and decremented in onGetResult's finally block,
	 * where it is clamped at zero before the progress dialog closes.
	 */
	private int requestCount = 0;
	/**
	 * Bit 1 marks the stage list as arrived and bit 2 the subject list; whichever arrives second
	 * triggers the first resource request.
	 */
	private int flag = 0;

	private int pageIndex = 1;
	private Animation unfold = null;
	private Animation fold = null;
	private Animation fadeIn = null;
	private Animation fadeOut = null;
	
	private boolean isFirstLoad = true;
	
	/**
	 * Attached to the fold animation so the filter panel stays visible while folding and is hidden
	 * only when it ends.
	 */
	private Animation.AnimationListener animListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			rlFilter.setVisibility(View.GONE);
		}
	};
	
	private AdapterView.OnItemClickListener filterItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// parentIndex, set by setSelectPosition when a checkbox opens the grid, tells which
			// list is showing.
			filterAdapter.mSelection = position;

			switch (filterAdapter.parentIndex) {
				// stage
				case 0:
					// The position, not the bean's id, becomes the filter value: tapping the third
					// stage cell sends studySection 2.
					currentStageId = filterAdapter.mSelection;
					cbStage.setText(filterAdapter.getItem(position).getName());
					// Unchecking fires onCheckedChanged with false, which folds the grid once
					// neither box is checked.
					cbStage.setChecked(false);
					break;
				
				// subject
				case 1:
					currentSubjectId = filterAdapter.mSelection;
					cbSubject.setText(filterAdapter.getItem(position).getName());
					cbSubject.setChecked(false);
					break;
					
				// sort: 时间、点击量
				case 2:
					currentSortId = filterAdapter.mSelection;
					break;
			}
			filterAdapter.notifyDataSetChanged();
			// Restarting at page 1 with listViewOperation still 0 makes the response replace the
			// list instead of appending.
			pageIndex = 1;
			requestResourceList();
		}
	};

	/**
	 * 处理请求结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Cases use the same action codes that onGetResult matches.
				case 50012:
					if (msg.obj != null) {
						stageList = (List<SubjectBean>) msg.obj;
						for (SubjectBean stageBean : stageList) {
							// Labels the stage checkbox with the stage whose id equals
							// currentStageId.
							if (currentStageId == stageBean.getId()) {
								cbStage.setText(stageBean.getName());
							}
						}
					}
					// If a filter response lacks "items" or fails, no message arrives, its bit is
					// never set and no resource request follows.
					flag |= 1;
					if ((flag & 2) > 0) {
						requestResourceList();
					}
					break;
					
				case 50011:
					if (msg.obj != null) {
						subjectList = (List<SubjectBean>) msg.obj;
					}
					flag |= 2;
					if ((flag & 1) > 0) {
						requestResourceList();
					}
					break;
					
				// resourceList was already changed in onGetResult; this case only refreshes the
				// empty hint and the adapter, which holds the same list object.
				case 100183:
					if (resourceList.size() == 0) {
						emptyHint.setVisibility(View.VISIBLE);
					} else {
						emptyHint.setVisibility(View.GONE);
					}
					adapter.setItems(resourceList);
					adapter.notifyDataSetChanged();
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created once so the adapter and onGetResult share one list object across view
		// recreation.
		resourceList = new ArrayList<StudyResourceBean>();
	}
	
	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = this.getActivity();
		View root = LayoutInflater.from(mContext).inflate(R.layout.fragment_feature, null);
		initView(root);
		return root;
	}

	/**
	 * initData needs mContext, which onCreateView sets, and its responses update views created
	 * there.
	 */
	public void onShow() {
		if (isFirstLoad) {
			isFirstLoad = false;
			initData();
		}
	}
	
	
	private void initData() {
		fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_alpha_fade_in);
		fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_alpha_fade_out);

		unfold = AnimationUtils.loadAnimation(mContext, R.anim.anim_translate_up_to_down);
		unfold.setInterpolator(new DecelerateInterpolator());
		fold = AnimationUtils.loadAnimation(mContext, R.anim.anim_translate_down_to_up);
		fold.setInterpolator(new DecelerateInterpolator());
		fold.setAnimationListener(animListener);
		
		// 时间、点击量
		sortList = new ArrayList<SubjectBean>();
		SubjectBean sort = new SubjectBean();
		sort.setId(0);
		sort.setName("时间");
		sortList.add(sort);
		sort = new SubjectBean();
		sort.setId(1);
		sort.setName("点击量");
		sortList.add(sort);

		// The two increments match the two filter-list responses, so the dialog stays up until
		// both are handled.
		DialogUtil.showProgressDialog(mContext, "正在加载...");
		requestCount++;
		StudyApi.getInstance().requestStageList(mContext, this);
		requestCount++;
		StudyApi.getInstance().requestSubjectList(mContext, this);
	}

	private void initView(View root) {
		// 空列表提示
		emptyHint = root.findViewById(R.id.empty_hint);
				
		// 筛选条件
		rlFilter = root.findViewById(R.id.rlFilter);
		rlFilter.setOnClickListener(this);
		
		gvFilter = (GridView) root.findViewById(R.id.gv_filter);
		gvFilter.setOnItemClickListener(filterItemClickListener);
		
		filterAdapter = new FilterAdapter();
		gvFilter.setAdapter(filterAdapter);

		
		cbStage = (CheckBox) root.findViewById(R.id.cb_stage);
		cbStage.setOnCheckedChangeListener(this);
		
		cbSubject = (CheckBox) root.findViewById(R.id.cb_subject);
		cbSubject.setOnCheckedChangeListener(this);

		
		// list view
		refreshListView = (PullToRefreshListView) root.findViewById(R.id.study_resource_list);
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				requestResourceList();
				// The operation is recorded after the request is sent; onGetResult reads it to
				// choose between replacing and appending.
				listViewOperation = 1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageIndex is advanced before the response; if the load fails, the finally block
				// in onGetResult steps it back, so a failed page 3 leaves pageIndex 2 and the next
				// pull asks for 3 again.
				pageIndex++;
				requestResourceList();
				listViewOperation = 2;
			}
		});

		listview = refreshListView.getRefreshableView();
		adapter = new DataAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	/**
	 * Sends the resource's srcId with operateType 1. It does not increment requestCount, but its
	 * response still passes through onGetResult's decrement.
	 */
	private void requestRecordOperate(StudyResourceBean srcId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", srcId.getSrcId());
		params.put("operateType", 1);
		StudyApi.getInstance().requestRecordOperate(mContext,params,this);
	}
	
	private void requestResourceList() {
		requestCount++;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageIndex", pageIndex);
		params.put("size", PAGE_SIZE);
		params.put("sortby", currentSortId);
		params.put("studySection", currentStageId);
		params.put("subjectId", currentSubjectId);
		StudyApi.getInstance().requestStudyResourceList(mContext, params, this);
	}
	/**
	 * 1 means pull-down, 2 means pull-up, 0 means any other load.
	 */
	private int listViewOperation = 0;// 标识加载列表时是下拉刷新、上拉加载、或是其他情况

	@Override
	public void onGetResult(String requestTag, String action,
			JSONObject responseObject, int errorCode) throws JSONException {
		
		try {
			if (errorCode == 0) {
				
				if ("50012".equals(action)) {
					// The server's currentId becomes the current stage before the stage list
					// reaches the handler, so the handler can label cbStage from it.
					if(responseObject.has("currentId")){
						// A non-numeric value throws here; the catch below shows the failure
						// toast.
						currentStageId = Integer.parseInt(responseObject.get("currentId")+""); 
					}
					if (responseObject.has("items")) {
						List<SubjectBean> list = JsonUtil.parseObjectList(responseObject.get("items").toString(), SubjectBean.class);
						Message.obtain(mHandler, 50012, list).sendToTarget();
					}
					
				} else if ("50011".equals(action)) {
					if (responseObject.has("items")) {
						List<SubjectBean> list = JsonUtil.parseObjectList(responseObject.get("items").toString(), SubjectBean.class);
						Message.obtain(mHandler, 50011, list).sendToTarget();
					}
					
				} else if ("100183".equals(action)) {
					if (responseObject.has("items")) {
						List<StudyResourceBean> list = JsonUtil.parseObjectList(responseObject.get("items").toString(), StudyResourceBean.class);
						// Only a pull-up appends; pull-down, filter changes and the first load
						// replace the list. Resetting listViewOperation to 0 keeps the finally
						// block from undoing pageIndex.
						if (listViewOperation != 2) {
							resourceList.clear();
						}
						refreshListView.onRefreshComplete();
						listViewOperation = 0;
						resourceList.addAll(list);
						Message.obtain(mHandler, 100183).sendToTarget();
					}
				}
			} else {
				// Any nonzero errorCode shows the same failure toast, whatever the action.
				ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		} finally {
			// Reached with a nonzero operation only when a resource load failed or had no "items":
			// the spinner is stopped and a pull-up's page step is undone.
			if ("100183".equals(action) && listViewOperation != 0) {
				if (listViewOperation == 2) {
					pageIndex--;
				}
				listViewOperation = 0;
				refreshListView.onRefreshComplete();
			}
			requestCount--;
			if (requestCount <= 0) {
				requestCount = 0;
				DialogUtil.closeProgressDialog();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one box unchecks the other; that box's unchecked callback sees this one still
		// checked, so the grid stays open and only its items change.
		if (isChecked) {

			int id = buttonView.getId();

			if (id == R.id.cb_stage) {
				cbSubject.setChecked(false);
				// If the list has not loaded yet it is null and the grid shows no cells.
				filterAdapter.setItems(stageList);
				filterAdapter.setSelectPosition(0, currentStageId);
			}


			else if (id == R.id.cb_subject) {
				cbStage.setChecked(false);
				filterAdapter.setItems(subjectList);
				filterAdapter.setSelectPosition(1, currentSubjectId);
			}

			filterAdapter.notifyDataSetChanged();
			
			// The open animation runs only when the panel is hidden; switching between stage and
			// subject just swaps items.
			if (rlFilter.getVisibility() == View.GONE) {
				rlFilter.setVisibility(View.VISIBLE);
				rlFilter.startAnimation(fadeIn);
				gvFilter.startAnimation(unfold);
			}

		} else {
			// Fold runs only when both boxes are unchecked; animListener hides rlFilter when the
			// fold ends.
			if (!cbStage.isChecked() && !cbSubject.isChecked()) {

				gvFilter.startAnimation(fold);
				rlFilter.startAnimation(fadeOut);
			}
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// A tap on the panel outside the grid closes it by unchecking both boxes.
		if(id == R.id.rlFilter){
			cbStage.setChecked(false);
			cbSubject.setChecked(false);
		}
	}

	private class DataAdapter extends BaseAdapter {
		private List<StudyResourceBean> items;

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public StudyResourceBean getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setItems(List<StudyResourceBean> items) {
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_study_resource, null);

				holder.icon = (NetworkImageView) convertView.findViewById(R.id.icon);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.from = (TextView) convertView.findViewById(R.id.from);
				holder.clickCount = (TextView) convertView.findViewById(R.id.click_count);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			StudyResourceBean resource = getItem(position);
			
			// The logo is loaded only for a non-empty URL; otherwise the icon is left unchanged.
			if (!StringUtil.isEmpty(resource.getBelongCpLogo()) && UIUtil.isUrl(resource.getBelongCpLogo())) {
				holder.icon.setImageUrl(resource.getBelongCpLogo(), mmimageLoader);
			}
			
			holder.title.setText(resource.getSrcName());
			holder.clickCount.setText("点击量：" + resource.getClickNum());
			
			if (!StringUtil.isEmpty(resource.getBelongCpName())) {
				holder.from.setVisibility(View.VISIBLE);
				// Integer division: a size of 2500 shows as "2KB".
				holder.from.setText(resource.getSize() / 1000 + "KB  来自" + resource.getBelongCpName());
			} else {
				holder.from.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	private class ViewHolder {
		NetworkImageView icon;
		TextView title;
		TextView from;
		TextView clickCount;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no role, or with userId 112, the app exits and opens login instead of the preview.
		if(BaseApplication.getRole() != null && BaseApplication.getRole().getUserId() != 112){
			// Subtracts the list header rows; a result below zero is clamped to 0.
			position -= listview.getHeaderViewsCount();
			if(position <= 0){
				position = 0;
			}
			StudyResourceBean resource = adapter.getItem(position);
			String url = resource.getSrcUrl();
			
			if (StringUtil.isEmpty(url)) {
				return;
			}
			// Needs a dot that is not the last character; the text after the last dot becomes the
			// type, so "a/b.pdf" gives "pdf". URLs failing this test open nothing.
			if (url.contains(".") && url.lastIndexOf(".") < url.length() - 1) {
				ShareDocumentListBean document = new ShareDocumentListBean();
				document.setId(resource.getBelongCpId());
				document.setSize((resource.getSize() / 1000));
				document.setUrl(url);
				
				String type = url.substring(url.lastIndexOf(".") + 1);
				document.setType(type);
				document.setUploader(resource.getBelongCpName());
				document.setTitle(resource.getSrcName());
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("ShareDocumentListBean", document);
				bundle.putInt("FROM", 1);
				bundle.putInt("srcId", resource.getSrcId());
				
				IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.ShareDocPreviewActivityStr, bundle);
				requestRecordOperate(resource);
			}
			
		}else{
	    	XXTBaseActivity.exit();
			IntentProjectUtil.startActivityByActionName(getActivity(), IntentStaticString.LoginActivityStr);
		}
	}
	
	
	private class FilterAdapter extends BaseAdapter {
		/**
		 * mSelection is the highlighted position; parentIndex is 0 for the stage list and 1 for
		 * the subject list.
		 */
		private int mSelection = 0;
		private int parentIndex = 0;
		private List<SubjectBean> items = null;
		
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public SubjectBean getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setItems(List<SubjectBean> items) {
			this.items = items;
		}
		
		/**
		 * The second argument is used as a position to highlight in whichever list is showing, not
		 * as an id.
		 */
		public void setSelectPosition(int selectIndex,int stageId) {
			parentIndex = selectIndex;
			mSelection = stageId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_view_filter, null);
			}
			CheckBox tvName = (CheckBox) convertView.findViewById(R.id.cbName);
			
			// Only the cell at mSelection is checked; every other cell is unchecked, including
			// recycled views.
			if (mSelection == position) {
				tvName.setChecked(true);
			} else {
				tvName.setChecked(false);
			}
			
			SubjectBean data = getItem(position);
			tvName.setText(data.getName());
			
			return convertView;
		}
	}
}
