/*
 * Runs a checkout screen: it reads an Order from the launching Intent, asks EpaySDKService to
 * create a payment order, and lists the returned pay servers. On the pay button it fetches the
 * submit content for the chosen server, caches it, and hands it to the H5 web activity, the Alipay
 * PayTask on a worker thread, the WeChat API or the UnionPay plugin. Results come back three ways:
 * MyHandler messages for Alipay, onNewIntent extras for WeChat, and onActivityResult for H5 and
 * UnionPay. Each path that finishes goes through sendResponse. mSelectIndex, mPayMehtodList and
 * the two sparse caches are keyed by list position and shared by pay and gotoPay, so updateView
 * must have run before pay does anything.
 */
package com.chinaMobile.epaysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chinaMobile.epaysdk.entity.Order;
import com.chinaMobile.epaysdk.entity.PayServer;
import com.chinaMobile.epaysdk.entity.PaymentOrder;
import com.chinaMobile.epaysdk.entity.Result;
import com.chinaMobile.epaysdk.service.EpaySDKService;
import com.chinaMobile.epaysdk.service.ServiceCompleteInterface;
import com.chinaMobile.epaysdk.ui.BaseInfoView;
import com.chinaMobile.epaysdk.ui.EpayChargeInfoView;
import com.chinaMobile.epaysdk.ui.EpayNormalInfoView;
import com.chinaMobile.epaysdk.util.CommonUtil;
import com.chinaMobile.epaysdk.util.DataHandler;
import com.chinaMobile.epaysdk.util.EpayJsonHandler;
import com.chinaMobile.epaysdk.util.Mresource;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * <b>支付MVC结构中的C层</b>
 * </p>
 * <p>
 * Epay SDK的入口Activity。该Activity负责处理支付MVC结构中的C层。
 * 通过Intent的param Bundle传入Order对象，可选的direct标识控制支付宝失败时是否直接返回。
 * </p>
 * 
 * @see Order
 */
public class CMEpayActivity extends Activity {
	/**
	 * 支付宝支付后返回本Activity的标识
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * H5支付通用的Activity跳转标识，用以接收结果回传
	 */
	private static final int REQUEST_CODE_H5 = 5;

	/**
	 * 支付方式类型
	 */
	private static final int PAY_METHOD_H5 = 2;
	/**
	 * gotoPay sends both PAY_METHOD_H5 and PAY_METHOD_PHONE servers to the web activity; any other
	 * method value falls through to matching on the server id.
	 */
	private static final int PAY_METHOD_PHONE = 3;
	private static final int PAY_METHOD_APP = 17;

	/**
	 * Orders Info:<br>
	 * param order-> {@link Order}
	 */
	private Order mOrder;
	/**
	 * Filled from the server reply in createPaymentOrder; pay returns at once while it is null, so
	 * nothing can be paid until that request succeeds.
	 */
	private PaymentOrder mPaymentOrder;
	/**
	 * Read from the "direct" extra and consulted only when Alipay returns status "4000", to decide
	 * whether to finish with failure code 5.
	 */
	private boolean mDirect = false;

	/**
	 * View in layout
	 */
	private ViewGroup mInfoGroup;
	private Button mPayButton;
	private TextView mTitleTextView;
	private RelativeLayout mLoadingLayout;
	private Handler mHandler;
	private ListView mPaymethodListView;
	private PaymethodAdapter mAdapter;
	/**
	 * Starts as the immutable empty list and is replaced by updateView with the server list;
	 * positions in it are the keys of the two caches below.
	 */
	private List<PayServer> mPayMehtodList = Collections.emptyList();
	private BaseInfoView mBaseInfoView;
	/**
	 * Set true on the Alipay worker thread and cleared in the Alipay and IPOS result handlers;
	 * while it is true, back() ignores both the back key and the back icon.
	 */
	private boolean mIsLoading;
	/**
	 * Stays -1 until updateView selects position 0; list clicks then overwrite it with the clicked
	 * position.
	 */
	private int mSelectIndex = -1;
	/**
	 * Cache of submit_content strings per list position, created on the first successful pay
	 * reply, so a second tap on the same method skips the network.
	 */
	private SparseArray<String> mPayInfoArray;
	/**
	 * submit_type per list position, filled together with mPayInfoArray; gotoPay reads it with -99
	 * as the default for a missing position.
	 */
	private SparseIntArray mPayInfoSubmitTypeArray;

	/**
	 * Code later returned in the "result" extra. 0 means the last server call succeeded, 2 paid, 5
	 * failed and 7 cancelled by the user, as the descriptions set with them show.
	 */
	private int mResultCode = 0;
	private String mResultDesc;

	/**
	 * 微信支付成功
	 */
	private static final int WECHAT_RESULT_CODE_SUCCESS = 0;
	/**
	 * 微信支付失败
	 */
	private static final int WECHAT_RESULT_CODE_FAIL = -1;
	/**
	 * 用户取消微信支付
	 */
	private static final int WECHAT_RESULT_CODE_CANCEL = -2;

	/**
	 * 按钮的点击监听
	 */
	private View.OnClickListener mPayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pay(v);
		}
	};

	/**
	 * Carries the Alipay result from the worker thread to the main thread; the weak reference lets
	 * the activity be collected if it goes away first, in which case the message is dropped.
	 */
	public static final class MyHandler extends Handler {
		private WeakReference<CMEpayActivity> mWeakReference;

		public MyHandler(CMEpayActivity instance) {
			mWeakReference = new WeakReference<CMEpayActivity>(instance);
		}

		@Override
		public void handleMessage(Message msg) {
			CMEpayActivity instance = mWeakReference.get();

			if (instance == null) {
				return;
			}

			switch (msg.what) {
			case SDK_PAY_FLAG:
				instance.handlerAlipayResult((String) msg.obj);
				break;
			default:
			}
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because loadData and its callbacks use mLoadingLayout,
		// mInfoGroup and mAdapter, which initView assigns.
		initView();
		loadData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// WeChat results arrive here as a new intent to this activity rather than through
		// onActivityResult.
		parseNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/////////////////////////////////////////////////////////////init////////////////////////////////////////////////////////////////

	private void initView() {
		int layoutId = Mresource.getIdByName(getApplication(), "layout",
				"pay_main");
		int loadingId = Mresource.getIdByName(getApplication(), "id",
				"rl_loading");
		setContentView(layoutId);

		int backId = Mresource.getIdByName(getApplication(), "id", "iv_back");
		int payButtonId = Mresource.getIdByName(getApplication(), "id",
				"btn_pay");
		int infoGroupId = Mresource.getIdByName(getApplicationContext(), "id",
				"fl_info_group");
		int titleId = Mresource.getIdByName(getApplicationContext(), "id",
				"tv_title");

		mLoadingLayout = (RelativeLayout) findViewById(loadingId);
		// Semi-transparent overlay that showLoading puts over the content while requests run.
		mLoadingLayout.setBackgroundColor(Color.parseColor("#AA000000"));
		mPayButton = (Button) findViewById(payButtonId);
		mInfoGroup = (ViewGroup) findViewById(infoGroupId);
		mTitleTextView = (TextView) findViewById(titleId);

		mTitleTextView.setText("收银台");

		mIsLoading = false;

		ImageView backImageView = (ImageView) findViewById(backId);
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		// List 列表的初始化
		int listId = Mresource.getIdByName(getApplication(), "id",
				"lv_pay_mehtod");
		mPaymethodListView = (ListView) findViewById(listId);
		// Single choice mode lets updateView mark the default row as checked; the click listener
		// below keeps mSelectIndex in step with the checked row.
		mPaymethodListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mAdapter = new PaymethodAdapter(CMEpayActivity.this, mPayMehtodList);
		mPaymethodListView.setAdapter(mAdapter);
		mPaymethodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSelectIndex = position;
			}
		});
		mPayButton.setOnClickListener(mPayClickListener);

		// Created on the main thread, so messages posted from the Alipay thread are handled there.
		mHandler = new MyHandler(this);
	}

	/**
	 * 初始化基本订单数据。
	 * 
	 * @param order
	 * @see Order
	 */
	private void initBaseInfoView(Order order) {
		if (order != null) {
			// A service ID of 0 selects the charge-style info view and any other value the normal
			// view; either view is added once to mInfoGroup and later refreshed by updateView.
			if (order.getServiceID() == 0) {
				mBaseInfoView = new EpayChargeInfoView(CMEpayActivity.this);
			} else {
				mBaseInfoView = new EpayNormalInfoView(CMEpayActivity.this);
			}
			mBaseInfoView.setData(order);
			mInfoGroup.addView(mBaseInfoView);
		}
	}

	private void loadData() {

		// Without the extra, mDirect stays false.
		if (getIntent().hasExtra("direct")) {
			mDirect = getIntent().getBooleanExtra("direct", false);
		}

		Bundle bundle = getIntent().getBundleExtra("param");
		// With no "order" in the param bundle nothing loads: the list stays empty and pay returns
		// early because mOrder is null.
		if (bundle != null && bundle.containsKey("order")) {
			mOrder = (Order) bundle.getSerializable("order");

			if (mOrder != null) {
				initBaseInfoView(mOrder);
				createPaymentOrder(mOrder);
			}

		}

	}

	/**
	 * 网路连接，创建订单。
	 * 
	 * @param order
	 */
	private void createPaymentOrder(Order order) {
		// Without network the request is never sent and mPaymentOrder stays null, so no pay
		// methods appear until the activity is created again.
		if (!CommonUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, "无网络链接，请检查网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		showLoading();

		EpaySDKService service = EpaySDKService.getInstance();

		service.getEpayOrderString(order, new ServiceCompleteInterface() {

			@Override
			public void onSuccess(JSONObject result) {
				hideLoading();
				mPaymentOrder = EpayJsonHandler.jsonToPaymentOrder(result);
				// A non-zero result keeps the list empty and only shows the server's description;
				// the code and text stay stored in the fields.
				mResultCode = mPaymentOrder.getResult();
				mResultDesc = mPaymentOrder.getDesc();
				if (mResultCode == 0) {
					updateView();
				} else {
					Toast.makeText(CMEpayActivity.this, mResultDesc,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(int errorCode, JSONObject rawResult) {
				hideLoading();
				Toast.makeText(CMEpayActivity.this, "网络链接失败，请稍后再试",
						Toast.LENGTH_SHORT).show();

				// Code 5 and its description are stored, but nothing here finishes the activity.
				mResultCode = 5;
				mResultDesc = "创建订单支付失败，网络链接错误";
			}
		});

	}

	// ///////////////////////////////////////// hide/ show for view /////////////////////////////////
	private void showLoading() {
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoading() {
		if (mLoadingLayout != null) {
			mLoadingLayout.setVisibility(View.GONE);
		}
	}

	private void showToast(String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	// ///////////////////////// hide/ show for view ////////////////////////////

	private void back() {
		// Ignored while an Alipay call is in progress; otherwise the activity finishes with code
		// 7, even after an earlier failed attempt.
		if (!mIsLoading) {
			mResultCode = 7;
			mResultDesc = "用户取消支付";
			sendResponse(mResultCode, mResultDesc);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 拦截back键

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			back();
			// Consuming the key stops the default finish, so the caller always gets its result
			// intent from sendResponse.
			return true;// 拦截事件
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called only when the order reply has result 0. Selects the first row by default; with an
	 * empty server list nothing is checked, and pay then returns early.
	 */
	private void updateView() {
		if (mPaymentOrder != null) {
			mBaseInfoView.setData(mPaymentOrder);

			mPayMehtodList = mPaymentOrder.getPayServerList();
			mAdapter.update(mPayMehtodList);

			mSelectIndex = 0;
			// 设置默认选中
			mPaymethodListView.setItemChecked(mSelectIndex, true);
		}
	}

	/**
	 * <p>
	 * <b>联网下单获取到订单数据以后并不直接拉起支付方式</b>
	 * </p>
	 * 
	 * <p>
	 * 该方法先查本地缓存的支付数据，没有则联网获取所选支付方式的支付数据，
	 * 然后拉起相应的支付方式进行下一步支付。
	 * </p>
	 * 
	 * @see ServiceCompleteInterface
	 * @param view
	 */
	public void pay(final View view) {
		if (!CommonUtil.isNetworkAvailable(CMEpayActivity.this)) {
			Toast.makeText(this, "无网络链接，请检查网络设置", Toast.LENGTH_SHORT).show();
			return;
		}

		if (mOrder == null || mPaymentOrder == null) {
			// TODO 错误的接口调用
			return;
		}

		// Returns without a message, leaving the button clickable, when there is no server to pay
		// with.
		if (mPayMehtodList == null || mPayMehtodList.size() == 0
				|| mSelectIndex > mPayMehtodList.size()) {
			// TODO payserver non exists
			return;
		}
		// Stays disabled until the server replies, so repeated taps cannot start parallel pay
		// requests for the same order.
		view.setClickable(false);// 禁止再次点击
		// 查本地
		if (mPayInfoArray != null
				&& mPayInfoArray.indexOfKey(mSelectIndex) > -1) {
			gotoPay(mSelectIndex);
			// OPTIMIZE 恢复点击，此处需要修改，在联网中返回处理
			view.setClickable(true);// 允许再次点击
		}// 查网络
		else {
			PayServer server = mPayMehtodList.get(mSelectIndex);

			showLoading();
			EpaySDKService service = EpaySDKService.getInstance();
			// The request carries the caller's CID, the payment order id from createPaymentOrder
			// and the chosen server id.
			service.pay(mOrder.getCID(), mPaymentOrder.getPayOrderID(),
					server.getPSvrId(), new ServiceCompleteInterface() {

						@Override
						public void onSuccess(JSONObject result) {

							mResultCode = EpayJsonHandler.safeGetInt(result,
									"result");
							mResultDesc = EpayJsonHandler.safeGetString(result,
									"desc");

							if (mResultCode == 0) {// 成功返回data
								String content = EpayJsonHandler
										.safeGetString(result,
												"submit_content");
								int type = EpayJsonHandler.safeGetInt(result,
										"submit_type");

								if (mPayInfoArray == null) {
									mPayInfoArray = new SparseArray<String>();
								}

								if (mPayInfoSubmitTypeArray == null) {
									mPayInfoSubmitTypeArray = new SparseIntArray();
								}
								// Cached by list position, not by server id, so an entry matches
								// only the list that updateView installed.
								mPayInfoArray.put(mSelectIndex, content);
								mPayInfoSubmitTypeArray.put(mSelectIndex, type);
								// gotoPay hides the loading overlay itself, so only the error
								// branches below hide it here.
								gotoPay(mSelectIndex);
							} else {
								hideLoading();
								Toast.makeText(CMEpayActivity.this, mResultDesc,
										Toast.LENGTH_SHORT).show();
							}

							view.setClickable(true);// 允许再次点击
						}

						@Override
						public void onFail(int errorCode, JSONObject rawResult) {
							Toast.makeText(CMEpayActivity.this, "网络链接失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
							hideLoading();
							mResultCode = 5;
							mResultDesc = "确认订单支付失败，网络链接错误";
							view.setClickable(true);// 允许再次点击
						}
					});
		}
	}

	/**
	 * 拉起微信支付。
	 */
	private void gotoWeChatPay(String content) {
		if (!TextUtils.isEmpty(content)) {
			// genWeChatPayReq builds the request from the submit content; when it yields null,
			// nothing happens and no message is shown.
			PayReq req = DataHandler.genWeChatPayReq(content);

			if (req != null) {
				IWXAPI api = WXAPIFactory.createWXAPI(this, null);
				// Registers the app id taken from the request, then checks that WeChat is
				// installed and supports payment before sending.
				api.registerApp(req.appId);

				if (!api.isWXAppInstalled()) {
					showToast("请安装微信");
				} else if (!api.isWXAppSupportAPI()) {
					showToast("当前微信版本不支持支付功能");
				} else {
					api.sendReq(req);
				}
			}
		}
	}

	/**
	 * 处理微信支付结果。
	 * 
	 * @param resultCode
	 */
	private void handleWeChatPayResult(int resultCode) {
		// Only success finishes the activity, with code 2; cancel and failure only store the
		// description and leave the user on the list to try again.
		switch (resultCode) {
		case WECHAT_RESULT_CODE_SUCCESS:
			mResultDesc = "支付成功";
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			sendResponse(2, mResultDesc);
			break;
		case WECHAT_RESULT_CODE_CANCEL:
			mResultDesc = "用户取消支付";
			break;
		case WECHAT_RESULT_CODE_FAIL:
			mResultDesc = "支付失败";
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Callers pass mSelectIndex as index. H5 and phone methods go to the web view; other servers
	 * are matched by id to Alipay, WeChat or one of the two UnionPay ids, and an unknown id
	 * launches nothing. The overlay is hidden in every case.
	 */
	private void gotoPay(int index) {
		if (mPayInfoArray != null && mPayInfoArray.indexOfKey(index) > -1) {
			String content = mPayInfoArray.get(index);
			// -99 marks a position with no stored submit type.
			int type = mPayInfoSubmitTypeArray.get(index, -99);

			PayServer server = mPayMehtodList.get(mSelectIndex);

			if (server.getPayMethod() == PAY_METHOD_H5
					|| server.getPayMethod() == PAY_METHOD_PHONE) {
				gotoH5Pay(content, type);
			} else {
				if (server.getPSvrId().contentEquals("AliPaySDK")) {// 支持支付宝
					gotoAliPay(content);
				} else if (server.getPSvrId().contentEquals("WeiXinSDK")) {
					gotoWeChatPay(content);
				} else if (server.getPSvrId().contentEquals("SHUnionSDKPay")
						|| server.getPSvrId().contentEquals("GZUnionSDKPay")) {
					gotoUnionPay(content, server.getPSvrId());
				}
			}
		}

		hideLoading();
	}

	private void gotoH5Pay(String content, int type) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		Intent intent = new Intent();
		// The web activity gets the submit content as "url" and the submit type as "pay_type"; its
		// result returns to onActivityResult under REQUEST_CODE_H5.
		intent.setClass(CMEpayActivity.this, CMEpayWebViewActivity.class);
		intent.putExtra("url", content);
		intent.putExtra("pay_type", type);
		startActivityForResult(intent, REQUEST_CODE_H5);
	}

	/**
	 * 银联APP支付，即银联内置支付控件。
	 * 
	 * @param serverId
	 */
	private void gotoUnionPay(String content, String serverId) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		// The transaction number is the text after the first '='. For example "tn=123" gives
		// "123", and "a=1=2" gives "1". Content without '=' leaves tn empty.
		String[] s1 = null;
		s1 = content.split("=");
		String tn = "";
		if (s1 != null && s1.length > 1) {
			tn = s1[1];
		}
		// Its result is read in onActivityResult, which treats every request code other than
		// REQUEST_CODE_H5 as this payment.
		UPPayAssistEx.startPay(CMEpayActivity.this, null, null, tn, "00");

	}

	private void gotoAliPay(String content) {
		final String payInfo = content;
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; mIsLoading is
		// set there and the result string is posted to mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				mIsLoading = true;

				PayTask alipay = new PayTask(CMEpayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/////////////////////////////////////////////////////////// 回调处理//////////////////////////////////////////////////////

	/**
	 * 设置返回结果并结束本Activity
	 * 
	 * @param code
	 * @param desc
	 */
	private void sendResponse(int code, String desc) {
		// The code travels as a string extra, so 2 becomes "2"; RESULT_OK is used for every
		// outcome, so callers must read "result" to tell success from failure.
		Intent intent = new Intent();
		intent.putExtra("result", code + "");
		intent.putExtra("desc", desc);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 支付宝的结果回调
	 * 
	 * @param result
	 *            得到支付宝的结果
	 */
	private void handlerAlipayResult(String result) {
		// Clears the loading flag and re-enables the pay button so the user can retry after any
		// status other than "9000".
		mIsLoading = false;

		mPayButton.setClickable(true);

		Result resultObj = new Result(result);

		String resultStatus = resultObj.resultStatus;

		// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
		if (TextUtils.equals(resultStatus, "9000")) {
			Toast.makeText(CMEpayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
			sendResponse(2, "支付成功");
		} else {
			// 判断resultStatus 为非“9000”则代表可能支付失败
			// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待，但是其他状态 （“其他，如用户取消，网络连接出错”）全部除去 “9000”
			// 之后都是支付失败！！！
			if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(CMEpayActivity.this, "支付结果确认中",
						Toast.LENGTH_SHORT).show();

			}

			// Only with the direct flag does status "4000" finish with code 5; every other status
			// except "9000" leaves the activity open, and "8000" only shows a pending toast.
			if (mDirect && TextUtils.equals(resultStatus, "4000")) {
				sendResponse(5, "支付失败");
				Toast.makeText(CMEpayActivity.this, "支付失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * IPOS支付结果处理。
	 * 
	 * @param data
	 */
	private void handlerIposPayResult(String data) {
		// Checks the data by prefix: "URL:" finishes as success (2), "INFO:" as failure (5); empty
		// data or any other text only re-enables the button.
		mIsLoading = false;

		mPayButton.setClickable(true);

		if (!TextUtils.isEmpty(data)) {
			if (data.startsWith("URL:")) {
				Toast.makeText(CMEpayActivity.this, "支付成功", Toast.LENGTH_SHORT)
						.show();
				sendResponse(2, "支付成功");
			} else if (data.startsWith("INFO:")) {
				sendResponse(5, "支付失败");
				Toast.makeText(CMEpayActivity.this, "支付失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 主要用于微信支付的回调
	 * @param intent
	 */
	private void parseNewIntent(Intent intent) {
		if (intent != null) {
			if (intent.hasExtra("pay_server")) {
				String payServer = intent
						.getStringExtra("pay_server");
				// Stays -1 when the extra is absent, the same value as WECHAT_RESULT_CODE_FAIL.
				int resultCode = -1;
				if (intent.hasExtra("result_code")) {
					resultCode = intent.getIntExtra(
							"result_code", 5);
				}

				// Only the "WeiXinSDK" server is handled; any other pay_server value is ignored.
				if (!TextUtils.isEmpty(payServer)
						&& payServer
								.contentEquals("WeiXinSDK")) {
					handleWeChatPayResult(resultCode);
				}
			}
		}
	}

	/**
	 * H5页面及银联支付的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_H5) {// H5支付回调
			if (data == null) {
				return;
			}
			// Maps the web activity's "resule_code": 0 becomes 2 (paid), 1 becomes 5 (failed), and
			// other values pass through unchanged, giving -1 when the extra is missing.
			int result = data.getIntExtra("resule_code", -1);

			if (result == 0) {
				result = 2;
			} else if (result == 1) {
				result = 5;
			} 
			mResultCode = result;
			mResultDesc = data.getStringExtra("desc");

			String tip = "resultCode = " + mResultCode + " desc = "
					+ mResultDesc;

		} else {
			if (data == null) {
				return;
			}

			// TODO 检查返回错误的情况
			String str = data.getExtras().getString("pay_result");

			if (str.equalsIgnoreCase("success")) {
				mResultCode = 2;
				mResultDesc = "支付成功";
			} else if (str.equalsIgnoreCase("fail")) {
				mResultCode = 5;
				mResultDesc = "支付失败";
			} else if (str.equalsIgnoreCase("cancel")) {
				mResultCode = 7;
				mResultDesc = "用户取消支付";
			}
		}

		// Every result shows its description, but only code 2 finishes; failure and cancel keep
		// the list open for another attempt.
		showToast(mResultDesc);

		if (mResultCode == 2) {
			sendResponse(mResultCode, mResultDesc);
		}
	}

	/**
	 * 用于支付方式的显示
	 *
	 */
	private class PaymethodAdapter extends BaseAdapter {

		/**
		 * 上下文
		 */
		private Context context;

		private List<PayServer> list = Collections.emptyList();

		public PaymethodAdapter(Context context, List<PayServer> data) {
			this.context = context;
			list = data;
		}

		/**
		 *返回支付方式的总数
		 */
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated and looked up once, then reused through the ViewHolder tag on
			// recycled rows.
			if (convertView == null) {
				int layoutId = Mresource.getIdByName(getApplication(), "layout",
						"pay_method_item");
				convertView = LayoutInflater.from(context).inflate(layoutId,
						parent, false);

				int imageId = Mresource.getIdByName(getApplication(), "id",
						"iv_icon");
				int payMethodId = Mresource.getIdByName(getApplication(), "id",
						"tv_pay_method");
				int payDescId = Mresource.getIdByName(getApplication(), "id",
						"tv_pay_desc");
				int checkBoxId = Mresource.getIdByName(getApplication(), "id",
						"cb_menu");

				ImageView logoImg = (ImageView) convertView
						.findViewById(imageId);
				TextView name = (TextView) convertView
						.findViewById(payMethodId);

				holder = new ViewHolder();
				holder.iconImageView = logoImg;
				holder.paymethodNameTextView = name;

				TextView desc = (TextView) convertView.findViewById(payDescId);
				holder.payDescTextView = desc;

				CheckBox checkBox = (CheckBox) convertView
						.findViewById(checkBoxId);
				holder.checkBox = checkBox;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PayServer server = list.get(position);
			holder.paymethodNameTextView.setText(server.getPSvrName());
			holder.payDescTextView.setText(server.getUserGuide());

			// Stays -1 when the server id matches none of the listed values; the icon is then
			// hidden, so a recycled row does not keep an earlier image.
			int drawableId = -1;
			// 根据支付服务标识选择对应的图标
			if (server.getPSvrId().equals("AliPaySDK")) {// 支付宝支付的标识
				drawableId = Mresource.getIdByName(getApplication(),
						"drawable", "alipay");
			} else if (server.getPSvrId().equals("WeiXinSDK")) {// 微信支付的标识
				drawableId = Mresource.getIdByName(getApplication(),
						"drawable", "wechat");
			} else if (server.getPSvrId().equals("SHUnionSDKPay")) {
				drawableId = Mresource.getIdByName(getApplication(),
						"drawable", "union_pay");
			} else if (server.getPSvrId().equals("GZUnionSDKPay")) {
				drawableId = Mresource.getIdByName(getApplication(),
						"drawable", "gz_union_pay");
			} else if (server.getPSvrId().equals("UMWAPPay")) {
				drawableId = Mresource.getIdByName(getApplication(),
						"drawable", "um_wap_pay");
			} else if (server.getPSvrId().equals("SPWAPPay")) {
				drawableId = Mresource.getIdByName(getApplication(),
						"drawable", "sp_wap_pay");
			} else if (server.getPSvrId().equals("CMPayWAPExpress")) {
				drawableId = Mresource.getIdByName(getApplication(),
						"drawable", "cm_pay_wap_expressc");
			} else if (server.getPSvrId().equals("YBWAPPay")) {
				drawableId = Mresource.getIdByName(getApplication(),
						"drawable", "yb_wap_pay");
			}

			if (drawableId != -1) {
				holder.iconImageView.setVisibility(View.VISIBLE);
				holder.iconImageView.setImageResource(drawableId);
			} else {
				holder.iconImageView.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * A null list keeps the current rows; otherwise the adapter switches to the given list.
		 */
		public void update(List<PayServer> list) {
			if (list != null) {
				this.list.clear();
				this.list = list;
			}
		}

		class ViewHolder {
			private ImageView iconImageView;
			private TextView paymethodNameTextView;
			private TextView payDescTextView;
			private CheckBox checkBox;
		}
	}

}
