/*
 * Builds a parent-facing study page: a pull-to-refresh scroll view whose header holds a banner
 * slideshow, entry buttons and a list of scene cards. onCreate shows a progress dialog and starts
 * the banner and scene-URL requests. onGetResult sorts replies by request tag and passes the
 * parsed data to mHandler, which updates the views. A scene-URL reply fans out into one request
 * per URL. Each request has its own CPDataCallBack, which fills one slot of cpSceneBeans and asks
 * the handler to redraw every card. requestCount tracks outstanding main requests so the dialog
 * and refresh spinner close when the last one replies.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.widget.pulltorefresh.PullToRefreshScrollView;
import cn.teltaren.xxt.bean.CPSceneBean;
import cn.teltaren.xxt.bean.FoundAdsBean;
import cn.teltaren.xxt.bean.FoundCpAndAdsList;
import cn.teltaren.xxt.bean.StudyColumnListBean;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.db.FoundDBHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.view.SlideShowView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ryg.utils.DpUtil;

import found.cn.teltaren.xxt.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyForParentActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
	private static final String TAG = "StudyForParentActivity";
	private PullToRefreshListView studyListview = null;
	private PullToRefreshScrollView studyScrollView = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DataAdpater adpater = null;
	/**
	 * Entries from the "urls" array of the 100932 reply; each such reply replaces the list, and
	 * requestCPSceneData reads it.
	 */
	private List<CPSceneInfoBean> sceneUrls = null;
	/**
	 * Ads behind the slideshow; position pos maps to adslist.get(pos) because the image URLs are
	 * built from this list in the same order.
	 */
	private ArrayList<FoundAdsBean> adslist = null;
	private SlideShowView mSlideShowView = null;
	private LinearLayout sceneListLayout = null;
	private TextView loadHintView = null;
	private LinearLayout.LayoutParams loadHintViewParams = null;

	// 判断请求中的个数, 个数为 0 时就隐藏 dialog
	private int requestCount = 0;
	
	/**
	 * One slot per sceneUrls entry, at the same index; a slot stays null while its request is
	 * pending, if it fails, or if its URL is blank.
	 */
	private CPSceneBean[] cpSceneBeans = null;

	/**
	 * Created on the thread that builds the activity, so messages posted from request callbacks
	 * run there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Ads are copied and stored through FoundDBHelper even when the list is empty, but
			// adslist and the slideshow change only when at least one ad arrived, so an empty
			// reply keeps the old banners.
			case 10081:
				FoundCpAndAdsList FoundCpAndAdsList = (FoundCpAndAdsList) msg.obj;

				ArrayList<FoundAdsBean> comingAdslist = new ArrayList<FoundAdsBean>();
				if (null != FoundCpAndAdsList.getAdvertisements()) {
					for (FoundAdsBean members : FoundCpAndAdsList.getAdvertisements()) {
						comingAdslist.add(members);
					}
				}

				try {
					FoundDBHelper.getInstance(mContext).insertFoundAdsBean(comingAdslist);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				if (comingAdslist.size() > 0) {
					adslist = comingAdslist;
					List<String> imageUrls = new ArrayList<String>();
					for (int i = 0; i < adslist.size(); i++) {
						imageUrls.add(adslist.get(i).getThumb());
					}
					mSlideShowView.updateImageUrl(imageUrls);
				}
				break;
			case 100932:
				// 请求场景数据列表
				requestCPSceneData();
				break;
			case 10082:
				if (msg.obj != null && msg.obj instanceof String) {
					String url = (String) msg.obj;
					gotoBrowserActivity("公益直播", url);
				}
				break;
			case 1009321:
				// Rebuilds every card in index order, so cards follow the URL list rather than
				// reply order; clearing the layout also drops the loading hint. With three valid
				// replies the list is redrawn three times, ending with three cards.
				sceneListLayout.removeAllViews();
				for(int i=0; i<cpSceneBeans.length; i++){
					if(cpSceneBeans[i]!=null){
						addSceneItem(cpSceneBeans[i]);
					}
				}
				break;
			}

		};
	};

	/**
	 * 添加单个场景条目
	 * 
	 */
	private void addSceneItem(CPSceneBean sceneBean) {
		View contentView = null;
		// Layouts alternate by the number of cards already present: 0 gives item_cp_scene1, 1
		// gives item_cp_scene2, 2 gives scene1 again.
		if (sceneListLayout.getChildCount() % 2 == 0) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.item_cp_scene1, null);
		} else {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.item_cp_scene2, null);
		}
		ImageView scene_icon = (ImageView) contentView.findViewById(R.id.scene_icon);
		TextView cp_name = (TextView) contentView.findViewById(R.id.cp_name);
		TextView title = (TextView) contentView.findViewById(R.id.title);
		TextView sub_title = (TextView) contentView.findViewById(R.id.sub_title);
		
		imageLoader.displayImage(sceneBean.getImage(), scene_icon);
		cp_name.setText(sceneBean.getAppName());
		title.setText(sceneBean.getMainTitle());
		sub_title.setText(sceneBean.getSecondTitle());
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = DpUtil.dpToPx(5);
		params.setMargins(0, margin, 0, margin);
		sceneListLayout.addView(contentView, params);
		// The bean is stored as the tag so the click listener reads it back from the clicked view.
		contentView.setTag(sceneBean);
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Object tagObj = v.getTag();
				if(tagObj!=null){
					CPSceneBean bean = (CPSceneBean) tagObj;
					// A card without a link does nothing; otherwise a dynamic statistic with
					// program type 2 and the card's cpID is sent, then the link opens titled with
					// the app name.
					if(!StringUtil.isEmpty(bean.getLink())){
						StatisticsRequestApi.DynamicStatisticsBean ds = new StatisticsRequestApi.DynamicStatisticsBean();
						ds.setProgramType(2);
						ds.setBusinessID(bean.getCpID());
						StatisticsRequestApi.getInstance().pushDynamicStatistics(ds);
						
						Bundle bundle = new Bundle();
						bundle.putString("url", bean.getLink());
						bundle.putString("title", bean.getAppName());
						IntentUtil.startActivity(StudyForParentActivity.this, BrowserActivity.class, bundle);
					}
				}
			}  
		});
	}

	private void gotoBrowserActivity(String title, String url) {
		Intent i = new Intent(mContext, BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtras(bundle);
		startActivity(i);
	}

	/**
	 * Looks up sceneListLayout and mSlideShowView from the header, so it must run before any reply
	 * reaches mHandler; onCreate calls it before sending requests.
	 */
	private void initView() {
		View header = LayoutInflater.from(mContext).inflate(R.layout.study_head_for_parent, null);
		studyScrollView = (PullToRefreshScrollView) findViewById(R.id.study_scrollview);
		studyScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		studyScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull from the top re-sends both main requests, each raising requestCount, so
				// the spinner stops only after both reply.
				requestBanners();
				requestSceneList();
			}
		});
		studyScrollView.addView(header);
		sceneListLayout = (LinearLayout) header.findViewById(R.id.scene_list_layout);
		header.findViewById(R.id.btn_classroom_online).setOnClickListener(this);
		header.findViewById(R.id.btn_learn_apply).setOnClickListener(this);
		header.findViewById(R.id.btn_learn_resource).setOnClickListener(this);
		header.findViewById(R.id.txt_notice_close_img).setOnClickListener(this);

		mSlideShowView = (SlideShowView) header.findViewById(R.id.slideshowView);
		mSlideShowView.setOnItemClickListener(new SlideShowView.OnItemClickListener() {
			@Override
			public void OnItemClick(View view, int pos) {
				// A tap first has to pass UserLevelFilterUtil with the inherited role; a false
				// result cancels it.
				if (!UserLevelFilterUtil.userLevelFilterGD2to5((Activity) mContext, role)) {
					return;
				}
				new BannerRedirect(StudyForParentActivity.this, adslist.get(pos).getId());
			}
		});

		// Gray centred "加载中..." placeholder, 40 dp down, shown until the first card redraw clears
		// the layout.
		loadHintView = new TextView(mContext);
		loadHintView.setTextColor(getResources().getColor(R.color.gray));
		loadHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		loadHintView.setText("加载中...");
		loadHintViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		loadHintViewParams.setMargins(0, DpUtil.dpToPx(40), 0, 0);
		loadHintViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		sceneListLayout.addView(loadHintView, loadHintViewParams);
	}

	private void requestBanners() {
		requestCount++;
		
		FoundRequestApi.getInstance().CpList(this, "", 0, 0, 0, 1, this);
	}
	
	/**
	 * These per-scene requests are not counted in requestCount, so the dialog and spinner can
	 * close before any card arrives. With an empty list nothing is sent and the cards already
	 * shown stay.
	 */
	private void requestCPSceneData() {
		if(sceneUrls.size()>0){
			cpSceneBeans = new CPSceneBean[sceneUrls.size()];
			for(int i=0; i<sceneUrls.size(); i++){
				// The URL is trimmed before the blank check and the request; a blank entry leaves
				// its slot null.
				if(!StringUtil.isEmpty(sceneUrls.get(i).getUrl().trim())){
					FoundRequestApi.getInstance().requestCPSceneData(this, sceneUrls.get(i).getUrl().trim(), new CPDataCallBack(i, sceneUrls.get(i).getCpID()));
				}
			}
		}
	}
	
	/**
	 * Binds one scene reply to its array slot and CP id, since all scene requests share the
	 * activity.
	 */
	private class CPDataCallBack implements IApiCallBack{
		private int index = 0;
		private long cpID = 0;
		
		public CPDataCallBack(int index, long cpID) {
			this.index = index;
			this.cpID = cpID;
		}

		@Override
		public void onGetResult(String requestUrl, String requestTag,
				JSONObject jsonObject, int status) throws JSONException {
			LogUtil.e(TAG, "index:"+index+" requestUrl:"+requestUrl);
			try {
				if(status==0 && jsonObject!=null){
					CPSceneBean metarial = JsonUtil.parseObject(jsonObject.toString(), CPSceneBean.class);
					// A reply missing an app name, link, image or main title is logged and
					// dropped, and its slot is left unchanged.
					if(metarial!=null && 
							!StringUtil.isEmpty(metarial.getAppName()) && 
							!StringUtil.isEmpty(metarial.getLink()) && 
							!StringUtil.isEmpty(metarial.getImage()) &&
							 !StringUtil.isEmpty(metarial.getMainTitle()) 
							){
						// The cpID from the URL list overrides any id in the reply, so statistics
						// use the list's id.
						metarial.setCpID(cpID);
						cpSceneBeans[index] = metarial;
						Message.obtain(mHandler, 1009321).sendToTarget();
					}else{
						LogUtil.e(TAG, "场景列表数据错误:"+metarial.toString()+" requestUrl:"+requestUrl);
					}
				}else{
					LogUtil.e(TAG, "场景列表数据错误 requestUrl:"+requestUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void requestColumnList() {
		requestCount++;
		FoundRequestApi.getInstance().requestColumnList(mContext, this);
	}
	
	private void requestSceneList(){
		requestCount++;
		FoundRequestApi.getInstance().requestSceneList(mContext, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_classroom_online) {
			// Online class and learning resources need a role with level above 0, otherwise a
			// not-logged-in toast shows; the apply button has no such check.
			if (role == null || role.getLevel() <= 0) {
				ToastUtil.showToast(mContext, getString(R.string.no_login_tip));
				return;
			}
			Intent i = new Intent(this, OnlineClassActivity.class);
			i.putExtra("from", 1);
			startActivity(i);
		} else if (v.getId() == R.id.btn_learn_apply) {
			StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.StudyOrder);
			startActivity(new Intent(this, StudyActivity.class));
		} else if (v.getId() == R.id.btn_learn_resource) {
			if (role == null || role.getLevel() <= 0) {
				ToastUtil.showToast(mContext, getString(R.string.no_login_tip));
				return;
			}
			StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.StudyResource);
			startActivity(new Intent(this, StudyResourceActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_for_parent);
		sceneUrls = new ArrayList<CPSceneInfoBean>();
		adslist = new ArrayList<FoundAdsBean>();
		initView();
		DialogUtil.showProgressDialog(this, "正在加载中...");
		requestBanners();
		requestSceneList();
	}

	@Override
	public void onGetResult(String requestUrl, String requestTag, JSONObject obj, int status) throws JSONException {
		try {
			// A null obj or missing "cmd" throws here; catching Exception keeps the finally block
			// running, so the counter still drops.
			if (obj.getInt("cmd") != -1 && status == 0) {
				String ack = "";
				if ("10081".equals(requestTag)) {
					ack = obj.toString();

					FoundCpAndAdsList FoundCpAndAdsList = JsonUtil.parseObject(ack, FoundCpAndAdsList.class);
					Message.obtain(mHandler, 10081, FoundCpAndAdsList).sendToTarget();
				}else if("100933".equals(requestTag)){
					String listStr = obj.getString("columnList");
					if(!StringUtil.isEmpty(listStr)){
						List<StudyColumnListBean> list = JsonUtil.parseObjectList(listStr, StudyColumnListBean.class);
						Message.obtain(mHandler, 100933, list).sendToTarget();
					}
				}else if("10082".equals(requestTag)){
					String str = obj.getString("url");
					Message.obtain(mHandler, 10082, str).sendToTarget();
				}else if("100932".equals(requestTag)){
					//得到需要请求CP场景的Url列表
						if (obj != null && obj.has("urls")) {
							// The list is replaced by the parsed one, and message 100932 makes the
							// handler request each scene.
							sceneUrls.clear();
							sceneUrls = JsonUtil.parseObjectList(obj.get("urls").toString(),
											CPSceneInfoBean.class);
							Message.obtain(mHandler, 100932).sendToTarget();
						}
					
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Example: onCreate raises the count to 2. The first reply lowers it to 1 and the
			// dialog stays; the second lowers it to 0 and closes the dialog and the spinner. The
			// clamp keeps the count from going negative.
			requestCount--;
			if (requestCount <= 0) {
				requestCount = 0;
				DialogUtil.closeProgressDialog();
				studyScrollView.onRefreshComplete();
			}
		}
	}

	/**
	 * Adapter for study column rows, each with a title and up to two images; getCount is 0 until
	 * setItems supplies a list.
	 */
	private class DataAdpater extends BaseAdapter implements View.OnClickListener {
		List<StudyColumnListBean> items = null;

		public void setItems(List<StudyColumnListBean> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public StudyColumnListBean getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Builds a row and its holder only when there is no recycled view; a recycled row
			// reuses the holder in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_study_list, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
				holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
				convertView.setTag(holder);
			}

			holder = (ViewHolder) convertView.getTag();
			StudyColumnListBean itemBean = getItem(position);
			holder.title.setText(itemBean.getTitle());
			if (itemBean.getItems() != null) {
				if (itemBean.getItems().size() > 0) {
					// The first two items fill img1 and img2, and a missing one turns INVISIBLE so
					// the row keeps its space; one item shows img1 and hides img2.
					holder.img1.setVisibility(View.VISIBLE);
					holder.img1.setTag(itemBean);
					imageLoader.displayImage(itemBean.getItems().get(0).getImage(), holder.img1);
					holder.img1.setOnClickListener(this);
				} else {
					holder.img1.setVisibility(View.INVISIBLE);
				}

				if (itemBean.getItems().size() > 1) {
					holder.img2.setVisibility(View.VISIBLE);
					holder.img2.setTag(itemBean);
					imageLoader.displayImage(itemBean.getItems().get(1).getImage(), holder.img2);
					holder.img2.setOnClickListener(this);
				} else {
					holder.img2.setVisibility(View.INVISIBLE);
				}
			}

			return convertView;
		}

		@Override
		public void onClick(View v) {
			// The tag holds the row's bean; img1 opens its first item and img2 its second, passing
			// the item's getId() value as the URL and the column title as title.
			if (v.getTag() != null && v.getTag() instanceof StudyColumnListBean) {
				final StudyColumnListBean itemBean = (StudyColumnListBean) v.getTag();
				if (v.getId() == R.id.img1) {
					gotoBrowserActivity(itemBean.getTitle(), itemBean.getItems().get(0).getId());
				} else if (v.getId() == R.id.img2) {
					gotoBrowserActivity(itemBean.getTitle(), itemBean.getItems().get(1).getId());
				}
			}
		}
	}

	/**
	 * Caches a row's title and two image views so getView skips repeated lookups.
	 */
	private class ViewHolder {
		TextView title;
		ImageView img1;
		ImageView img2;
	}

	/**
	 * 家长端场景请求地址辅助类
	 */
	public static class CPSceneInfoBean {
		/**
		 * One entry of the scene URL list: the CP id and the address a card is fetched from,
		 * filled by JsonUtil.parseObjectList.
		 */
		long cpID;
		String url;
		
		public long getCpID() {
			return cpID;
		}
		public String getUrl() {
			return url;
		}
		
		public void setCpID(long cpID) {
			this.cpID = cpID;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
	}
}
