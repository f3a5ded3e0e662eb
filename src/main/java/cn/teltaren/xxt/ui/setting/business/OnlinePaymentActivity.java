/*
 * Shows a monthly business subscription for purchase, lets the user choose how many months to buy,
 * and submits the order. The BusinessBean arrives in the launching Intent, and the period field
 * drives the shown months, expiry date and total each time it changes. Submitting calls
 * FoundRequestApi with this activity as the IApiCallBack, so onGetResult receives the reply and,
 * on the expected result code, opens OnlinePaymentBrowserActivity with the returned URL. The
 * logged-in Role decides whether the phone number comes from the role or is typed by the user.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.GenerateOrderBean;
import cn.teltaren.xxt.bean.OrderCommodityList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.DataBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

public class OnlinePaymentActivity extends DataBaseActivity implements View.OnClickListener, IApiCallBack{
	private Role role;
	private BusinessBean bean = null;
	/**
	 * Number of months to buy; it starts at 1 and onClick never lowers it below 1.
	 */
	private int period = 1;
	private TextView businessName = null;
	private TextView businessPrice = null;
	private TextView businessPeriod = null;
	private TextView businessExpired = null;
	private TextView businessAmount = null;
	private TextView phoneTitle = null;
	private EditText phoneNum = null;
	private String phone = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		role = BaseApplication.getRole();
		// The intent must carry a BusinessBean under "bean", since initData and submitOrder
		// dereference it without a null check.
		bean = (BusinessBean) getIntent().getSerializableExtra("bean");
		setContentView(R.layout.activity_online_payment);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.business_increase).setOnClickListener(this);
		findViewById(R.id.business_decreased).setOnClickListener(this);
		
		businessName = (TextView) findViewById(R.id.business_name);
		businessPrice = (TextView) findViewById(R.id.business_price);
		businessPeriod = (TextView) findViewById(R.id.business_period);
		businessExpired = (TextView) findViewById(R.id.business_expired);
		businessAmount = (TextView) findViewById(R.id.business_amount);
		phoneNum = (EditText) findViewById(R.id.phone_num);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		
		phoneTitle = (TextView) findViewById(R.id.phone_title);
	}
	
	private void initData() {
		businessName.setText(bean.getName());
		// The price is held in hundredths and shown divided by 100, so a price of 1500 displays as
		// 15.0元/月.
		businessPrice.setText(bean.getPrice()/100f+"元/月");
		businessPeriod.setText(period+"个月");
		businessExpired.setText(calculateData(period));
		// The total multiplies period by price before the float division, e.g. 3 months at 1500
		// shows ￥45.0.
		businessAmount.setText("￥"+period*bean.getPrice()/100f);
		// With no role, or with this user id, the field stays editable so the user can type the
		// number that submitOrder will read.
		if (role == null || role.getUserId() == 112) {
			phoneTitle.setText("账号");
			phoneNum.setEnabled(true);
			phoneNum.setHint("请输入手机号");
		}
		if (role != null && StringUtil.isMobileNumber(role.getPhone())) {
			// Masks the fourth to seventh digits, e.g. 13812345678 becomes 138****5678.
			phoneNum.setText(role.getPhone().substring(0, 3)+"****"+role.getPhone().substring(7));
		}
	}
	
	/**
	 * Returns today plus period months as yyyy-MM-dd; Calendar.add clamps the day to the last day
	 * of a shorter target month.
	 */
	private String calculateData(int period) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	Date date = new Date(System.currentTimeMillis());
    	
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	cal.add(Calendar.MONTH, period);
		return sdf.format(cal.getTime());
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			// The dialog is closed in onGetResult, including on the error path, or at once for an invalid number.
			DialogUtil.showProgressDialog(this, "正在提交，请稍后");
			submitOrder();
		} else if (v.getId() == R.id.business_increase) {
			period += 1;
			businessPeriod.setText(period+"个月");
			businessExpired.setText(calculateData(period));
			businessAmount.setText("￥"+period*bean.getPrice()/100f);
		} else if (v.getId() == R.id.business_decreased) {
			if (period > 1) {
				period -= 1;
				businessPeriod.setText(period+"个月");
				businessExpired.setText(calculateData(period));
				businessAmount.setText("￥"+period*bean.getPrice()/100f);
			} 
		} else if (v.getId() == R.id.btn_back) {
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	
	/**
	 * 提交订单
	 * */
	private void submitOrder() {
		// The order always holds one commodity line whose quantity is the chosen number of months,
		// so the count passed below is 1.
		OrderCommodityList orderCommodityList = new OrderCommodityList();
		orderCommodityList.setCommodityID(bean.getBusinessCode());
		orderCommodityList.setCommodityNum(period);
		orderCommodityList.setUnit(1);
		List<OrderCommodityList> orderCommodityLists = new ArrayList<OrderCommodityList>();
		orderCommodityLists.add(orderCommodityList);
		String account = null;
		// Mirrors the check in initData: a role with another user id sends its stored phone and no
		// account, while any other case sends the typed number and the role's account.
		if (role != null && role.getUserId() != 112) {
			phone = role.getPhone();
		} else {
			phone = phoneNum.getText().toString().trim();
			account = role.getAccount();
		}
		// Only a valid mobile number reaches the server; otherwise the progress dialog opened in
		// onClick is closed here.
		if (StringUtil.isMobileNumber(phone)) {
			FoundRequestApi.getInstance().submitOrder(OnlinePaymentActivity.this, role.getUserId(), orderCommodityLists.size(), account, phone, 1, null, orderCommodityLists, this);
		} else {
			DialogUtil.closeProgressDialog();
			ToastUtil.showToast(mContext, "手机号码不正确");
		}
	}
	
	@Override
	public void onGetResult(String method, String code, JSONObject responseObject, int error) throws JSONException {
		try {
			DialogUtil.closeProgressDialog();
			// Only error 0 with a body and this result code opens the payment page; a successful
			// reply with any other code shows nothing.
			if(error == 0 && responseObject!=null) {
				if ("100921".equals(code)) {
					GenerateOrderBean bean = JsonUtil.parseObject(responseObject.toString(), GenerateOrderBean.class);
					gotoBrowserActivity(bean.getUrl());
				}
			}else{
				ToastUtil.showToast(mContext, "提交订单失败!");
			}
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "提交订单失败!");
			e.printStackTrace();
		}
	}
	
	private void gotoBrowserActivity(String url) {
		Intent intent = new Intent(this, OnlinePaymentBrowserActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
