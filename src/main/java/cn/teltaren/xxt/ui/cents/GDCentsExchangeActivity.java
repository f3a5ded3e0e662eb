/*
 * Shows the user's points and a paged list of gifts they can redeem, with a banner above the list.
 * onCreate sets up the views, then setData builds the adapter and asks for the first page, and
 * getBannerInfo asks for banner items. Both answers arrive in onGetResult, which tells them apart
 * by cmdCode. Pull-down reloads the first page and pull-up asks for the next page after the last
 * item's dt, with the pullType field telling the callback whether to replace or append. Tapping an
 * unredeemed gift opens its detail screen for a result, and the balance it returns replaces the
 * shown one.
 */
package cn.teltaren.xxt.ui.cents;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.common.widget.library.ILoadingLayout;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.CentsExchangeAdapter;
import cn.teltaren.xxt.bean.cents.CentsCenterAndGoldBean;
import cn.teltaren.xxt.bean.cents.CentsCenterAndGoldBeanList;
import cn.teltaren.xxt.bean.cents.CentsGiftBean;
import cn.teltaren.xxt.bean.cents.CentsGiftBeanList;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.ui.BannerRedirect;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分奖品兑换
 */
public class GDCentsExchangeActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	private Button record;
	private PullToRefreshListView pullListView;
	private ListView listView;

	private TextView myCents;
	private CentsExchangeAdapter centsExchangeAdapter;
	private ILoadingLayout endLabels;
	/**
	 * Starts false and changes only after a load-more response, so until one arrives the footer
	 * shows the no-more-data label.
	 */
	private boolean isMoreData;

	/**
	 * -1 for the first load, 1 for a refresh, 2 for load-more; onGetResult reads it to decide
	 * whether to replace or append.
	 */
	private int pullType = -1;
	private View emptyView;
	private RelativeLayout error_data, empty_data;
	/**
	 * Page size; a load-more page shorter than this ends paging, e.g. 7 items set isMoreData to
	 * false and 10 set it to true.
	 */
	private static final int SIZE = 10;
	private int centsNumber;
	/**
	 * Request code sent with the detail screen and matched again in onActivityResult.
	 */
	private static final int CENTS_EXCHANGE_DETAIL = 300;
	private Bundle bundle;
	private FlashView flashView;
	private String url;
	private List<String> imageUrls = new ArrayList<>();
	private RelativeLayout rl_top;
	private TextView tv_exchange_record;
	private long dt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gdcents_exchange);
		initView();
		getBundle();
		setData();
		getBannerInfo();
	}

	private void getBannerInfo() {
		CentsRequestApi.getInstance().CentsCenterAndGoldBanner(this, 7, this);
	}

	private void getBundle() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("url")) {
				url = bundle.getString("url");
			}
		}
	}

	private void initView() {
		record = (Button) findViewById(R.id.exchange_record);
		myCents = (TextView) findViewById(R.id.my_cents_number);
		flashView = (FlashView) findViewById(R.id.fv_banner);
		record.setOnClickListener(this);
		flashView.setOnClickListener(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.prize_exchange_listview);
		tv_exchange_record = (TextView) findViewById(R.id.tv_exchange_record);
		listView = pullListView.getRefreshableView();
		// The error and empty panels share one view, added to the list's parent and set as its
		// empty view, so they show only while the list has no rows.
		emptyView = LayoutInflater.from(mContext).inflate(R.layout.cents_detail_emptview, null);
		error_data = (RelativeLayout) emptyView.findViewById(R.id.error_data);
		empty_data = (RelativeLayout) emptyView.findViewById(R.id.empty_data);
		rl_top = (RelativeLayout) emptyView.findViewById(R.id.top);
		rl_top.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
		flashView.setVisibility(View.VISIBLE);
		record.setVisibility(View.VISIBLE);
		tv_exchange_record.setVisibility(View.GONE);

		((TextView) emptyView.findViewById(R.id.try_again_loading)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pullType = 1;
				getPrizeData(pullType);
			}
		});
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullType = 1;
				getPrizeData(pullType);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullType = 2;
				getPrizeData(pullType);
			}
		});

		pullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is offset by the pull-to-refresh header
				CentsGiftBean bean = centsExchangeAdapter.getItem(position - 1);
				// Gifts with exchange status 1 do not open the detail screen.
				if (bean.getExchangeStatus() == 1) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("giftBean", bean);
				// The current balance goes along with the gift, and the detail screen returns the
				// updated balance.
				bundle.putInt("centsNumber", centsNumber);
				IntentProjectUtil.startActivityByActionNameForResult(GDCentsExchangeActivity.this,IntentStaticString.GDCentsExchangeDetailActivity, CENTS_EXCHANGE_DETAIL, bundle);
			}
		});

		// The arguments select only the end loading layout, so only the pull-up footer label
		// changes.
		endLabels = pullListView.getLoadingLayoutProxy(false, true);
		pullListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
					switch (state) {
					case RESET:
						if (!isMoreData) {
							endLabels.setPullLabel("没有更多数据了");
						}
						break;
					case PULL_TO_REFRESH:
						if (!isMoreData) {
							endLabels.setPullLabel("没有更多数据了");
						}
						break;
					case RELEASE_TO_REFRESH:
						if (!isMoreData) {
							endLabels.setPullLabel("没有更多数据了");
						}
						break;
					case REFRESHING:
						if (!isMoreData) {
							endLabels.setPullLabel("没有更多数据了");
						}
						break;
					case MANUAL_REFRESHING:
						if (!isMoreData) {
							endLabels.setPullLabel("没有更多数据了");
						}
						break;
					case OVERSCROLLING:
						if (!isMoreData) {
							endLabels.setPullLabel("没有更多数据了");
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}

	private void setData() {
		// centsNumber is still 0 here, so the balance reads 0 until a gift-list response carries
		// the real score.
		myCents.setText("" + centsNumber);

		centsExchangeAdapter = new CentsExchangeAdapter(mContext, pkName);
		pullListView.setAdapter(centsExchangeAdapter);
		getPrizeData(pullType);
	}

	/**
	 * 获取奖品列表数据
	 */

	private void getPrizeData(int pullType) {
		showDialog("正在加载数据...");
		// With an empty adapter every pullType loads the first page, because there is no last item
		// to page from.
		if (centsExchangeAdapter.getCount() > 0 && centsExchangeAdapter.getLastItem() != null) {

			if (pullType == 1) {
				CentsRequestApi.getInstance().centsGiftList(mContext, 0, 1, SIZE, this);
			} else if (pullType == 2) {
				// Load-more passes the last item's dt as the cursor, together with the value 2 and
				// SIZE.
				CentsRequestApi.getInstance().centsGiftList(this, centsExchangeAdapter.getLastItem().getDt(), 2, SIZE, this);
			}
		} else {
			CentsRequestApi.getInstance().centsGiftList(mContext, 0, 1, SIZE, this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.exchange_record || id == R.id.tv_exchange_record) {
			IntentProjectUtil.startActivityByActionName(GDCentsExchangeActivity.this,IntentStaticString.GDCentsRecordActivity);
		}
	}

	protected void gotoWebView(String url, String imageUrl, String title) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("imageUrl", imageUrl);
		bundle.putString("title", title);
		bundle.putInt("type", 1);
		IntentProjectUtil.startActivityByActionName(this,IntentStaticString.BrowserActivityStr,bundle);
	}

	private void gotoflashView(String url) {
		Intent intent = new Intent(url);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes are ignored, and data is read only on RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CENTS_EXCHANGE_DETAIL:
				// Falls back to 0 if the detail screen sent no balance.
				centsNumber = data.getIntExtra("centsNumber", 0);
				myCents.setText("" + centsNumber);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onGetResult(String tag, String cmdCode, JSONObject object, int offset) {
		// The dialog and the refresh spinner close before any parsing, so failed or empty
		// responses also stop them.
		closeDialog();
		pullListView.onRefreshComplete();
		try {
			// A missing "cmd" key throws JSONException, which leads to the failure toast below
			// rather than the network error panel.
			if (offset == 0 && object != null && object.getInt("cmd") != -1) {
				pullListView.onRefreshComplete();

				if ("10071".equals(cmdCode)) {
					CentsCenterAndGoldBeanList centsCenterAndGoldBeanList = JsonUtil.parseObject(object.toString(), CentsCenterAndGoldBeanList.class);
					if (centsCenterAndGoldBeanList == null || centsCenterAndGoldBeanList.getItems() == null) {
						return;
					}
					// The banner list is rebuilt on each response, and a click uses the same index
					// into listItems to find the item's id.
					imageUrls.clear();
					final List<CentsCenterAndGoldBean> listItems = centsCenterAndGoldBeanList.getItems();
					for (int i = 0; i < listItems.size(); i++) {
						imageUrls.add(listItems.get(i).getAdImage());
					}
					flashView.setImageUris(imageUrls);
					flashView.setOnPageClickListener(new FlashViewListener() {
						@Override
						public void onClick(int position) {
							new BannerRedirect(GDCentsExchangeActivity.this, listItems.get(position).getId() + "");
						}
					});
				} else if ("1001110".equals(cmdCode)) {

					CentsGiftBeanList list = JsonUtil.parseObject(object.toString(), CentsGiftBeanList.class);
					// An empty page returns here before isMoreData is updated. When the list
					// already has rows, the empty panel stays hidden.
					if (list == null || list.getItems() == null || list.getItems().isEmpty()) {
						LogUtil.showLog("GDCentsExchangeActivity", "服务端没有奖品数据");
						getControlViewVisibleEmpty();
						return;
					}

					// A score of -1 leaves the current balance as it is.
					if(list.getAvaliabelScore() != -1) {
						centsNumber = list.getAvaliabelScore();
						myCents.setText("" + centsNumber);
					}
					final ArrayList<CentsGiftBean> items = list.getItems();
					// The first load and a refresh replace the list, and load-more appends to it.
					if (pullType == -1 || pullType == 1) {
						centsExchangeAdapter.clear();
						centsExchangeAdapter.appendToList(items);
						centsExchangeAdapter.notifyDataSetChanged();
					} else if (pullType == 2 && items.size() > 0 && items != null) {

						centsExchangeAdapter.appendToList(items);
						centsExchangeAdapter.notifyDataSetChanged();
						if (items.size() < SIZE) {
							isMoreData = false;
						} else {
							isMoreData = true;
						}
					}
				}
			} else {
				ToastUtil.showToast(mContext, R.string.toast_no_network);
				getControlViewVisibleError();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}
	}

	private void getControlViewVisibleError() {
		empty_data.setVisibility(View.GONE);
		error_data.setVisibility(View.VISIBLE);
	}

	private void getControlViewVisibleEmpty() {
		empty_data.setVisibility(View.VISIBLE);
		error_data.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the requests made with mContext when the screen is destroyed.
		CentsRequestApi.getInstance().CancelRequest(mContext);
	}
}
