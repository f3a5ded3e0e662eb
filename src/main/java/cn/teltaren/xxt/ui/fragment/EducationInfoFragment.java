/*
 * Shows the home page education news list with an ad carousel as its list header. onCreate
 * inflates the layout once, sets up the pull-to-refresh list, and sends one news request and one
 * ad request, both answered through onGetResult. pullflag records which load is in flight, and the
 * response handler uses it to decide whether news rows replace, extend or fill the adapter.
 * Tapping a news row or an ad page opens BrowserActivity with that item's link.
 */
package cn.teltaren.xxt.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.json.FastJsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.adapter.EducationInfoAdapter2;
import cn.teltaren.xxt.bean.GuangGaoBean;
import cn.teltaren.xxt.bean.HomeBean;
import cn.teltaren.xxt.bean.HomeGuangGaoItem;
import cn.teltaren.xxt.bean.HomeZhiXunItem;
import cn.teltaren.xxt.http.home.HomeFuJianRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.gc.flashview.FlashView;
import com.gc.flashview.listener.FlashViewListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页教育资讯
 */
public class EducationInfoFragment extends Fragment implements
		AdapterView.OnItemClickListener, IApiCallBack {

	private View mview;
	private Context mcontext;
	private LayoutInflater inflater;
	private RelativeLayout mRelativeLayout;
	private ListView lv = null;
	private PullToRefreshListView pullListView;
	private EducationInfoAdapter2 mEducationInfoAdapter2;
	/**
	 * dataList gains every item from every news response and is only read for the initial fill;
	 * dataList2 holds just the latest ad response.
	 */
	private List<HomeBean> dataList = new ArrayList<HomeBean>();
	private List<GuangGaoBean> dataList2 = new ArrayList<GuangGaoBean>();
	private int UserId;
	private int UserType;
	/**
	 * Load mode: 0 for the initial load with a progress dialog, 1 for pull-up (older items), -1
	 * for pull-down (reload newest). The news handler resets it to 0.
	 */
	private int pullflag;
	private SharedPreferences sp;
	private String session;
	ArrayList<String> imageUrls;
	private FlashView flashView;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// Registers the host activity each time the view is created.
		XXTBaseActivity.sAllActivitys.add(this.getActivity());

		// mview is built once in onCreate and returned again on later calls, so it is detached
		// from any earlier parent first. removeAllViewsInLayout clears every child of that parent,
		// not only mview.
		ViewGroup p = (ViewGroup) mview.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mview;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mview = inflater.inflate(R.layout.fragment_education_info, null);
		mcontext = getActivity();
		sp = mcontext.getSharedPreferences("login.xml", Context.MODE_PRIVATE);
		session = BaseApplication.getSession();
		initView(mview);
		initListener();
		getData();
	}

	public void changePointView(int count) {

	}

	/**
	 * 是否已登录
	 */
	private boolean islogin() {
		return !session.equals("") ? true : false;
	}

	private void initListener() {
		lv.setOnItemClickListener(this);
	}

	private void initView(View view) {
		pullListView = (PullToRefreshListView) view.findViewById(R.id.lv_education);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullflag = 1;
				// Loads items older than the last row, using its dt as the cursor, or the newest page
				// when the list is empty; the last item must be a HomeBean with a numeric dt.
				getData2(mEducationInfoAdapter2.getCount() == 0 ? 0 : Long
						.parseLong(mEducationInfoAdapter2
								.getItem(mEducationInfoAdapter2.getCount() - 1)
								.getDt()), 2);
			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullflag = -1;
				getData2(0, 2);
			}
		});
		mRelativeLayout = (RelativeLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.home_guanggao, null);
		flashView=(FlashView) mRelativeLayout.findViewById(R.id.home_fujian_flashview);
		lv = pullListView.getRefreshableView();
		// The header is added before setAdapter; older ListView versions reject addHeaderView
		// after an adapter is set.
		lv.addHeaderView(mRelativeLayout);
		mEducationInfoAdapter2 = new EducationInfoAdapter2(getActivity(),
				R.layout.home_education_info_item);
		lv.setAdapter(mEducationInfoAdapter2);
	}

	private void getData() {
		if (BaseApplication.getRole() != null) {
			UserId = BaseApplication.getRole().getUserId();
			UserType = BaseApplication.getRole().getUserType();
		}
		if (pullflag == 0) {
			DialogUtil.showProgressDialog(mcontext, "加载中，请稍后...");
			DialogUtil.setDialogCancelable(true);
		}

		// The first page uses cursor 0 and type 2, the same arguments a pull-down sends; the ad
		// request is answered separately under its own cmd.
		HomeFuJianRequestApi.getInstance(mcontext).getFujianHomeZhixun(1, 0, 2,
				10, this);
		HomeFuJianRequestApi.getInstance(mcontext).getFujianShouyeAds(1, 0, 1,
				this);

	}

	/**
	 * hit is the dt cursor passed to the news request. Pull-down sends 0, and pull-up sends the
	 * last row's dt.
	 */
	private void getData2(long hit, int type) {
		if (BaseApplication.getRole() != null) {
			UserId = BaseApplication.getRole().getUserId();
			UserType = BaseApplication.getRole().getUserType();
		}
		if (pullflag == 0) {
			DialogUtil.showProgressDialog(mcontext, "加载中，请稍后...");
			DialogUtil.setDialogCancelable(true);
		}
		HomeFuJianRequestApi.getInstance(mcontext).getFujianHomeZhixun(1, hit, type, 10, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The header occupies position 0, so positions are offset by one. Reading the ViewHolder
		// tag avoids that offset.
		EducationInfoAdapter2.ViewHolder mViewHolder = (EducationInfoAdapter2.ViewHolder) v
				.getTag();
		String url = mViewHolder.getUrl();
		String imageUrl = mViewHolder.getImageUrl();
		gotoWebView(url, imageUrl, String.valueOf(mViewHolder.getId()),
				mViewHolder.getTitle());
	}

	@Override
	public void onGetResult(String action, String tag, JSONObject json,
			int statusCode) {
		// Any response whose status is not 1 ends the refresh animation and closes the first-load
		// dialog. Rows are parsed only when status is 0 and cmd is not -1.
		if (statusCode != 1) {
			pullListView.onRefreshComplete();
			if (pullflag == 0) {
				DialogUtil.closeProgressDialog();
			}
			try {
				if (json.getInt("cmd") != -1) {
					if (statusCode == 0) {
						switch (json.getInt("cmd")) {
						case 10073:
							HomeZhiXunItem mhomezhixunitem = FastJsonUtil
									.parseObject(json.toString(),
											HomeZhiXunItem.class);
							if (mhomezhixunitem != null) {
								if (mhomezhixunitem.getItems() != null) {
									Collection<HomeBean> items = mhomezhixunitem
											.getItems();
									List<HomeBean> newlist = new ArrayList<HomeBean>();
									Iterator<HomeBean> iterator = items
											.iterator();
									while (iterator.hasNext()) {
										HomeBean mHomeBean = iterator.next();
										// Each item goes into both lists: newlist holds only this
										// response, while dataList keeps everything received so
										// far.
										dataList.add(mHomeBean);
										newlist.add(mHomeBean);
									}
									Collections.sort(dataList,
											new DateComparator());
									Collections.sort(newlist,
											new DateComparator());
									// Example: the initial load puts 10 items in dataList and the
									// adapter; a pull-up then appends only the 10 older ones,
									// giving 20; a pull-down clears the adapter and shows only the
									// fresh 10.
									if (pullflag == 1) {
										pullflag = 0;
										mEducationInfoAdapter2
												.appendToList(newlist);
									} else if (pullflag == -1) {
										pullflag = 0;
										mEducationInfoAdapter2.clear();
										mEducationInfoAdapter2
												.appendToList(newlist);
									} else {
										mEducationInfoAdapter2
												.appendToList(dataList);
									}
									mEducationInfoAdapter2
											.notifyDataSetChanged();
								}
							}
							break;
							
						case 10071:
							HomeGuangGaoItem mHomeGuangGaoItem = FastJsonUtil.parseObject(json.toString(), HomeGuangGaoItem.class);
							if(mHomeGuangGaoItem != null){
								if(mHomeGuangGaoItem.getItems() != null){
									// Each ad response replaces the previous set rather than
									// adding to it.
									dataList2.clear();
									ArrayList<GuangGaoBean> items2 = mHomeGuangGaoItem.getItems();
									List<GuangGaoBean> newlist2 = new ArrayList<GuangGaoBean>();
									Iterator<GuangGaoBean> iterator2 = items2.iterator();
									while(iterator2.hasNext()){
										GuangGaoBean mGuangGaoBean = iterator2.next();
										dataList2.add(mGuangGaoBean);
										newlist2.add(mGuangGaoBean);
									}
									List<String> uris=new ArrayList<String>();
									List<String> titles=new ArrayList<String>();
									// uris and titles are built in dataList2 order, so carousel
									// page i matches dataList2 entry i.
									for (int i = 0; i < dataList2.size(); i++) {
										uris.add(dataList2.get(i).getAdImage());
										titles.add(dataList2.get(i).getTitle());
									}
									flashView.setImageUrisAndTitle(uris,titles);
									flashView.setOnPageClickListener(new FlashViewListener() {
										
										@Override
										public void onClick(int position) {
											// The listener reads dataList2 at click time, so it
											// uses the latest ad set.
											String url=dataList2.get(position).getAdUrl();
											String imageUlr=dataList2.get(position).getAdImage();
											String title=dataList2.get(position).getTitle();
											gotoWebView(url,imageUlr,String.valueOf(dataList2.get(position).getId()),title);
										}
									});
									flashView.setVisibility(View.VISIBLE);
								}
							}
							break;

						default:
							break;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	protected void gotoWebView(String url, String imageUrl, String id,
			String title) {
		// The bundle carries url, imageUrl and title, plus a fixed type of 2 and isOnly set to
		// true, for BrowserActivity to read.
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("imageUrl", imageUrl);
		bundle.putString("title", title);
		bundle.putInt("type", 2);
		bundle.putBoolean("isOnly", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private class DateComparator implements Comparator<HomeBean> {

		@Override
		public int compare(HomeBean lhs, HomeBean rhs) {
			// Sorts newest first by numeric dt; a non-numeric dt throws, and 0 is returned for
			// equal times.
			long l = Long.parseLong(lhs.getDt());
			long r = Long.parseLong(rhs.getDt());
			return l < r ? 1 : (l == r ? 0 : -1);
		}

	}

}
