/*
 * Shows a paged list of detail entries and the balance, loaded through CentsRequestApi.CentsDetail
 * and handled in onGetResult. The initial load, pull-down and the retry button all request the
 * first page. Pull-up asks for the page after the last adapter item's getDt(). refreshFlag records
 * which of these started a request, so onGetResult knows whether to replace or append rows. The
 * empty and error placeholders and the operator-column type are used only when pkName equals
 * XXTPackageName.GDXXTPK.
 */
package cn.teltaren.xxt.ui.cents;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.DetailBeanAdapter;
import cn.teltaren.xxt.bean.cents.CentsDetailBean;
import cn.teltaren.xxt.bean.cents.CentsDetailBeanList;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class GDCentsGoldDetailActivity extends Activity implements IApiCallBack{
	private PullToRefreshListView pullListView;
	private List<CentsDetailBean> list = new ArrayList<CentsDetailBean>();
	private int isOnlyOneParentRole = 1; // 只有家长角色
	private RelativeLayout error_data, empty_data;
	private View empty_data_layout;
	private DetailBeanAdapter beanAdapter;
	private int pageSize = 10; // 默认每页显示10条
	private long dt = 0; 
	private View view,emptyView;
	private CentsDetailBean bean;
	/**
	 * Values: -1 until the first pull or retry, 1 after a pull-down or retry, 2 after a pull-up.
	 * It is never reset, so after the first pull getFirstRequestGoldDetail no longer shows the
	 * progress dialog.
	 */
	private int refreshFlag = -1;// 是否是下拉刷新
	
	
	private TextView cent_number,real_gold_number;
	
	private LayoutInflater inflater;
	private ListView listView;
	private Context mContext;
	private TextView title;
	/**
	 * Read from the shared config in onCreate. It stays null when BaseApplication.getShareData()
	 * returns null, and then every GDXXTPK check is false.
	 */
	private String pkName;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gdcnts_gold_detail);
		mContext = this;
		inflater =LayoutInflater.from(this);
		ShareData shared = BaseApplication.getShareData();
		if (shared != null) {
			pkName = shared.getConfigRead().getPkName();
		}
		// initView sends the first request and sets up the placeholder based on pkName, so pkName
		// has to be read before this call.
		initView();
		
	}
	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		pullListView = (PullToRefreshListView) findViewById(R.id.centsdetail_listview);
		// BOTH enables pull-down and pull-up. Each handler sets refreshFlag before its request so
		// that onGetResult can tell a replace from an append.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshFlag = 1;
				getFirstRequestGoldDetail();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshFlag = 2;
				getRequestUpDetail();
			}
		});
		listView = pullListView.getRefreshableView();
		// attachToRoot is false, so the header gets the list's layout params without being added
		// to it here; addHeaderView then puts it above the rows.
		view = inflater.inflate(R.layout.cents_gold_detail_head, listView, false);
		listView.addHeaderView(view);
		emptyView = LayoutInflater.from(mContext).inflate(R.layout.cents_detail_emptview, null);
		cent_number = (TextView) findViewById(R.id.gold_number);
		TextView emptyGoldNumber = (TextView) emptyView.findViewById(R.id.gold_number);
		real_gold_number = (TextView) findViewById(R.id.real_gold_number);
		beanAdapter = new DetailBeanAdapter(this);
		listView.setAdapter(beanAdapter);
		
		error_data =  (RelativeLayout) emptyView.findViewById(R.id.error_data);
		empty_data =  (RelativeLayout) emptyView.findViewById(R.id.empty_data);
		//只有在东莞项目时候才显示缺省页
		if(XXTPackageName.GDXXTPK.equals(pkName)){
			((ViewGroup) listView.getParent()).addView(emptyView);
			// The placeholder is first attached to the list's parent so it can be laid out.
			// setEmptyView then shows it in place of the list whenever the adapter has no rows.
			listView.setEmptyView(emptyView);
		}
		// The retry button works like a pull-down: refreshFlag becomes 1, so the result replaces
		// the rows, but the progress dialog is always shown.
		TextView tv_try = (TextView) emptyView.findViewById(R.id.try_again_loading);
		tv_try.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshFlag = 1;
				getFirstRequestGoldDetailErrorData();
			}
		});
		getFirstRequestGoldDetail();
		// A null divider with zero height removes the separators between rows.
		listView.setDivider(null);
		listView.setDividerHeight(0);
	}
	
	/**
	 * 加载缺省页时获取数据
	 */
	private void getFirstRequestGoldDetailErrorData(){
		DialogUtil.showProgressDialog(mContext,"正在请求数据...");
		// This is the same first-page request as getFirstRequestGoldDetail (dt 0, flag 1, ten
		// rows), but the dialog is shown unconditionally.
		CentsRequestApi.getInstance().CentsDetail(this, 0, 1, 10, this);
	}
	
	private void getFirstRequestGoldDetail(){
		// Only the initial load shows the blocking dialog; pulls rely on the list's own refresh
		// indicator.
		if(refreshFlag==-1){
			DialogUtil.showProgressDialog(mContext,"正在请求数据...");
		}
		CentsRequestApi.getInstance().CentsDetail(this, 0, 1, 10, this);
	}
	private void getRequestUpDetail() {
		// The last item's getDt() is the paging cursor. With no rows there is no cursor, so this
		// falls back to a first-page request while refreshFlag stays 2, and onGetResult then
		// appends to the empty adapter.
		if (beanAdapter.getCount() > 0
				&& beanAdapter.getItem(beanAdapter.getCount() - 1) != null) {
			CentsRequestApi.getInstance().CentsDetail(
					this,
					beanAdapter.getItem(beanAdapter.getCount() - 1).getDt(), 2, 10, this);
		}else {
			getFirstRequestGoldDetail();
			LogUtil.showLog("[app]", "没数据想上拉刷新，没门,Fuck");
		}
	}
	/**
	 * 隐藏错误缺省页
	 */
	private void getControlViewVisibleEmpty() {
		empty_data.setVisibility(View.VISIBLE);
		error_data.setVisibility(View.GONE);
	}
	/**
	 * 隐藏空数据来时显示错误缺省页
	 */
	private void getControlViewVisibleError() {
		empty_data.setVisibility(View.GONE);
		error_data.setVisibility(View.VISIBLE);
	}
	@Override
	public void onGetResult(String requestCode,String act, JSONObject jsonObject, int resultCode) {
		// Both loading indicators are cleared before the result is inspected, so neither stays
		// visible on any branch, including the JSONException path.
		pullListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		try {
			// A non-zero resultCode, a null body or cmd -1 takes the error branch. A missing cmd
			// key throws JSONException, which ends in the same toast and error placeholder.
			if (resultCode == 0 && jsonObject != null && jsonObject.getInt("cmd") != -1 ) {
				// 对返回的cmd判断，根据不同的cmd更新不同的UI
				int returnCmd = jsonObject.getInt("cmd");
				// Only act 100118 is handled; any other act leaves the list and balance untouched.
				if ("100118".equals(act)) {
					LogUtil.showLog("[app]", "请求成功");
					//剩余的金币数量
					int goldNumber = jsonObject.getInt("centBalance");
					LogUtil.showLog("[app]", "金币剩余的数量为:"+goldNumber);
					// The balance is set before the items are checked, so it updates even when the
					// page has no entries.
					real_gold_number.setText(goldNumber+"");
					CentsDetailBeanList detailList = JsonUtil.parseObject(jsonObject.toString(), CentsDetailBeanList.class);
					// A missing or empty items list is treated the same as no data.
					if(detailList == null || detailList.getItems() == null || detailList.getItems().isEmpty()){
						LogUtil.showLog("[app]", "服务端没有数据");
						DialogUtil.closeProgressDialog();
						//只有在东莞项目时候才显示缺省页
						if(XXTPackageName.GDXXTPK.equals(pkName)){
							getControlViewVisibleEmpty();
						}
						return;
					}
					ArrayList<CentsDetailBean> beanList = detailList.getItems();
					LogUtil.showLog("[app]", "得到的集合大小为:"+beanList.size());
					if(beanList==null || beanList.isEmpty() || beanList.size()==0){
						LogUtil.showLog("[app]", "服务端没有数据");
						beanAdapter.notifyDataSetChanged();
						//只有在东莞项目时候才显示缺省页
						if(XXTPackageName.GDXXTPK.equals(pkName)){
							getControlViewVisibleEmpty();
						}
						DialogUtil.closeProgressDialog();
						return;
					}
					// type stays 0 outside GDXXTPK; otherwise it picks 3 or 4 columns. All-null
					// operators give 3, and a mix of null and non-null gives 4. All non-null gives
					// 3 only if every operator equals the first. For example, [A, A, B] matches 2
					// of 3, so the type is 4.
					int type = 0;
					// After the loop, allFilled means no operator was null and allEmpty means
					// every operator was null; a mixed page clears both.
					AtomicBoolean allFilled = new AtomicBoolean(true);
					AtomicBoolean allEmpty = new AtomicBoolean(true);
					if(XXTPackageName.GDXXTPK.equals(pkName)){
						//设置需要显示操作者
						for (int i = 0; i < beanList.size(); i++) {
							LogUtil.showLog("[app]", "第"+i+"项的名称为:"+beanList.get(i).getOperator());
							if(beanList.get(i).getOperator() != null){
								allEmpty.set(false);
							}else if(beanList.get(i).getOperator() == null){
								allFilled.set(false);
							}else {
								LogUtil.showLog("[app]", "其中有不为空的,显示4列");
							}
						}
						if (allFilled.get()) {
							// 操作者不全相同时显示第四列
							String first = beanList.get(0).getOperator();
							int count = 0;
							for (int i = 0; i < beanList.size(); i++) {
								if (first.equals(beanList.get(i).getOperator())) {
									count += 1;
								}
							}
							if (count != beanList.size()) {
								type = 4;
							} else {
								type = 3;
							}
						} else if (allEmpty.get()) {
							LogUtil.showLog("[app]", "全部为空,显示3列");
							type = 3;
						} else {
							LogUtil.showLog("[app]", "有空和非空,显示4列");
							type = 4;
						}
					}
					// Flags -1 and 1 replace the rows with the new first page; flag 2 appends the
					// next page after the existing rows.
					if (refreshFlag == -1) {
						beanAdapter.clear();
						beanAdapter.appendToTopList(beanList);
						beanAdapter.notifyDataSetChanged();
					} else if (refreshFlag == 1) {
						beanAdapter.clear();
						beanAdapter.appendToTopList(beanList);
						beanAdapter.notifyDataSetChanged();
					} else if (refreshFlag == 2) {
						if(beanList!=null && beanList.size()>0){
							beanAdapter.appendToList(beanList);
							beanAdapter.notifyDataSetChanged();
						}
					}
					// type is set after the rows change and is computed from the latest page only,
					// not from all rows shown.
					beanAdapter.setType(type);
				}
			}else{
				UIUtil.showToast(mContext,"网络连接出错，请稍候重试..");
				//只有在东莞项目时候才显示缺省页
				if(XXTPackageName.GDXXTPK.equals(pkName)){
					//对于错误统一显示错误缺省页
					getControlViewVisibleError();
				}
			}
			DialogUtil.closeProgressDialog();
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtil.closeProgressDialog();
			UIUtil.showToast(mContext,"网络连接出错，请稍候重试..");
			//只有在东莞项目时候才显示缺省页
			if(XXTPackageName.GDXXTPK.equals(pkName)){
				//对于错误统一显示错误缺省页
				getControlViewVisibleError();
			}
		}
		
	}



}
