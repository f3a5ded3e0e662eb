/*
 * Lists business items for the current user on two ViewPager pages, items still to open and items
 * already opened, with a RadioGroup kept in step with the pager. Every onResume calls
 * loadBusnessList, which sends one request at a time for the role's user id. onGetResult stores
 * the server time as sysDt, splits the items by status into the two lists and rebuilds both
 * adapters. Rows compare expiry dates against sysDt to pick a status label, and tapping a row or
 * its button opens BusinessIntroduceActivity with the item and sysDt.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.BusinessListBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 业务中心
 */

public class BusinessExpandListActivityGz extends XXTBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, IApiCallBack {
	Context mContext = null;
	private Role role;

	private ViewPager mViewPager = null;
	private ListView abListView = null;
	private ListView obListView = null;
	private RadioGroup mRadioGroup = null;
	RadioButton rbAvailable = null;
	RadioButton rbOpened = null;
	private BusinessAdapter abListViewAdapter = null;
	private BusinessAdapter obListViewAdapter = null;

	/**
	 * Stays true from sending a request until its response arrives, so repeated resumes do not
	 * stack requests or dialogs.
	 */
	private boolean loading = false;
	/**
	 * Server time taken from the response's "dt" field; rows measure days to expiry against it,
	 * and it is passed on as the "DT" extra.
	 */
	long sysDt = 0L;

	/**
	 * Refilled in place on each successful response; the adapters and click listeners read these
	 * same list objects, so a click position maps straight to an item.
	 */
	List<BusinessBean> availableBusiness = new ArrayList<BusinessBean>();
	List<BusinessBean> openedBusiness = new ArrayList<BusinessBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_business_expand);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made on the intro screen show when the user returns.
		loadBusnessList();
	}

	private void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		mRadioGroup = (RadioGroup) findViewById(R.id.homework_report_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(this);

		rbAvailable = (RadioButton) findViewById(R.id.business_available);
		rbOpened = (RadioButton) findViewById(R.id.business_opened);

		mViewPager = (ViewPager) findViewById(R.id.business_list_panel);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					rbAvailable.setChecked(true);
				} else if (position == 1) {
					rbOpened.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		abListView = new ListView(mContext);
		abListView.setOnItemClickListener(abItemClickListener);
		obListView = new ListView(mContext);
		obListView.setOnItemClickListener(obItemClickListener);

		List<View> views = new ArrayList<View>();
		views.add(abListView);
		views.add(obListView);
		mViewPager.setAdapter(new BusinessPagerAdapter(views));
	}

	private void initData() {
		// role is read once in onCreate, before the first onResume load uses its user id.
		role = BaseApplication.getRole();
	}

	private void loadBusnessList() {
		if (!loading) {
			loading = true;
			DialogUtil.showProgressDialog(this, "正在加载中...");
			FoundRequestApi.getInstance().BusinessList(this, String.valueOf(role.getUserId()), this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	@Override
	public void onGetResult(String requestTag, String url, JSONObject jsonObject, int error) throws JSONException {
		try {
			// The flag is cleared and the dialog closed before the error checks, so a failed
			// request still allows the next load.
			if (loading) {
				loading = false;
				DialogUtil.closeProgressDialog();
			}
			// A non-zero error or a missing body counts as failure and leaves both lists
			// unchanged.
			if (error != 0 || jsonObject == null) {
				ToastUtil.showToast(mContext, "请求失败!");
				return;
			}
			// A missing "dt" throws here and is caught below, leaving both lists as they were.
			sysDt = jsonObject.getLong("dt");
			BusinessListBean bl = JsonUtil.parseObject(jsonObject.toString(), BusinessListBean.class);
			// With no parsed items the lists keep their previous contents and only a toast shows.
			if (bl == null || bl.getItems() == null) {
				ToastUtil.showToast(mContext, "没有可用的业务");
				return;
			}
			availableBusiness.clear();
			openedBusiness.clear();
			for (BusinessBean b : bl.getItems()) {
				// Status 1 means opened; every other status value counts as available.
				if (b.getStatus() == 1) {
					openedBusiness.add(b);
				} else {
					availableBusiness.add(b);
				}
			}
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadData() {
		// New adapters are built over the refreshed lists on each response rather than notifying
		// the old ones.
		abListViewAdapter = new BusinessAdapter(availableBusiness);
		abListView.setAdapter(abListViewAdapter);
		obListViewAdapter = new BusinessAdapter(openedBusiness);
		obListView.setAdapter(obListViewAdapter);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checking a button moves the pager, and selecting a page checks the matching button; the
		// child-count tests skip setCurrentItem until the pager holds that many child views.
		if (checkedId == rbAvailable.getId() && mViewPager.getChildCount() > 0) {
			mViewPager.setCurrentItem(0);
		} else if (checkedId == rbOpened.getId() && mViewPager.getChildCount() > 1) {
			mViewPager.setCurrentItem(1);
		}
	}

	private AdapterView.OnItemClickListener abItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The position indexes the list directly because these list views have no header rows.
			BusinessBean bean = availableBusiness.get(position);
			Intent intent = new Intent(mContext, BusinessIntroduceActivity.class);
			intent.putExtra("bean", bean);
			intent.putExtra("DT", sysDt);
			startActivity(intent);
		}
	};
	private AdapterView.OnItemClickListener obItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			BusinessBean bean = openedBusiness.get(position);
			Intent intent = new Intent(mContext, BusinessIntroduceActivity.class);
			intent.putExtra("bean", bean);
			intent.putExtra("DT", sysDt);
			startActivity(intent);
		}
	};

	class BusinessAdapter extends BaseAdapter {
		private List<BusinessBean> businessList = null;
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public BusinessAdapter(List<BusinessBean> businessList) {
			this.businessList = businessList;
		}

		@Override
		public int getCount() {
			// A null list shows as empty.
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
			// The holder is built once per inflated row and kept as its tag; recycled rows reuse
			// it.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_business, null);
				ViewHolder vh = new ViewHolder();
				vh.icon = (ImageView) convertView.findViewById(R.id.iv_img);
				vh.name = (TextView) convertView.findViewById(R.id.tv_app_name);
				vh.price = (TextView) convertView.findViewById(R.id.tv_price);
				vh.introduce1 = (TextView) convertView.findViewById(R.id.tv_introduce1);
				vh.introduce2 = (TextView) convertView.findViewById(R.id.tv_introduce2);
				vh.state = (Button) convertView.findViewById(R.id.but_state);
				convertView.setTag(vh);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			final BusinessBean business = getItem(position);
			imageLoader.displayImage(business.getIcon(), holder.icon);
			holder.name.setText(business.getName());
			// Price is divided by 100 for display, so 1500 shows as 15.0元/月.
			holder.price.setText(business.getPrice() / 100f + "元/月");
			// 复用的视图可能已被禁用
			holder.state.setEnabled(true);
			if (business.getStatus() != 1) {
				holder.introduce1.setText(business.getDesc());
				holder.introduce2.setVisibility(View.GONE);
				holder.state.setText("马上开通");
			} else {
				// Days left are the millisecond gap divided by 86,400,000; an expiry 3 days after
				// sysDt gives 3.0, which falls in the 0-to-7 band and shows the yellow expiring
				// label.
				double restDay = (business.getExpiredDate() - sysDt) / (24 * 60 * 60 * 1000d);
				// payType 0 rows show months used, the opening date and an always-disabled in-use
				// button; other opened rows show the expiry date and choose the label by days
				// left.
				if (business.getPayType() == 0) {
					holder.introduce1.setVisibility(View.VISIBLE);
					holder.introduce1.setText("已使用" + business.getUsedMonth() + "个月");
					String dateStr = DateUtil.getMillisecondFormatTime(business.getOpenedDate());
					holder.introduce2.setVisibility(View.VISIBLE);
					holder.introduce2.setText("开通时间：" + dateStr);
					holder.state.setText("使用中");
					holder.state.setEnabled(false);
					holder.state.setBackgroundResource(R.drawable.bg_corners_purple);
				} else {
					holder.introduce2.setVisibility(View.GONE);
					String dateStr = DateUtil.getMillisecondFormatTime(business.getExpiredDate());
					holder.introduce1.setVisibility(View.VISIBLE);
					holder.introduce1.setText("到期时间：" + dateStr);
					if (restDay > 0 && restDay <= 7) {
						holder.state.setText("即将到期");
						holder.state.setBackgroundResource(R.drawable.bg_corners_yellow);
					} else if (restDay > 7) {
						holder.state.setText("使用中");
						holder.state.setEnabled(false);
						holder.state.setBackgroundResource(R.drawable.bg_corners_purple);
					} else {
						holder.state.setText("立即续费");
						holder.state.setBackgroundResource(R.drawable.bg_corners_orange);
					}
				}
			}
			// A new listener is set on each bind so a recycled row's button opens the item now
			// shown in it.
			holder.state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BusinessIntroduceActivity.class);
					intent.putExtra("bean", business);
					intent.putExtra("DT", sysDt);
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			public ImageView icon;
			public TextView name;
			public TextView price;
			public TextView introduce1;
			public TextView introduce2;
			public Button state;
		}
	}

	/**
	 * Pages are the two fixed list views; instantiateItem adds a view and returns it as its own
	 * key, which is why isViewFromObject compares identity, and destroyItem removes that same view
	 * so it can be added again.
	 */
	private class BusinessPagerAdapter extends PagerAdapter {
		List<View> views = null;

		public BusinessPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}
}
