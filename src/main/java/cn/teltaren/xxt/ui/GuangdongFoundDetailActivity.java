/*
 * Shows one app entry's details from the server and lets the user try it, order it or ask about
 * it. initView reads the intent extras, sends the details request and binds the views. onGetResult
 * picks each reply by errno, stores parsed beans and hands work to handler, whose case 1 runs
 * setData and whose login cases open a browser or an installed app. Trying goes through the
 * privacy dialog to onClink, which picks a web login, an app login or download, or the cloud SDK
 * by type. That type is read from object, then the details bean, with object_tj overriding both.
 */
package cn.teltaren.xxt.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.PrivacyPolicyForwardDialog;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.bean.CpAppEnterResponse;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.FoundCpBusinessCan;
import cn.teltaren.xxt.bean.FoundCpBusinessCanBean;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.bean.StudyCpListBean;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.service.APKDownloadService;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.chinaMobile.MobileAgent;
import com.tencent.mm.sdk.platformtools.Log;
import com.zendeza.cloud.CloudSdk;
import com.zendeza.cloud.util.ShareRequestHandler;

import found.cn.teltaren.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * One instance acts as click listener, as callback for every FoundRequestApi call here, as the
 * privacy dialog's listener and as the cloud SDK's share handler, so all of these flows meet in
 * this activity's fields.
 */
public class GuangdongFoundDetailActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack, PrivacyPolicyForwardDialog.DisAgreeLinstener, ShareRequestHandler{
	private ImageView back;
	private NetworkImageView imageview, bgimage;
	private TextView cpdetailnameview, cpdetailshiheview, cpdetailkaitongview, cpdetailkaitongview2, cpdetailshuomingview,
			cpdetailphoneview, cpdetailkaifaview, cpdetailmianfenview, cpdetailjieshoacontentview;
	/**
	 * Optional beans from the intent extras; when set they supply the type, package name and app
	 * id that onClink uses ahead of mFoundCpDetailsBean.
	 */
	private FoundCpBean object;
	private StudyCpListBean object_tj;
	/**
	 * Stays null until the 10083 reply is parsed, so setData, the handler and onClink do nothing
	 * with it before then.
	 */
	private FoundCpDetailsBean mFoundCpDetailsBean = null;
	private ImageLoader mmimageLoader;
	
	private TextView tiyanview,zhixunview;
	/**
	 * Taken from the "id" extra and used for the details, can-order and login requests and as the
	 * partner value in statistics.
	 */
	private String appid;
	private LinearLayout mlinearlayout;
	private LinearLayout.LayoutParams layoutParams;
	private LinearLayout dinggou;
	private int userId;
	private Context mContext;
	/**
	 * Written by cpLogin before its request so that handler case 4 knows which package and
	 * activity to open once the token arrives.
	 */
	private String pakagename;
	private String startActivity;
	/**
	 * Equals "ToPay" when the screen was opened for payment; the order button then goes straight
	 * to payment with mBusinessBean.
	 */
	private String orderAction = null;
	private BusinessBean mBusinessBean = null;
	private FoundCpBusinessCan mFoundCpBusinessCan;

	public GuangdongFoundDetailActivity() {
		// The loader and userId are captured when the activity is built. userId is read again in
		// onResume, so a later login is seen by the userId == 112 checks in onClick.
		mmimageLoader = RequestManager.getImageLoader();
		userId = BaseApplication.getRole().getUserId();
	}

	/**
	 * Case 1 fills the views, case 4 handles an app login reply and case 7 a web enter reply. The
	 * type comes from object, else the details bean, without the object_tj override used in
	 * onClink; with neither set nothing happens.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int type = 1;
			if (object != null) {
				type = object.getType();
			} else if (mFoundCpDetailsBean != null) {
				type = mFoundCpDetailsBean.getType();
			} else {
				return;
			}
			switch (msg.what) {
				case 1:
					setData();
					break;
				case 4:
					DialogUtil.closeProgressDialog();
					// msg.obj is null when parsing failed in onGetResult; nothing is opened then.
					FoundCpAppLoginResponse mFoundCpAppLoginResponse = (FoundCpAppLoginResponse) msg.obj;
					if (mFoundCpAppLoginResponse == null) {
						break;
					}
					// Type 1 appends the token to the experience URL as a further query parameter,
					// e.g. a URL ending "?a=1" with token T becomes "?a=1&token=T".
					if (type == 1) {
						// 内部打开
						gotoBrowser(mFoundCpDetailsBean.getCxperienceUrl() + "&token=" + mFoundCpAppLoginResponse.getToken(), 1, mFoundCpDetailsBean.getName(), mFoundCpDetailsBean.getId());
					} else if (type == 4) {
						// For type 4 the launch target depends on the package: one package uses
						// the activity saved by cpLogin, one a fixed main activity, and any other
						// the package's default launch.
						if (pakagename.equals("com.istudy.school.add")) {
							IntentUtil.startAPP(mContext, pakagename, startActivity, 1, mFoundCpAppLoginResponse.getToken());
						} else if (pakagename.equals("com.liveaa.yifudao")) {
							IntentUtil.startAPP(mContext, pakagename, "com.liveaa.yifudao.MainActivity", 1, mFoundCpAppLoginResponse.getToken());
						} else {
							IntentUtil.startAPP(mContext, pakagename, 1, mFoundCpAppLoginResponse.getToken());
						}
					} else if (type == 5) {
						// Type 5 always launches the start activity saved by cpLogin.
						IntentUtil.startAPP(mContext, pakagename, startActivity, 1, mFoundCpAppLoginResponse.getToken());
					}
					break;
				case 7:
					DialogUtil.closeProgressDialog();
					CpAppEnterResponse enterResponse = (CpAppEnterResponse) msg.obj;
					if (enterResponse == null) {
						break;
					}
					// Only type 1 acts on an enter reply, opening the returned URL unchanged.
					if (type == 1) {
						gotoBrowser(enterResponse.getUrl(), 1, mFoundCpDetailsBean.getName(), mFoundCpDetailsBean.getId());
					}
					break;
			}
		};
	};
	protected static final int RC_STORAGE = 1003;
	protected static String[] permsStorage = { Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Extras are read before views are bound, so the details request is already sent when binding
	 * starts; its reply arrives in onGetResult.
	 */
	private void initView() {
		mContext = this;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			orderAction = bundle.getString("OrderAction");
			if (orderAction != null && orderAction.equals("ToPay")) {
				mBusinessBean = (BusinessBean) bundle.getSerializable("bean");
			}
			// Without an "id" extra no details request is sent, appid stays null and the details
			// bean is never filled.
			if (bundle.getString("id") != null) {
				appid = bundle.getString("id");
				FoundRequestApi.getInstance().CPDetails(this, appid, this);
			}
			// The "TAG" and "flags" extras both fill object_tj, each from its own key; "flags2"
			// fills object.
			if (bundle.getString("TAG") != null) {
				if (bundle.getSerializable("object_tj") != null) {
					object_tj = (StudyCpListBean) bundle.getSerializable("object_tj");
				}
			}
			if (bundle.getString("flags") != null) {
				if (bundle.getSerializable("object") != null) {
					object_tj = (StudyCpListBean) bundle.getSerializable("object");
				}
			}
			if (bundle.getString("flags2") != null) {
				if (bundle.getSerializable("object_list") != null) {
					object = (FoundCpBean) bundle.getSerializable("object_list");
				}
			}
		}
		back = (ImageView) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		bgimage = (NetworkImageView) findViewById(R.id.guangdong_cp_details_title_bg);
		imageview = (NetworkImageView) findViewById(R.id.guangdong_cpdetail_image_id);
		cpdetailnameview = (TextView) findViewById(R.id.guangdong_cpdetail_name_id);
		cpdetailshiheview = (TextView) findViewById(R.id.guangdong_cpdetail_shihe_id);
		cpdetailkaitongview = (TextView) findViewById(R.id.guangdong_cpdetail_renshu_id);
		cpdetailkaitongview2 = (TextView) findViewById(R.id.guangdong_cpdetail_renshu_id2);
		cpdetailmianfenview = (TextView) findViewById(R.id.guangdong_cpdetail_mianfei_id);
		cpdetailmianfenview.setOnClickListener(this);
		mlinearlayout = (LinearLayout) findViewById(R.id.guangdong_cpdetails_cp_pic_layout);
		cpdetailjieshoacontentview = (TextView) findViewById(R.id.guangdong_cpdetails_jieshao_content_id);
		cpdetailkaifaview = (TextView) findViewById(R.id.guangdong_cpdetails_kaifashang_content_id);
		cpdetailphoneview = (TextView) findViewById(R.id.guangdong_cpdetails_kaifashang_phone_id);
		cpdetailshuomingview = (TextView) findViewById(R.id.guangdong_cpdetails_shuoming_content_id);
		tiyanview = (TextView) findViewById(R.id.cpdetail_tiyan_id);
		tiyanview.setOnClickListener(this);
		dinggou = (LinearLayout) findViewById(R.id.cpdetail_dinggou_id);
		dinggou.setEnabled(true);
		dinggou.setOnClickListener(this);
		zhixunview = (TextView) findViewById(R.id.cpdetail_zhixun_id);
		zhixunview.setOnClickListener(this);
		// role below level 2 cannot try or ask; at level 2 or above, user type 1 loses the order
		// button.
		if (role.getLevel() < 2) {
			tiyanview.setEnabled(false);
			zhixunview.setBackgroundResource(R.drawable.found_red_button2);
			zhixunview.setEnabled(false);
		} else {
			if (role.getUserType() == 1) {
				dinggou.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs through handler message 1 after the details reply; each image loads only when its field
	 * is non-empty and passes UIUtil.isUrl.
	 */
	private void setData() {
		if (mFoundCpDetailsBean != null) {
			if (!StringUtil.isEmpty(mFoundCpDetailsBean.getThumb()) && UIUtil.isUrl(mFoundCpDetailsBean.getThumb())) {
				imageview.setImageUrl(mFoundCpDetailsBean.getThumb(), mmimageLoader);
			}
			if (!StringUtil.isEmpty(mFoundCpDetailsBean.getBgimage()) && UIUtil.isUrl(mFoundCpDetailsBean.getBgimage())) {
				bgimage.setImageUrl(mFoundCpDetailsBean.getBgimage(), mmimageLoader);
			}
			cpdetailnameview.setText(mFoundCpDetailsBean.getName());
			cpdetailshiheview.setText(String.format(getResources().getString(R.string.cplistitem_age_string), mFoundCpDetailsBean.getAges() == null ? "" : mFoundCpDetailsBean.getAges()));
			// A user count of 0 shows "开通人" with no number and hides the second count view; a
			// count of 25 shows "开通25人".
			cpdetailkaitongview.setText("开通" + (mFoundCpDetailsBean.getUsers() == 0 ? "" : mFoundCpDetailsBean.getUsers()) + "人");
			if (mFoundCpDetailsBean.getUsers() == 0) {
				cpdetailkaitongview2.setVisibility(View.GONE);
			} else {
				cpdetailkaitongview2.setVisibility(View.VISIBLE);
			}
			if (mFoundCpDetailsBean.getPrice() != null) {
				if (!mFoundCpDetailsBean.getPrice().equals("0") && mFoundCpDetailsBean.getExperienceType() != 1) {
					if (mFoundCpDetailsBean.getPrice() != null && mFoundCpDetailsBean.getExperienceType() == 2) {
						cpdetailmianfenview.setVisibility(View.VISIBLE);
						cpdetailmianfenview.setText("限时免费");
					} else {
						cpdetailmianfenview.setVisibility(View.VISIBLE);
						cpdetailmianfenview.setText(String.format(getResources().getString(R.string.found_cplist_item_price_string), mFoundCpDetailsBean.getPrice() == null ? "0" : mFoundCpDetailsBean.getPrice()));
					}
				} else {
					cpdetailmianfenview.setVisibility(View.GONE);
				}
			} else {
				cpdetailmianfenview.setVisibility(View.GONE);
			}
			// Runs after the price branches above, so the price label ends hidden in every case.
			cpdetailmianfenview.setVisibility(View.GONE);
			cpdetailjieshoacontentview.setText(mFoundCpDetailsBean.getDesc());
			cpdetailkaifaview.setText(mFoundCpDetailsBean.getProvider());
			cpdetailphoneview.setText(mFoundCpDetailsBean.getServiceTel());
			cpdetailshuomingview.setText(mFoundCpDetailsBean.getDirection());
			if (mFoundCpDetailsBean.getScreenshots() != null) {
				addscreenshots();
			}
			tiyanview.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Adds at most 8 screenshot views: 11 URLs give 8 views, 3 URLs give 3, and an empty array
	 * gives none.
	 */
	private void addscreenshots() {
		final String[] screenshotstring = mFoundCpDetailsBean.getScreenshots();
		int length = 8;
		if (screenshotstring.length <= 8) {
			length = screenshotstring.length;
		} else {
			length = 8;
		}
		for (int i = 0; i < length; i++) {
			NetworkImageView ima = new NetworkImageView(GuangdongFoundDetailActivity.this);
			// The view is added before its params are read, because addView gives it LinearLayout
			// params; the cast below relies on that.
			mlinearlayout.addView(ima);
			ima.setDefaultImageResId(R.drawable.default_image);
			if (!StringUtil.isEmpty(screenshotstring[i]) && UIUtil.isUrl(screenshotstring[i])) {
				ima.setImageUrl(screenshotstring[i], mmimageLoader);
			}
			ima.setScaleType(ImageView.ScaleType.FIT_XY);
			layoutParams = (LinearLayout.LayoutParams) ima.getLayoutParams();
			layoutParams.leftMargin = 10;
			// Width is 2/5 and height 2/3 of the screen width, so a 1080 px wide screen gives 432
			// by 720 px.
			layoutParams.width = getResources().getDisplayMetrics().widthPixels * 2 / 5;
			layoutParams.height = getResources().getDisplayMetrics().widthPixels * 2 / 3;
			ima.setLayoutParams(layoutParams);
			// The index is copied into a final local so each click opens the viewer at its own
			// screenshot with the full URL array.
			final int position = i;
			ima.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					imageBrower(position, screenshotstring);
				}

			});
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			// Back closes the dialog and cancels this context's pending requests before finishing.
			DialogUtil.closeProgressDialog();
            FoundRequestApi.getInstance().CancelRequest(mContext);
			finish();
		} else if (id == R.id.cpdetail_tiyan_id) {
			//判断用户是否登录
			if (userId == 112){
				IntentProjectUtil.startActivityByActionName(GuangdongFoundDetailActivity.this, IntentStaticString.LoginActivityStr);
				return;
			}
			PrivacyPolicyForwardDialog.showPrivacyForwardPolicyDialog(mContext, this);
		} else if (id == R.id.cpdetail_dinggou_id) {
			// The ToPay check comes before the userId check, so payment opens even when userId is
			// 112.
			if (orderAction != null && orderAction.equals("ToPay")) {
				Intent payIntent = new Intent(IntentStaticString.SelectPaymentActivityGDStr);
				payIntent.putExtra("bean", mBusinessBean);
				startActivity(payIntent);
				return;
			}
			//判断用户是否登录
			if (userId == 112){
				IntentProjectUtil.startActivityByActionName(GuangdongFoundDetailActivity.this, IntentStaticString.LoginActivityStr);
				return;
			}
			// User type 1 only gets a toast; other types open the order list for this appid with
			// isApp set.
			if (BaseApplication.getRole().getUserType() == 1) {
				Toast.makeText(mContext, "只有家长角色才可以订购！", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent("gd" + IntentStaticString.BusinessExpandListActivityGDStr);
				intent.putExtra("appId", appid);
				intent.putExtra("isApp", true);
				startActivity(intent);
				// Statistics go out only under the GDXXTPK package; the position argument is "2"
				// for ordering, "3" for asking and "1" in onClink's try flow.
				if(XXTPackageName.GDXXTPK.equals(pkName)){
					sendMessage("study_third_recommendation_button", "2", 1, "2", appid);
					MobileAgent.onEvent(this, "study_third_recommendation_button");
				}
			}
		} else if (id == R.id.cpdetail_zhixun_id) {
			ToastUtil.showToast(mContext,"敬请关注！");
			if(XXTPackageName.GDXXTPK.equals(pkName)){
				sendMessage("study_third_recommendation_button", "2", 1, "3", appid);
				MobileAgent.onEvent(this, "study_third_recommendation_button");
			}
		}

	}
	/**
	 * Saves package and start activity for handler case 4 before requesting an app login, and
	 * shows a cancelable progress dialog.
	 */
	private void cpLogin(String appid,String packname,String startActivityname,int type){
		pakagename = packname;
		startActivity = startActivityname;
		DialogUtil.showProgressDialog(this, "正在登录授权...");
		DialogUtil.setDialogCancelable(true);
		FoundRequestApi.getInstance().AppOnceEnter(this, "" + appid, 2,this);
	}
	private void cpLogin2(String appid,String packname,String startActivityname,int type){
		DialogUtil.showProgressDialog(this, "正在登录授权...");
		DialogUtil.setDialogCancelable(true);
		FoundRequestApi.getInstance().AppOnceEnter(this, appid, 2,this);
	}
	/**
	 * Same dialog as cpLogin but requests the HTML enter and stores nothing.
	 */
	private void cpLogin3(String appid,String packname,String startActivityname,int type){
		DialogUtil.showProgressDialog(this, "正在登录授权...");
		DialogUtil.setDialogCancelable(true);
		FoundRequestApi.getInstance().HtmlOnceEndter(this, appid, 2,this);
	}
	
	/**
	 * Closes the dialog for every reply, then returns quietly if retState is 1, cmd is -1 or
	 * retState is not 0, and shows the server msg when state is not 1; only then does errno choose
	 * the reply type.
	 */
	@Override
	public void onGetResult(String requestTag, String errno, JSONObject json, int retState) {
		DialogUtil.closeProgressDialog();
		if(retState == 1){
			return;
		}
		try {
			if (json.getInt("cmd") == -1) {
				return;
			}
			if (retState != 0) {
				return;
			}
			if (json.getInt("state") != 1) {
				ToastUtil.showToast(mContext, json.getString("msg"));
				return;
			}
			// A parse failure leaves a null obj, which case 4 skips. handleMessage is called
			// directly, so it runs at once on this callback's thread rather than through the
			// queue.
			if ("10084".equals(errno)) {
				FoundCpAppLoginResponse mFoundCpAppLoginResponse;
				try {
					mFoundCpAppLoginResponse = JsonUtil.parseObject(json.toString(), FoundCpAppLoginResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
					mFoundCpAppLoginResponse = null;
				}
				Message msg = new Message();
				msg.what = 4;
				msg.obj = mFoundCpAppLoginResponse;
				handler.handleMessage(msg);

			} else if ("10083".equals(errno)) {
				try {
					// A parse failure here keeps the previous bean, which may still be null;
					// message 1 is posted either way.
					mFoundCpDetailsBean = JsonUtil.parseObject(json.toString(), FoundCpDetailsBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
				// The can-order request is sent only after the details bean is stored, and only
				// when role's level is not 0.
				if(role.getLevel()!=0){
					FoundRequestApi.getInstance().CPBusinessCan(this,appid,this);
				}
			} else if ("10082".equals(errno)) {
				// Same pattern as the login reply, routed to handler case 7.
				CpAppEnterResponse enterResponse  = null;
				try {
					enterResponse = JsonUtil.parseObject(json.toString(), CpAppEnterResponse.class);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
				Message msg = new Message();
				msg.what = 7;
				msg.obj = enterResponse;
				handler.handleMessage(msg);
			}else if ("10090".equals(errno)) {
				//是否可订购
				mFoundCpBusinessCan = JsonUtil.parseObject(json.toString(), FoundCpBusinessCan.class);
				if(mFoundCpBusinessCan!=null&&mFoundCpBusinessCan.getItems()!=null){

					// The order button appears if any item has status 0 and belongTo 0 or below
					// while the details bean has experience type 3; the first match stops the
					// loop.
					for (FoundCpBusinessCanBean foundCpBusinessCanBean : mFoundCpBusinessCan.getItems()) {
					 	if(foundCpBusinessCanBean.getStatus()==0&&foundCpBusinessCanBean.getBelongTo()<=0
								&&mFoundCpDetailsBean!=null&&mFoundCpDetailsBean.getExperienceType()==3){
							dinggou.setVisibility(View.VISIBLE);
							dinggou.setEnabled(true);

							break;
						}
					}
					handler.sendEmptyMessage(5);
				}

			} else if ("50005".equals(errno)) {
				LogUtil.showLog("Dev", json + "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens BrowserActivity in a new task, with the "type" extra fixed at 1 and sharing hidden.
	 */
	private void gotoBrowser(String url, int type, String name, String id) {
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", 1);
		intent.putExtra("title", name);
		intent.putExtra("id", id);
		intent.putExtra("ishideshard", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}
	
	/**
	 * Opens the image pager at the clicked index with all screenshot URLs.
	 */
	private void imageBrower(int position, String[] urls2) {
		// 打开图片查看器
		IntentProjectUtil.startActivityByActionNameStringValue(this, IntentStaticString.ImagePagerActivityStr, "image_index", position, "image_urls", urls2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guangdong_cpdetail_activity);	
		// The loading dialog is shown before initView sends the details request; onGetResult
		// closes it when a reply arrives.
		DialogUtil.showProgressDialog(this, "正在加载数据！");
		initView();
	}
	/**
	 * Opens the found browser by action name with the app id, name and type 1.
	 */
	private void startFoundBrowserActivity(String cpid,String cpname){
		Bundle bundle = new Bundle();
		bundle.putString("id", cpid);
		bundle.putString("name", cpname);
		bundle.putInt("type", 1);
		IntentProjectUtil.startActivityByActionName((Activity)mContext, IntentStaticString.FoundBrowserActivityStr, bundle);
	}

	/**
	 * Decides what trying does. Package, name and start come from object, else the details bean
	 * (start falling back to getStartClass when getStart is empty); with neither set it returns.
	 * object_tj then overrides type, package, name and app id, but not the start activity.
	 */
	@Override
	public void onClink() {
		int type = 1;
		String pakagename=null;
		String cpname=null;
		String startActivityname;
		String tempappid = null;
		if(object != null){
			type = object.getType();
			pakagename = object.getPackagename();
			cpname = object.getName();
			startActivityname = object.getStart();
			tempappid = object.getAppId();
			
		}else if(mFoundCpDetailsBean != null){
			type = mFoundCpDetailsBean.getType();
			pakagename = mFoundCpDetailsBean.getPackagename();
			cpname = mFoundCpDetailsBean.getName();
			startActivityname = TextUtils.isEmpty(mFoundCpDetailsBean.getStart()) ? mFoundCpDetailsBean.getStartClass() : mFoundCpDetailsBean.getStart();
		}else{
			return;
		}
		if(object_tj!=null){
			type = object_tj.getType();
			pakagename = object_tj.getPackagename();
			cpname = object_tj.getName();
			tempappid = object_tj.getAppId();
			Log.i("-----","=========");
		}

		if(type==1){

			// For type 1, app id 945 opens the found browser directly; any other id requests an
			// HTML enter.
			if("945".equals(appid)) {
				startFoundBrowserActivity(appid, cpname);
			}else{
				cpLogin3(appid, "", "", 0);
			}
		}else if(type==4 || type==5){
			// For types 4 and 5, an installed package gets an app login using the bean's app id
			// when one was set, else appid; a missing package starts the download path.
			if(IntentUtil.haveInstallApp(this,pakagename)){ 
				if(pakagename.equals("com.istudy.school.add")){
					startActivityname = "com.istudy.activity.XXTLuanch";
				}
				if(tempappid == null){
					cpLogin(appid,pakagename,startActivityname,type);
				}else{
					cpLogin(tempappid,pakagename,startActivityname,type);
				}
				
				
			}else{
				requestStoragePermissions();
			}
		}else if(type==8){
			// For type 8 this activity is registered as share handler before the SDK starts, with
			// role's user id, "teacher" for user type 1 or "parent" otherwise, and the area.
			CloudSdk.getInstance().setShareRequestHandler(this);
			CloudSdk.getInstance().startWithUserIdAndCityId(this,role.getUserId()+"",
					role.getUserType()==1?"teacher":"parent",
					role.getAreaAbb());
		}
		if(XXTPackageName.GDXXTPK.equals(pkName)){
			sendMessage("study_third_recommendation_button", "2", 1, "1", appid);
			MobileAgent.onEvent(this, "study_third_recommendation_button");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading userId here lets a login done on another screen take effect when this one
		// returns.
		userId = BaseApplication.getRole().getUserId();
		MobileAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		MobileAgent.onPause(this);
	}
	
	/**
	 * With storage permission it starts APKDownloadService with the details bean's URL and name,
	 * as a foreground service from Android O on; without it, it asks, and the annotation re-runs
	 * this method once granted.
	 */
	@AfterPermissionGranted(RC_STORAGE)
	public void requestStoragePermissions() {
		if (EasyPermissions.hasPermissions(mContext, permsStorage)) {
			// Already have permission, do the thing
			Intent intent = new Intent(mContext, APKDownloadService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("downloadUrl", mFoundCpDetailsBean.getUrl());
			intent.putExtra("apkName", mFoundCpDetailsBean.getName());
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				mContext.startForegroundService(intent);
			} else{
				mContext.startService(intent);
			}
		} else {
			// Do not have permissions, request them now
			EasyPermissions.requestPermissions((Activity) mContext, mContext.getResources().getString(cn.teltaren.xxt.R.string.request_permission_storage),
					RC_STORAGE, permsStorage);
		}
	}
	/**
	 * The back key gets the same dialog closing and request cancelling as the back button, then
	 * default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtil.closeProgressDialog();
            FoundRequestApi.getInstance().CancelRequest(mContext);
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	protected void sendMessage(String clikParamete, String type, int portal, String position, String partner){
		if(role == null){
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true, 103, type, "1", clikParamete, portal, position, partner, new IApiCallBack() {
				@Override
				public void onGetResult(String requestTag, String errno, JSONObject json, int retState) {
				}
			});	
		}else{
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, false, 103, type, "1", clikParamete, portal, position, partner, new IApiCallBack() {
				@Override
				public void onGetResult(String requestTag, String errno, JSONObject json, int retState) {
				}
			});	
		}
	}
	@Override
	public boolean share(String title,String content,String imgurl,String kjhuid) {
		// 发送邀请
		Intent intent = new Intent(this,
				SharePopup.class);

		Bundle bundle = new Bundle();
		if (TextUtils.isEmpty(title)
				|| TextUtils.isEmpty(content)) {

			return false;

		}else {
			bundle.putInt("fromType",
					3);
			bundle.putString("content",
					content);

			bundle.putString("title",
					title);
			bundle.putString("imageUrl",
					imgurl);
			bundle.putString("url",
					kjhuid);
			intent.putExtras(bundle);
			startActivity(intent);
			return true;
		}


	}
}
