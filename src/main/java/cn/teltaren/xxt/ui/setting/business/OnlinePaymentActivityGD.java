/*
 * Shows a subscription business passed in the intent, lets the user pick a number of months, and
 * moves an order through query, submit, pay and close steps. onResume hides the content and asks
 * the server for an unpaid order, and submitOrder and the cancel dialog send submit and close
 * requests. All three replies arrive in onGetResult, which parses them and posts a message to
 * mHandler so the views change on the thread that built the handler. A submitted order with a
 * notify URL is passed to EpaySDK.pay, and onActivityResult forwards a payment outcome to
 * PaymentResultActivity. The period, orderNumber and phone fields carry state between these steps.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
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

import com.chinaMobile.epaysdk.EpaySDK;
import com.chinaMobile.epaysdk.entity.Order;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 在线支付（广东）
 */
public class OnlinePaymentActivityGD extends DataBaseActivity implements View.OnClickListener, IApiCallBack{

	/**
	 * Current user from BaseApplication; a null role or user id 112 switches the screen to
	 * typed-in account mode.
	 */
	private Role role;
	/**
	 * Business being paid for, read from the "bean" extra; its price and business code feed the
	 * shown amount and every server call.
	 */
	private BusinessBean bean = null;
	/**
	 * Months to buy, starting at 6; the minus button keeps it at 1 or more, and an unpaid order
	 * found by the query overwrites it with that order's period.
	 */
	private int period = 6;
	private TextView businessName = null;
	private TextView businessPrice = null;
	private TextView businessPeriod = null;
	private TextView businessExpired = null;
	private TextView businessAmount = null;
	private TextView phoneTitle = null;

	/**
	 * Number of the unpaid order found by queryOrder; it stays null until one is found, and it is
	 * sent with submitOrder and closeOrder.
	 */
	private String orderNumber = null;

	private EditText phoneNum = null;
	/**
	 * Phone used for the order; submitOrder sets it and payOrder later reads it as the paying
	 * user, so payment relies on a submit having run first.
	 */
	private String phone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		role = BaseApplication.getRole();
		// Read before initData, which fills the views from it.
		bean = (BusinessBean) this.getIntent().getSerializableExtra("bean");
		this.setContentView(R.layout.activity_online_payment_gd);
		this.initView();
		this.initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including after the payment screen closes, so the
		// unpaid-order state is reloaded each time.
		queryOrder();
	}

	private void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.business_increase).setOnClickListener(this);
		findViewById(R.id.business_decreased).setOnClickListener(this);
		findViewById(R.id.order_close).setOnClickListener(this);
		businessName = (TextView) findViewById(R.id.business_name);
		businessPrice = (TextView) findViewById(R.id.business_price);
		businessPeriod = (TextView) findViewById(R.id.business_period);
		businessExpired = (TextView) findViewById(R.id.business_expired);
		businessAmount = (TextView) findViewById(R.id.business_amount);
		phoneNum = (EditText) findViewById(R.id.phone_num);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		phoneTitle = (TextView) findViewById(R.id.phone_title);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		businessName.setText(bean.getName());
		businessPrice.setText(bean.getPrice() + "元/月");
		businessPeriod.setText(period + "个月");
		businessExpired.setText(calculateData(period));
		// Amount is months times the monthly price, so 6 months at 10 per month shows ￥60.
		businessAmount.setText("￥" + (period * bean.getPrice()));
		// Account mode relabels the field as account and enables the input, so the user types the
		// phone that submitOrder will read.
		if (role == null || role.getUserId() == 112) {
			phoneTitle.setText("账号");
			phoneNum.setEnabled(true);
			phoneNum.setHint("请输入手机号");
		}
		if(StringUtil.isMobileNumber(role.getPhone())){
			// A stored flag of 1 hides the whole number; otherwise the middle four digits are
			// masked, so 13812345678 shows as 138****5678.
			if(SharedPreferencesUtil.getInt(mContext,"SENSITIVE_PERMISSIONS" , 0)==1){
				phoneNum.setText("********");
			}else{
				phoneNum.setText(role.getPhone().substring(0,3)+"****"+role.getPhone().substring(7));
			}

		}
	}

	/**
	 * 初始化已存在订单
	 * 
	 * @param bean
	 */
	private void initExistOrder(GenerateOrderBean bean) {
		((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).setVisibility(View.VISIBLE);
		// Only a reply carrying an order number counts as an unpaid order; otherwise the page
		// keeps the period chosen locally.
		if (bean != null && !StringUtil.isEmpty(bean.getOrderNumber())) {
			// Taking the order's period makes the expiry and any later +/- recalculation start
			// from that value.
			period = bean.getPeriod();
			orderNumber = bean.getOrderNumber();
			if(StringUtil.isEmpty(orderNumber)){
				findViewById(R.id.order_close).setVisibility(View.GONE);
			}else {
				findViewById(R.id.order_close).setVisibility(View.VISIBLE);
			}
			// The masking layout is shown over the form and given this activity as its click
			// listener.
			findViewById(R.id.masking_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.masking_layout).setOnClickListener(this);
			findViewById(R.id.order_number_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.order_time_layout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.order_number)).setText(bean.getOrderNumber());
			// Order time is epoch milliseconds, shown in the device's local time.
			final String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(bean.getOrderTime()));
			((TextView) findViewById(R.id.order_time)).setText(date);
			((TextView) findViewById(R.id.business_name)).setText(bean.getOrderName());
			businessPeriod.setText(bean.getPeriod() + "个月");
			// The amount is the server's order price as given, not recomputed from period times
			// price.
			businessAmount.setText("￥" + bean.getOrderPrice());
			businessExpired.setText(calculateData(period));

		}
	}

	/**
	 * 计算到期时间
	 * 
	 * @param period
	 *            期限
	 * @return
	 */
	private String calculateData(int period) {
		// Expiry is today plus period months; Calendar.add clamps the day when the target month is
		// shorter, so a start at month end lands on the last day of the target month.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date date = new java.util.Date(System.currentTimeMillis());
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MONTH, period);
		return format.format(c.getTime());
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// A single commodity line: the business code, a quantity equal to the chosen months, and
		// unit 1.
		OrderCommodityList order = new OrderCommodityList();
		order.setCommodityID(bean.getBusinessCode());// 商品ID
		order.setCommodityNum(period);// 数量
		order.setUnit(1);// 单位
		List<OrderCommodityList> list = new ArrayList<OrderCommodityList>();
		list.add(order);
		String username = null;
		// Normal users pay with their profile phone and no username; in account mode the typed
		// phone and the account name are used.
		if (role != null && role.getUserId() != 112) {
			phone = role.getPhone();
		} else {
			phone = phoneNum.getText().toString().trim();
			username = role.getAccount();
		}
		// A phone that fails the check stops here with a toast, so no request is sent and no
		// progress dialog is shown.
		if (StringUtil.isMobileNumber(phone)) {
			// orderNumber is null unless queryOrder found an unpaid order, in which case that
			// number is sent along; the reply comes back through onGetResult.
			FoundRequestApi.getInstance().submitOrder(this, role.getUserId(), list.size(), username, phone, 1,orderNumber,
					list, this);
			DialogUtil.showProgressDialog(this, "正在提交，请稍后");
		} else {
			ToastUtil.showToast(mContext, "手机号码不正确");
		}
	}

	/**
	 * 取消订单
	 */
	private void cancelDialog() {
		// The dialog is shown first, and then its window content is replaced with the shared
		// exit-dialog layout.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.public_exit_dialog);
		TextView content = (TextView) window.findViewById(R.id.public_exit_content);
		TextView cancle = (TextView) window.findViewById(R.id.public_exit_cancle);
		TextView submit = (TextView) window.findViewById(R.id.public_exit_submit);
		content.setText("确定要取消当前订单？");
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				DialogUtil.showProgressDialog(OnlinePaymentActivityGD.this, "正在取消订单，请稍候...");
				// Closes the order found by queryOrder; a successful reply becomes message 100924.
				FoundRequestApi.getInstance().closeOrder(OnlinePaymentActivityGD.this, orderNumber, OnlinePaymentActivityGD.this);
			}
		});

	}

	/**
	 * 查询是否存在未支付的订单
	 */
	private void queryOrder() {
		((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).setVisibility(View.INVISIBLE);
		// The page stays hidden until initExistOrder makes it visible again after the query reply.
		DialogUtil.showProgressDialog(this, "正在加载，请稍候...");
		FoundRequestApi.getInstance().queryOrder(this, role.getUserId(), bean.getBusinessCode(), this);
	}

	@Override
	public void onGetResult(String callName, String protocal, JSONObject data, int status) throws JSONException {
		try {
			// The progress dialog is closed first for every reply, whether it succeeded or failed.
			DialogUtil.closeProgressDialog();
			// Success needs status 0 and a state of 1. The protocol code then picks the branch,
			// and the same number becomes the message's what value.
			if (status == 0 && data != null) {
				if (data.has("state") && data.getInt("state") == 1) {
					if ("100921".equals(protocal)) {
						final GenerateOrderBean order = JsonUtil.parseObject(data.toString(), GenerateOrderBean.class);
						Message.obtain(mHandler, 100921, order).sendToTarget();
					} else if ("100922".equals(protocal)) {
						final GenerateOrderBean order = JsonUtil.parseObject(data.toString(), GenerateOrderBean.class);
						Message.obtain(mHandler, 100922, order).sendToTarget();
					} else if ("100924".equals(protocal)) {
						Message.obtain(mHandler, 100924).sendToTarget();
					}
				} else if (data.has("msg")) {
					ToastUtil.showToast(mContext, data.getString("msg"));
				} else {
					ToastUtil.showToast(mContext, "数据处理失败!");
				}
			} else if (data != null && data.has("msg")) {
				ToastUtil.showToast(mContext, data.getString("msg"));
			} else {
				ToastUtil.showToast(mContext, "数据处理失败!");
			}
		} catch (Exception e) {
			if (data != null && data.has("msg")) {
				ToastUtil.showToast(mContext, data.getString("msg"));
			} else {
				ToastUtil.showToast(mContext, "数据处理失败!");
			}
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 提交订单
			if (msg.what == 100921 && msg.obj != null && msg.obj instanceof GenerateOrderBean) {
				final GenerateOrderBean order = (GenerateOrderBean) msg.obj;
				// Payment only starts when the reply carries a notify URL.
				if (!StringUtil.isEmpty(order.getNotifyUrl())) {
					payOrder(order);
				}
			} else if (msg.what == 100922) {// 查询订单
				final GenerateOrderBean order = (GenerateOrderBean) msg.obj;
				// initExistOrder accepts a null order and then only reveals the page.
				initExistOrder(order);
			} else if (msg.what == 100924) {// 关闭订单
				ToastUtil.showToast(mContext, "订单已关闭");
				Intent intent = new Intent(mContext, BusinessExpandListActivityGD.class);
				// Opens the list screen with the new-task flag; this screen is not finished here.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				OnlinePaymentActivityGD.this.startActivity(intent);
			}
		}

	};

	/**
	 * 支付订单
	 * 
	 * @param order
	 */
	private void payOrder(GenerateOrderBean order) {
		// Pays only when the order has a digest, a number and a non-negative price; otherwise any
		// server msg is shown.
		if (!StringUtil.isEmpty(order.getOrderDigest()) && !StringUtil.isEmpty(order.getOrderNumber()) && order.getOrderPrice() >= 0) {
			Calendar c = Calendar.getInstance();
			c.setTime(new java.util.Date(order.getOrderTime()));
			// The order time is reformatted as compact yyyyMMddHHmmss for the payment order.
			final String date = new SimpleDateFormat("yyyyMMddHHmmss").format(c.getTime());
			Order payOrder = new Order();
			payOrder.setCID("18");
			payOrder.setMerchant("YOUR_MERCHANT_ID");
			payOrder.setPayMehtod("AliPaySDK");
			payOrder.setServiceID(14);
			payOrder.setOrderID(order.getOrderNumber());
			payOrder.setOrderTime(date);
			// phone is the value set by the last submitOrder call.
			payOrder.setUser(phone);
			payOrder.setPayUser(phone);
			// The amount is passed through unchanged from the server order.
			payOrder.setAmount(order.getOrderPrice());
			payOrder.setPoint(0);
			payOrder.setOrderTitle(order.getOrderName());
			payOrder.setReserve("");
			payOrder.setNotifyURL(order.getNotifyUrl());
			payOrder.setCity("020");
			// The digest is passed exactly as the server returned it.
			payOrder.setDigest(order.getOrderDigest());
			EpaySDK.pay(this, payOrder, true);
		} else if (!StringUtil.isEmpty(order.getMsg())) {
			ToastUtil.showToast(mContext, order.getMsg());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing intent or result extra means nothing is forwarded.
		String result = data != null ? data.getStringExtra("result") : null;
		// Only RESULT_OK with a result other than "7" opens the result screen, which receives the
		// business, the trimmed result code and the order number.
		if (Activity.RESULT_OK == resultCode && result != null && !"7".equals(result.trim())) {
			Intent intent = new Intent(this, PaymentResultActivity.class);
			intent.putExtra("BusinessBean", bean);
			intent.putExtra("resultCode", result.trim());
			intent.putExtra("orderNumber", orderNumber);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View view) {
		// 提交订单
		if (view.getId() == R.id.btn_submit) {
			submitOrder();
		} else if (view.getId() == R.id.business_increase) {
			// Months have no upper bound; the expiry and amount are refreshed on each step.
			period = period + 1;
			businessPeriod.setText(period + "个月");
			businessExpired.setText(calculateData(period));
			businessAmount.setText("￥" + (bean.getPrice() * period));
		} else if (view.getId() == R.id.business_decreased) {
			// Keeps period at 1 or more.
			if (period > 1) {
				period = period - 1;
				businessPeriod.setText(period + "个月");
				businessExpired.setText(calculateData(period));
				businessAmount.setText("￥" + (bean.getPrice() * period));
			}
		}
		else if (view.getId() == R.id.btn_back) {
			finish();
			// The slide-out animation is set right after finish.
			OnlinePaymentActivityGD.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

		} else if (view.getId() == R.id.order_close) {
			cancelDialog();
		}
	}

}
