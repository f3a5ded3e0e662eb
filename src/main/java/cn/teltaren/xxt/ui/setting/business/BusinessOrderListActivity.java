/*
 * Lists the order history of one business, passed as a BusinessBean under "bean", in a
 * pull-to-refresh list. Pulling down reloads from the start, and pulling up requests the orders
 * after the last one shown. listViewOperation records why loadData ran (0 for the first load, 1
 * for pull-down, 2 for pull-up). loadData chooses the request from it, and onGetResult uses it to
 * replace or append rows before resetting it to 0. The adapter holds the same list object as
 * orderList, so changes show after notifyDataSetChanged.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.BusinessOrderBean;
import cn.teltaren.xxt.bean.vote.BusinessOrderList;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.DataBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * <p>Title:BusinessOrderListActivity</p>
 */
public class BusinessOrderListActivity extends DataBaseActivity implements View.OnClickListener,IApiCallBack{
	
	private PullToRefreshListView pulllistview = null;
	private ListView listview = null;
	
	private BusinessBean bean = null;
	/**
	 * 0 while idle or on the first load, 1 during a pull-down and 2 during a pull-up; onGetResult
	 * sets it back to 0 in every case.
	 */
	private int listViewOperation=0;
	/**
	 * Handed by reference to the adapter, then cleared and refilled in place; it is never
	 * replaced.
	 */
	private List<BusinessOrderBean> orderList = new ArrayList<BusinessOrderBean>();
	
	private OrderListAdapter adapter = new OrderListAdapter();

	/*<p>Title: initViews</p>
	 <p>Description:初始化控件</p>*/
	private void initViews(){
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		pulllistview = (PullToRefreshListView)findViewById(R.id.homework_parent_listview);
		// BOTH turns on pulling from the top and from the bottom, which feed the two listener
		// methods below.
		pulllistview.setMode(PullToRefreshBase.Mode.BOTH);
		pulllistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				listViewOperation = 1;
				loadData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				listViewOperation = 2;
				loadData();
			}
			
		});
		listview = pulllistview.getRefreshableView();
		listview.setAdapter(adapter);
		
	}
	
	/*<p>Title: loadData</p>
	 <p>Description:加载数据</p>*/
	private void loadData(){
		DialogUtil.showProgressDialog(this, "正在加载中...");
		
		// A pull-up with at least one loaded order passes the last order's opened date and 2, so
		// the request continues after it. Any other case passes 0L and 1. A pull-up on an empty
		// list takes the else branch but keeps listViewOperation at 2, so its result is appended
		// to an empty list, which is the same as a replace.
		if(listViewOperation == 2 && orderList != null && orderList.size() != 0){
				BusinessOrderBean last = orderList.get(orderList.size()-1);
				FoundRequestApi.getInstance().orderHistory(this, role.getUserId(), bean.getBusinessCode(), last.getOpenedDate(), 2, 10, this);
		}else{
			FoundRequestApi.getInstance().orderHistory(this, role.getUserId(), bean.getBusinessCode(), 0L, 1, 10, this);
		}

	}
	
	/*<p>Title: showOrderData</p>
	 <p>Description:数据适配</p>*/
	private void showOrderData(){
		// Gives the adapter the shared orderList itself, so later appends need only
		// notifyDataSetChanged.
		adapter.setItems(orderList);
		adapter.notifyDataSetChanged();
	}

	/*<p>Title: onClick</p>
	 <p>Description: 按钮点击事件</p>
	 @param v
	 @see android.view.View.OnClickListener#onClick(android.view.View)*/
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		
		if(vId==R.id.btn_back){
			finish();
			// Called after finish to set the exit animation of this screen.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_order_list);
		bean = (BusinessBean)getIntent().getSerializableExtra("bean");
		initViews();
		loadData();
	}
	
	private class ViewHolder{
		TextView orderID = null;
		TextView orderInfo1 = null;
		TextView orderInfo2 = null;
		TextView orderInfo3 = null;
		TextView orderInfo4 = null;
		TextView orderInfo5 = null;
		/**
		 * The layout's original colours for row 3, saved when the row view is inflated so a
		 * recycled view can get them back after a type 1 row turned it orange.
		 */
		ColorStateList orderInfo3Color = null;
	}
	
	/**
	 * <p>Title:BusinessOrderListActivity</p>
	 * <p>Description:OrderListAdapter</p> 
	 */
	private class OrderListAdapter extends BaseAdapter{
		
		List<BusinessOrderBean> list = null;
		
		@Override
		public int getCount() {
			// Before the first successful load setItems has not run, so the list shows no rows
			// instead of failing.
			return list == null?0:list.size();
		}

		@Override
		public BusinessOrderBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with no parent, so each row is created fresh and reused later through
				// the tag.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order, null);
				holder.orderID = ((TextView)convertView.findViewById(R.id.order_id));
				holder.orderInfo1 = ((TextView)convertView.findViewById(R.id.order_info1));
				holder.orderInfo2 = ((TextView)convertView.findViewById(R.id.order_info2));
				holder.orderInfo3 = ((TextView)convertView.findViewById(R.id.order_info3));
				holder.orderInfo4 = ((TextView)convertView.findViewById(R.id.order_info4));
				holder.orderInfo5 = ((TextView)convertView.findViewById(R.id.order_info5));
				holder.orderInfo3Color = holder.orderInfo3.getTextColors();
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			BusinessOrderBean model = getItem(position);
			
			holder.orderID.setText(model.getOrderID());
			// An order type other than 0 or 1 sets only the order id, and the other rows keep
			// whatever text the recycled view last had.
			String orderSartTime = DateUtil.getMillisecondFormatTime(model.getOpenedDate());
			// Type 0 fills only rows 1 to 3 and type 1 fills rows 1 to 5. Recycled views keep text
			// and colours from earlier rows, so a type 0 row empties rows 4 and 5 and restores the
			// row 3 colour.
			if(model.getType() == 0){
				holder.orderInfo1.setText("开通日期："+orderSartTime);
				holder.orderInfo2.setText("金额："+model.getPrice()+"元/月");
				holder.orderInfo2.setTextColor(getResources().getColor(R.color.blue_low));
				holder.orderInfo3.setText("支付方式：手机话费支付");
				holder.orderInfo3.setTextColor(holder.orderInfo3Color);
				holder.orderInfo4.setText("");
				holder.orderInfo5.setText("");
			}else if(model.getType() == 1){
				String orderEndTime = DateUtil.getMillisecondFormatTime(model.getExpiredDate());
				holder.orderInfo1.setText("订购周期："+model.getPeriod()+"个月");
				holder.orderInfo2.setText("开通日期："+orderSartTime);
				holder.orderInfo3.setText("到期日期："+orderEndTime);
				holder.orderInfo3.setTextColor(getResources().getColor(R.color.orange));
				holder.orderInfo4.setText("金额："+model.getPrice()+"元");
				holder.orderInfo4.setTextColor(getResources().getColor(R.color.blue_low));
				holder.orderInfo5.setText("支付方式：在线支付");
			}

			return convertView;
		}
		
		public void setItems(List<BusinessOrderBean> list){
			this.list = list;
		}
		
	}

	/*<p>Title: onGetResult</p>
	 <p>Description:请求回调</p>
	 @param requestTag
	 @param code
	 @param retObj
	 @param requestType
	 @throws JSONException
	 @see cn.teltaren.ssp.http.IApiCallBack#onGetResult(java.lang.String, java.lang.String, org.json.JSONObject, int)*/
	@Override
	public void onGetResult(String requestTag, String code, JSONObject retObj,
			int requestType) throws JSONException {
		// Declared to throw JSONException, but every exception in the body is caught and printed
		// here.
		try {
			
			// The dialog is closed before parsing, so a parse failure does not leave it on screen.
			DialogUtil.closeProgressDialog();
			
			if(requestType==0&&retObj!=null){
				BusinessOrderList orderlist = JsonUtil.parseObject(retObj.toString(),
						BusinessOrderList.class);
				
				// An empty page changes nothing. A pull-down that returns no orders therefore
				// keeps the old rows rather than clearing the list.
				if(orderlist.getItems().size()>0){
					// The first load and pull-down replace the list, and pull-up appends. For
					// example, 10 rows plus a pull-up page of 10 gives 20 rows.
					if(listViewOperation!=2){
						orderList.clear();
					}
					orderList.addAll(orderlist.getItems());
					showOrderData();
				}
				
			}else{
				ToastUtil.showToast(mContext, "请求失败!");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Always stops the refresh indicator and resets the mode, even after a failed request
			// or an exception, so the next pull starts from a known state.
			pulllistview.onRefreshComplete();
			listViewOperation = 0;
		}	
	}
}
