/*
 * Shows an order passed in the intent as a GenerateOrderBean extra and pays it through EpaySDK
 * when the pay button is pressed. initData fills the price, name and number and takes the payer
 * phone from the "phone" extra, and payOrder builds the payment order from those.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.GenerateOrderBean;
import cn.teltaren.xxt.ui.DataBaseActivity;

import com.chinaMobile.epaysdk.EpaySDK;
import com.chinaMobile.epaysdk.entity.Order;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import settings.cn.qtone.xxt.R;

/**
 * 订单详情页面
 */
public class OrderDetailsActivity extends DataBaseActivity {

	private GenerateOrderBean bean;
	private TextView orderPrice;
	private TextView orderName;
	private TextView orderNumber;
    /**
     * Stays empty when the intent has no order extra, and becomes null when the order extra is
     * present but "phone" is not.
     */
    private String phone = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_details);
		orderPrice = (TextView) findViewById(R.id.price);
		orderName = (TextView) findViewById(R.id.order_name);
		orderNumber = (TextView) findViewById(R.id.order_number);
		findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button does nothing until initData has loaded an order.
				if(bean!=null){
				payOrder(bean);
				}
			}
		});
		this.initData();
	}

	private void initData() {
		if (getIntent().hasExtra("GenerateOrderBean")) {
			bean = (GenerateOrderBean) getIntent().getSerializableExtra("GenerateOrderBean");
			if (bean != null) {
				// The price is stored in hundredths and shown as a float, so 1250 displays as
				// 12.5.
				orderPrice.setText(bean.getOrderPrice()*0.01f + "");
				orderName.setText(bean.getOrderName());
				orderNumber.setText(bean.getOrderNumber());
			}
			phone =  getIntent().getStringExtra("phone");
		}

	}

	/**
	 * 支付订单
	 * 
	 * @param order
	 */
	private void payOrder(GenerateOrderBean order) {
		// Pays only when the order has a digest, a number and a non-negative price; otherwise the
		// server msg, if any, is shown.
		if (!StringUtil.isEmpty(order.getOrderDigest()) && !StringUtil.isEmpty(order.getOrderNumber()) && order.getOrderPrice() >= 0) {
			Calendar c = Calendar.getInstance();
			c.setTime(new java.util.Date(order.getOrderTime()));
			final String date = new SimpleDateFormat("yyyyMMddHHmmss").format(c.getTime());
			Order payOrder = new Order();
			payOrder.setCID("18");
			payOrder.setMerchant("YOUR_MERCHANT_ID");
			// 可能是支付宝或者是微信
			payOrder.setPayMehtod("AliPaySDK,WeiXinSDK");
			payOrder.setServiceID(14);
			payOrder.setOrderID(order.getOrderNumber());
			payOrder.setOrderTime(date);
			payOrder.setUser(phone);
			payOrder.setPayUser(phone);
			// The amount stays in the stored hundredths unit; only the display divides by 100.
			payOrder.setAmount(order.getOrderPrice());
			payOrder.setPoint(0);
			payOrder.setOrderTitle(order.getOrderName());
			payOrder.setReserve("");
			// The notify URL is the fixed string "epay" here, not a value taken from the order.
			payOrder.setNotifyURL("epay");
			payOrder.setCity("020");
			payOrder.setDigest(order.getOrderDigest());
			EpaySDK.pay(this, payOrder, true);
		} else if (!StringUtil.isEmpty(order.getMsg())) {
			ToastUtil.showToast(mContext, order.getMsg());
		}
	}

}
