/*
 * Shows a two-page screen of business offerings: a recommended page built on an expandable list
 * and an opened page built on a flat list, switched either by the radio buttons or by swiping.
 * Intent extras choose the mode (query by app id, or by family id), the family id and the guardian
 * details. Each onResume asks FoundRequestApi for the list with this activity as the callback.
 * onGetResult sorts the returned items by status into the two lists, attaches child items to their
 * parents, and loadData then rebuilds both adapters and the tab counts. In app mode the opened
 * page is never added and its radio button is hidden.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.BusinessExpandListAdapter;
import cn.teltaren.xxt.bean.BusinessAllList;
import cn.teltaren.xxt.bean.BusinessAllStudent;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.BusinessListBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 业务列表Activity：推荐开通与已开通两页
 */
public class BusinessExpandListActivityGD extends XXTBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, IApiCallBack {

	/**
	 * Taken from the "familyId" extra, or from the role's user id when that extra is absent; sent
	 * as the parent id of the list request and handed to the expandable adapter.
	 */
	private int familyId;
	private Role role;
	private BusinessAllStudent student;
	private Context mContext = null;
	private ViewPager mViewPager = null;
	private ExpandableListView wktListView = null;
	private ListView yktListView = null;
	private RadioGroup mRadioGroup = null;
	private RadioButton rbAvailable = null;
	private RadioButton rbOpened = null;

	private BusinessExpandListAdapter wktAdapter = null;
	private BusinessAdapter yktAdapter = null;

	/**
	 * Set when a request starts and cleared in onGetResult, so repeated onResume calls do not
	 * start a second request while one is pending.
	 */
	private boolean loading = false;
	/**
	 * Server "dt" value from the last successful response, forwarded to the detail screen as the
	 * "DT" extra.
	 */
	private long sysDt = 0;
	private String appId;// 应用id

	/**
	 * Top-level recommended items (status 0, belongTo <= 0), each wrapping the child items whose
	 * belongTo equals its business code.
	 */
	private List<BusinessAllList> availableBusiness = new ArrayList<BusinessAllList>();
	/**
	 * Items with status 1, 2 or 3; BusinessAdapter keeps this same list, so the item click
	 * listener can index it by row position.
	 */
	private List<BusinessBean> openedBusiness = new ArrayList<BusinessBean>();
	/**
	 * When true, the list is queried by appId, only the recommended page exists, and recommended
	 * rows do not open a detail page.
	 */
	private boolean isApp = false;
	/**
	 * Static, so other classes can read the guardian details without a reference; they are only
	 * overwritten when a "family" extra arrives, otherwise they keep earlier values.
	 */
	public static String parentName = "";// 监护人姓名
	public static String parentPhone = "";// 监护人电话
	private TextView tv_unsubscribe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_expand);

		mContext = this;
		// Must be read before getBundleParamter, which falls back to role.getUserId() when no
		// "familyId" extra is present.
		role = BaseApplication.getRole();
		getBundleParamter(getIntent());
		// Runs after the extras are read because isApp decides how many pages are built.
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Extras are re-read, but the views are not rebuilt, so a changed isApp does not change
		// the pages; Android calls onResume afterwards, which reloads with the new familyId.
		getBundleParamter(intent);
		this.role = BaseApplication.getRole();
	}

	/**
	 * Each extra is applied only when present, so missing extras keep their previous values,
	 * except familyId, which falls back to the role's user id.
	 */
	private void getBundleParamter(Intent intent) {
		if (intent != null) {
			if (intent.hasExtra("isApp")) {
				isApp = intent.getBooleanExtra("isApp", false);
			}
			if (intent.hasExtra("appId")) {
				appId = intent.getStringExtra("appId");
			}
			if (intent.hasExtra("familyId")) {
				familyId = intent.getIntExtra("familyId", -1);
			} else {
				familyId = role.getUserId();
			}
			if (intent.hasExtra("family")) {
				this.student = (BusinessAllStudent) intent
						.getSerializableExtra("family");
				BusinessExpandListActivityGD.parentPhone = student.getPhone();
				BusinessExpandListActivityGD.parentName = student.getUserName();
			}
		}
	}

	private void initView() {

		this.findViewById(R.id.btn_back).setOnClickListener(this);

		this.mRadioGroup = (RadioGroup) findViewById(R.id.homework_report_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(this);

		this.rbAvailable = (RadioButton) findViewById(R.id.business_available);
		this.rbOpened = (RadioButton) findViewById(R.id.business_opened);
		this.mViewPager = (ViewPager) findViewById(R.id.business_list_panel);
		this.tv_unsubscribe = (TextView) findViewById(R.id.tv_unsubscribe);
		// Keeps the radio buttons in step with swiping; setChecked fires onCheckedChanged, which
		// just moves to the page that is already current.
		this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				if (position == 0) {
					rbAvailable.setChecked(true);
				} else if (position == 1) {
					rbOpened.setChecked(true);
				}
			}

		});

		// Pages are created in code; a null group indicator removes the default expand arrow.
		wktListView = new ExpandableListView(mContext);
		wktListView.setGroupIndicator(null);
		yktListView = new ListView(mContext);
		List<View> panels = new ArrayList<View>();
		panels.add(wktListView);
		// In app mode only one page is added, so page index 1 never exists.
		if (isApp) {
			rbOpened.setVisibility(View.GONE);
		} else {
			panels.add(yktListView);
		}
		mViewPager.setAdapter(new BusinessPagerAdapter(panels));
		tv_unsubscribe.setOnClickListener(this);
	}

	/**
	 * 获取业务列表
	 */
	private void loadBusnessList(int parentId) {
		// The progress dialog shown here is closed in onGetResult.
		if (!loading) {
			loading = true;
			DialogUtil.showProgressDialog(this, "正在加载中...");
			// In app mode the parentId argument is ignored and appId is sent instead.
			if (isApp) {
				FoundRequestApi.getInstance().qureyBusinessByAppId(this, appId,
						this);
			} else {
				FoundRequestApi.getInstance().BusinessList(this,
						String.valueOf(parentId), this);
			}
		}
	}

	private void loadData() {

		// Both adapters are recreated on every load rather than notified, so each load replaces
		// the previous row state.
		wktAdapter = new BusinessExpandListAdapter(this, availableBusiness,
				familyId, wktListView);
		wktListView.setAdapter(wktAdapter);
		if (isApp) {
			wktAdapter.setOnClickItemGoDetailPage(false);
		} else {
			wktAdapter.setOnClickItemGoDetailPage(true);
		}
		// The tab labels carry the counts, e.g. three top-level recommended items give "推荐开通 3".
		rbAvailable.setText("推荐开通 " + availableBusiness.size());

		yktAdapter = new BusinessAdapter(openedBusiness);
		yktListView.setAdapter(yktAdapter);
		rbOpened.setText("已开通 " + openedBusiness.size());
		yktListView.setOnItemClickListener(obItemClickListener);
	}

	/**
	 * Row position equals the index in openedBusiness because yktAdapter is backed by that same
	 * list.
	 */
	private AdapterView.OnItemClickListener obItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			BusinessBean bean = openedBusiness.get(position);
			Intent intent = new Intent(mContext,
					BusinessIntroduceActivity.class);
			intent.putExtra("bean", bean);
			intent.putExtra("DT", sysDt);
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			// Plays a slide-out animation on closing.
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else if (v.getId() == R.id.tv_unsubscribe) {
			Intent intent = new Intent(this, BrowserActivity.class);
			intent.putExtra("url", URLHelper.ROOT_URL
					+ "/release/introduction/3.3.0/2/UnsubscribeGuide.html");
			intent.putExtra("title", "退订指引");
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// getChildCount is the number of pages attached to the ViewPager, so page 1 is selected
		// only when the opened page exists.
		if (checkedId == rbAvailable.getId() && mViewPager.getChildCount() > 0) {
			mViewPager.setCurrentItem(0);
		} else if (checkedId == rbOpened.getId()
				&& mViewPager.getChildCount() > 1) {
			mViewPager.setCurrentItem(1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the payment or detail screens shows fresh
		// statuses.
		loadBusnessList(this.familyId);
	}

	@Override
	public void onGetResult(String apiName, String requestTag,
			JSONObject response, int statusCode) throws JSONException {
		try {
			// Only closes the dialog when this screen's request opened it.
			if (loading) {
				loading = false;
				DialogUtil.closeProgressDialog();
			}
			if (statusCode == 0 && response != null) {
				// If "dt" is missing, getLong throws, the outer catch swallows it, and the lists
				// stay unchanged.
				this.sysDt = response.getLong("dt");
				BusinessListBean list = JsonUtil.parseObject(
						response.toString(), BusinessListBean.class);
				// A missing item list is reported with the server's msg, or a default text when
				// msg is empty.
				if (list == null || list.getItems() == null) {
					ToastUtil.showToast(
							mContext,
							TextUtils.isEmpty(response.getString("msg")) ? "没有可用的业务"
									: response.getString("msg"));
					return;
				}
				// Clearing first stops repeated loads from adding duplicates.
				availableBusiness.clear();
				openedBusiness.clear();
				for (BusinessBean bean : list.getItems()) {
					// Example: A (code "10", belongTo "0", status 0) becomes a top-level
					// recommended item; B (belongTo "10", status 0) is skipped here and joins A as
					// a child in the second pass.
					if (bean.getStatus() == 1 || bean.getStatus() == 2
							|| bean.getStatus() == 3) {// 已开通
						openedBusiness.add(bean);
					} else if (bean.getStatus() == 0
							&& (Integer.parseInt(bean.getBelongTo())) <= 0) {// 推荐开通
						BusinessAllList businessAll = new BusinessAllList();
						businessAll.setBusinessBean(bean);
						availableBusiness.add(businessAll);
					}
				}
				// Second pass scans every item for each top-level entry, matching children by
				// belongTo against the parent's business code.
				for (BusinessAllList bb : availableBusiness) {
					List<BusinessBean> business = new ArrayList<BusinessBean>();
					for (BusinessBean businessBean : list.getItems()) {
						if (businessBean.getBelongTo().equals(
								bb.getBusinessBean().getBusinessCode())) {
							// Skips entries whose belongTo is zero, so top-level items are never
							// listed as children of a parent whose code is "0".
							if (Integer.parseInt(businessBean.getBelongTo()) != 0
									&& businessBean.getStatus() == 0) {
								business.add(businessBean);
							}
						}
					}
					// isGroup 1 marks an entry that has children; 0 marks one that has none.
					if (business.size() > 0) {
						bb.setIsGroup(1);
					} else {
						bb.setIsGroup(0);
					}
					bb.setBusinessBeans(business);
				}
				this.loadData();
			} else {
				ToastUtil.showToast(
						mContext,
						TextUtils.isEmpty(response.getString("msg")) ? "请求失败!"
								: response.getString("msg"));
			}
		} catch (Exception e) {
			// Errors are only printed; the dialog has already been closed above.
			e.printStackTrace();
		}
	}

	/**
	 * Serves a fixed list of pre-built views; instantiateItem attaches the view and returns it as
	 * the page key, and isViewFromObject compares by identity.
	 */
	private class BusinessPagerAdapter extends PagerAdapter {

		List<View> views = null;

		public BusinessPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Binds rows of the opened page from the list passed in, showing price, usage, dates and an
	 * action button per item.
	 */
	private class BusinessAdapter extends BaseAdapter {

		private List<BusinessBean> businessList = null;
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public BusinessAdapter(List<BusinessBean> businessList) {
			this.businessList = businessList;
		}

		@Override
		public int getCount() {
			return businessList == null ? 0 : businessList.size();
		}

		@Override
		public BusinessBean getItem(int position) {
			return businessList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_business, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_app_name);
				holder.price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.introduce1 = (TextView) convertView
						.findViewById(R.id.tv_introduce1);
				holder.introduce2 = (TextView) convertView
						.findViewById(R.id.tv_introduce2);
				holder.state = (Button) convertView.findViewById(R.id.but_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final BusinessBean bean = getItem(position);
			imageLoader.displayImage(bean.getIcon(), holder.icon);
			holder.name.setText(bean.getName());

			if (bean.getStatus() == 0) {// 推荐开通
				holder.price.setText(bean.getPrice() + "元/月");
				holder.introduce1.setText(bean.getDesc());
				holder.introduce2.setVisibility(View.GONE);
				holder.state.setText("马上开通");
				holder.state.setBackgroundResource(R.drawable.turquoise_color_public_btn);
			} else {// 已开通
				holder.price.setText(bean.getPrice() + "元/月");
				// 0 keeps the monthly price text; 1 shows "年包"; any other non-zero value shows
				// "半年包", and the row then shows the expiry date instead of the opening date.
				int package4Year=bean.getPackage4Year();
				// Pay type 2 replaces the price with the paid-by-unit text and always shows a
				// disabled in-use button.
				if (bean.getPayType() == 2) {// 单位统付
					holder.introduce1.setVisibility(View.VISIBLE);
					holder.introduce1.setText("已使用" + bean.getUsedMonth() + "个月");
					String openDate = DateUtil.getMillisecondFormatTime(bean
							.getOpenedDate());
					holder.introduce2.setVisibility(View.VISIBLE);
					holder.introduce2.setText("开通时间：" + openDate);
					holder.price.setText("已由单位统付");
					holder.state.setText("使用中");
					holder.state.setEnabled(false);
					holder.state.setBackgroundResource(R.drawable.green_color_public_25_btn);
				} else {
					// Pay type 0 always shows a disabled in-use button; only the date line depends
					// on the package.
					if (bean.getPayType() == 0) {
						if(package4Year!=0){
							holder.price.setText(package4Year==1?"年包":"半年包");
						}
						holder.introduce1.setVisibility(View.VISIBLE);
						holder.introduce1.setText("已使用" + bean.getUsedMonth()
								+ "个月");
						String openDate = DateUtil
								.getMillisecondFormatTime(bean.getOpenedDate());
						String expDate = DateUtil
								.getMillisecondFormatTime(bean.getExpiredDate());
						holder.introduce2.setVisibility(View.VISIBLE);
						holder.introduce2.setText((package4Year == 0) ? ("开通时间："
								+ openDate) : ("到期时间：" + expDate));
						holder.state.setText("使用中");
						holder.state.setEnabled(false);
						holder.state.setBackgroundResource(R.drawable.green_color_public_25_btn);
					} else {
						// For any other pay type the button follows the status: 1 is disabled in
						// use, while 2 (expiring) and 3 (renew) stay enabled so the user can pay.
						if(package4Year!=0){
							holder.price.setText(package4Year==1?"年包":"半年包");
						}
						holder.introduce2.setVisibility(View.GONE);
						String openDate = DateUtil
								.getMillisecondFormatTime(bean.getOpenedDate());
						String expDate = DateUtil
								.getMillisecondFormatTime(bean.getExpiredDate());
						holder.introduce1.setVisibility(View.VISIBLE);
						holder.introduce1.setText((package4Year == 0) ? ("开通时间："
								+ openDate) : ("到期时间：" + expDate));

						if (bean.getStatus() == 1) {// 使用中
							holder.state.setText("使用中");
							holder.state.setEnabled(false);
							holder.state.setBackgroundResource(R.drawable.green_color_public_25_btn);
						} else if (bean.getStatus() == 2) {// 即将到期
							holder.state.setText("即将到期");
							holder.state.setEnabled(true);
							holder.state.setBackgroundResource(R.drawable.orange_color_public_btn);
						} else if (bean.getStatus() == 3) {// 立即续费
							holder.state.setText("立即续费");
							holder.state.setEnabled(true);
							holder.state.setBackgroundResource(R.drawable.red_color_public_btn);
						}
					}
				}
			}

			// A new listener is set on each bind, so it captures this row's bean; it opens the
			// payment screen, and disabled buttons do not receive clicks.
			holder.state.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							SelectPaymentActivityGD.class);
					intent.putExtra("bean", bean);
					startActivity(intent);
				}
			});

			return convertView;
		}

		/**
		 * Caches the row's child views so findViewById runs only when a row is inflated.
		 */
		private class ViewHolder {

			public ImageView icon;
			public TextView name;
			public TextView introduce1;
			public TextView introduce2;
			public TextView price;
			public Button state;
		}
	}
}
