/*
 * Shows the outcome of a business order payment and reports it to the server. onCreate binds the
 * views, fills them from the intent extras, hides the content and starts the report. Only a
 * "resultCode" of "2" counts as success. Success also sends a cents record request, and a dialog
 * opens when the reply carries isAddCent equal to 1. The buttons and back navigation branch on the
 * same code. The report's own callback ignores the reply, and a 5-second timer restores the
 * content.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.Enum.TaskIDEnum;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.ui.DataBaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 订购结果页
 */
public class PaymentResultActivity extends DataBaseActivity implements View.OnClickListener, IApiCallBack {

	private TextView title = null;

	private ImageView resultIcon = null;

	private TextView resultHint = null;

	private TextView resultText = null;

	private TextView orderName = null;

	private TextView orderID = null;

	private TextView btnLeft = null;

	private TextView btnRight = null;
	
	private ImageView btn_back = null;

	private String orderNumber = null;

	private String resultCode = null;

	private BusinessBean bean = null;

	/**
	 * Must run after initView because it writes into the bound views. Success needs both extras
	 * present and the trimmed code equal to "2". Example: " 2 " trims to "2" and succeeds, while
	 * "1" or a missing extra falls through to the failure layout.
	 */
	private void initData() {
		// 获取列表页传过来orderNumber resultCode bean 并设值
		boolean intentData = false;
		Intent intent = getIntent();
		orderNumber = intent.getStringExtra("orderNumber");
		// Both extras are required. With only one of them present, bean stays null and the failure
		// layout is shown.
		if (intent.hasExtra("resultCode") && intent.hasExtra("BusinessBean")) {
			resultCode = intent.getStringExtra("resultCode").trim();
			bean = (BusinessBean) intent.getSerializableExtra("BusinessBean");
			orderName.setText("订单业务名称：" + bean.getName());
			if ("2".equals(resultCode)) {// 支付成功
				intentData = true;
				title.setText("支付成功");
				resultText.setText("支付成功");
				resultIcon.setImageResource(R.drawable.pay_result_success);
				resultHint.setText("订购成功的业务可以在对应角色的“订购记录”中进行查看");
				orderID.setVisibility(View.GONE);
				btnLeft.setVisibility(View.GONE);
				btnRight.setText("确定");
				// requestCents reads the business code from bean, so it can only run after bean is
				// assigned above.
				requestCents();//请求积分
			}
		}
		// 获取不到预传值或支付失败时
		if (!intentData) {
			title.setText("支付失败");
			resultText.setText("抱歉，订购失败");
			resultIcon.setImageResource(R.drawable.pay_result_fail);
			resultHint.setTextColor(getResources().getColor(R.color.white));
			resultHint.setBackgroundColor(getResources().getColor(R.color.lightgrey));
			resultHint.setText("如有疑问请联系代理商或在“和教育客户端”的“在线客服”中进行留言");
			// On failure btnLeft stays visible with this label, and onClick turns it into
			// finish().
			btnLeft.setText("重新订购");
			orderID.setVisibility(View.GONE);
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		resultIcon = (ImageView) findViewById(R.id.result_icon);
		resultHint = (TextView) findViewById(R.id.result_hint);
		resultText = (TextView) findViewById(R.id.result_text);
		orderName = (TextView) findViewById(R.id.order_name);
		orderID = (TextView) findViewById(R.id.order_id);
		btnLeft = (TextView) findViewById(R.id.btn_left);
		btnRight = (TextView) findViewById(R.id.btn_right);
		btn_back=(ImageView)findViewById(R.id.btn_back);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	/**
	 * 请求订单的积分领取
	 */
	private void requestCents() {
		// The command "100115" is also the tag the callback checks. classId is fixed at 0 and
		// taskId comes from OPENBUSINESS.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "100115");
		param.put("classId", 0);
		param.put("taskId", TaskIDEnum.OPENBUSINESS.getTaskId());
		param.put("businessCode", bean.getBusinessCode());

		CentsRequestApi centsRequestApi = CentsRequestApi.getInstance();
		centsRequestApi.centsRecord(PaymentResultActivity.this, param, new IApiCallBack() {

			@Override
			public void onGetResult(String key, String tag, JSONObject json, int errorCode) throws JSONException {

				try {
					// The dialog opens only when errorCode is not 1, the tag matches the command
					// and isAddCent equals 1. Every other reply is ignored.
					if (errorCode != 1) {
						if (json != null && "100115".equals(tag)) {

							if (json.has("isAddCent")) {
								if (1 == json.getInt("isAddCent")) {
									showDialog();
								}
							}
						}
					}
				} catch (Exception e) {
					// Parsing errors are only printed, so the user sees no dialog.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 显示赠送成功dialog
	 */
	private void showDialog() {

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced, so the custom layout goes in
		// after AlertDialog builds its own content.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.obtain_cents_dialog);
		// The dialog cannot be dismissed by touch or back, so the left button is the only way to
		// close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		window.findViewById(R.id.dialogLeftBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 上报支付结果
	 */
	private void uploadPaymentResult() {
		// Status 0 is reported for success and 1 for anything else, including a missing
		// resultCode.
		DialogUtil.showProgressDialogCancle(mContext, "正在处理订单，请稍后...");
		if ("2".equals(resultCode)) {// 支付成功
			FoundRequestApi.getInstance().reportPayResult(mContext, orderNumber, 0, this);
		} else {// 支付失败或没有返回值
			FoundRequestApi.getInstance().reportPayResult(mContext, orderNumber, 1, this);
		}
		// After 5000 ms the progress dialog closes and the root content becomes visible again,
		// whether or not the report has answered, because the callback does nothing.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				DialogUtil.closeProgressDialog();
				View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
				contentView.setVisibility(View.VISIBLE);
			}
		}, 5000);
	}

	/**
	 * Receives the reportPayResult reply, which is discarded.
	 */
	@Override
	public void onGetResult(String key, String tag, JSONObject json, int errorCode) throws JSONException {
	}

	@Override
	public void onBackPressed() {
		// On success, back first opens the business list in a new task and then finishes through
		// the normal back handling.
		if ("2".equals(resultCode)) {
			Intent intents = new Intent(mContext, BusinessExpandListActivityGD.class);
			intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intents);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			if ("2".equals(resultCode)) {// 支付成功，查看相应业务订单
				Intent intent = new Intent(mContext, BusinessOrderListActivity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
			} else {// 支付不成功，重回订购页
				finish();// 关闭当前支付结果界面,返回上一页
			}

		} else if (v.getId() == R.id.btn_right) {
			// The right button opens the business list whatever the result.
			Intent intent = new Intent(mContext,BusinessExpandListActivityGD.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}else if (v.getId() == R.id.btn_back) {
			// On success the back icon opens the list without finishing this screen. Otherwise it
			// calls the superclass back handler and bypasses this class's override.
			if ("2".equals(resultCode)) {
				Intent intents = new Intent(mContext, BusinessExpandListActivityGD.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intents);
			}else{
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_result);
		initView();
		initData();
		// Hides the whole layout until uploadPaymentResult's delayed task makes it visible.
		View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		contentView.setVisibility(View.INVISIBLE);
		uploadPaymentResult();
	}
}
