/*
 * Lets the user choose how to pay for the business passed in the "bean" extra. initViews hides one
 * option according to the business's optPayType, and each remaining option forwards the same bean
 * to its own payment screen. The back button closes the page with a slide-right animation.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import settings.cn.qtone.xxt.R;

/**
 * 该页面的2种支付方式会根据该业务在后台的"允许支付"类型显示
 */
public class SelectPaymentActivityGD extends XXTBaseActivity implements View.OnClickListener {

	private BusinessBean bean = null;

	private View payTypeFare = null;

	private View payTypeOnline = null;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		payTypeFare = findViewById(R.id.payment_type_phone_fare);
		payTypeFare.setOnClickListener(this);
		payTypeOnline = findViewById(R.id.payment_type_online);
		payTypeOnline.setOnClickListener(this);
		//根据业务中的允许支付类型显示 0:隐藏在线支付;2:隐藏话费支付
		if (bean.getOptPayType() == 0) {
			payTypeOnline.setVisibility(View.GONE);
			findViewById(R.id.divide_line).setVisibility(View.GONE);// 分割线消失
		}
		if (bean.getOptPayType() == 2) {
			payTypeFare.setVisibility(View.GONE);
			findViewById(R.id.divide_line).setVisibility(View.GONE);// 分割线消失
		}
		
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.payment_type_phone_fare) {
			Intent intent = new Intent(mContext, BusinessOpenDetailGDActivity.class);
			intent.putExtra("bean", bean);
			startActivity(intent);
		} else if (v.getId() == R.id.payment_type_online) {
			Intent intent = new Intent(mContext, OnlinePaymentActivityGD.class);
			intent.putExtra("bean", bean);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_back) {
			finish();
			// Called after finish() so the closing screen uses the slide-right animation.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_payment_gd);
		Intent intent = getIntent();
		bean = (BusinessBean) intent.getSerializableExtra("bean");
		initViews();
	}
}
