package cn.teltaren.xxt.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.BannerRedirectBean;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.service.APKDownloadService;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

public class BannerRedirect implements IApiCallBack {

	private Activity mContext;
	/**
	 * Set by the download dialog's confirm button and read by requestStorageDownloadPermissions,
	 * which may run after the click once permission is granted.
	 */
	private String downloadurl;
	private String contentDisposition;

	/**
	 * 请求存储读取权限
	 */
	protected String[] permsStorage = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
	protected final int RC_DOWNLOAD_STORAGE = 1003;

	public BannerRedirect(Activity context, String appServiceUrl) {
		mContext = context;

		// The request starts here, so creating an instance is enough to trigger the redirect.
		// onGetResult closes this dialog.
		DialogUtil.showProgressDialog(mContext, "请稍后...");
		FoundRequestApi.getInstance().RequestBannerAddress(mContext,
				appServiceUrl, this);
	}
	
	private void createDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// The layout is set after show(), because an AlertDialog builds its own content when first
		// shown and would replace it.
		window.setContentView(R.layout.ad_dialog);
		ImageView image = (ImageView) window.findViewById(R.id.image);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	private void exchangeCents(){
		IntentProjectUtil.startActivityByActionName(mContext, IntentStaticString.GDCentsExchangeActivity);
	}
	

	private void gotoflashView(String appServiceUrl) {
		try {
			// The string is used as an intent action. For example, openPageName Foo gives action
			// gdFoo, and if no activity declares it, startActivity throws and the exception is
			// only printed.
			Intent intent = new Intent(appServiceUrl);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleResult(BannerRedirectBean banner) {
		if(banner!=null){
			// Type 0 needs a non-empty URL. Type 0 with an empty URL does nothing.
			if(banner.getType()==0&&!StringUtil.isEmpty(banner.getUrl())){
				Intent intent = new Intent(mContext, BrowserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", banner.getUrl());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}else if(banner.getType()==1){
				// An installed app is started with the banner's start and token. Otherwise a
				// download is offered, but only when a download URL exists.
				if(IntentUtil.haveInstallApp(mContext, banner.getPackagename())){
					IntentUtil.startAPP(mContext, banner.getPackagename(), banner.getStart(), 1, banner.getToken());
				}else{
					if(!StringUtil.isEmpty(banner.getDownloadUrl())){
						// appName is empty here, so the message reads 您还没有安装，是否马上下载安装？ and the
						// service receives an empty apkName.
						showDownloadDialog("", banner.getDownloadUrl());
					}
				}
			}else if(banner.getType()==2){
				String openUrl=banner.getUrl();
		    	if(openUrl.contains("teltaren://")){
		    		 LogUtil.showLog("[app]","本地");
		    		 String jsonString=openUrl.substring(8, openUrl.length());
		    		 try {
		    			 jsonString=CustomDES3Util.decode(jsonString);
						String openPageName=JsonUtil.getElementFromJson(jsonString, "openPageName");
						if(openPageName!=null&&openPageName.length()!=0){
							// The points store is not started directly; its activation state is
							// checked first.
							if("GDCentsExchangeActivity".equals(openPageName)){
								//积分商店
								isOpenCentsStore();
							}else{
								gotoflashView("gd"+openPageName);
			    			}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
			}
		}
		
	}
	
	private void isOpenCentsStore(){
		DialogUtil.showProgressDialog(mContext, "请稍后...");
		CentsRequestApi.getInstance().centsStoreActive(mContext, new IApiCallBack() {
			
			@Override
			public void onGetResult(String requestId, String errorCode, JSONObject data,
					int compelete) throws JSONException {
				DialogUtil.closeProgressDialog();
				// A reply without featureActivateType does nothing. A value of 1 means the store
				// is not opened and shows the ad dialog, 2 opens the exchange page, and anything
				// else shows a toast.
				if(compelete == 0 && null != data){
					try {
						if(data.has("featureActivateType")){
							int featureActivateType = data.getInt("featureActivateType");
							if(featureActivateType==1){
								//积分商城没有开通
								createDialog();
							}else if(featureActivateType==2){
								//数据正常
								exchangeCents();
							}else {
								ToastUtil.showToast(mContext, "数据出错了");
							}
						}
					} catch (Exception e) {
						ToastUtil.showToast(mContext, "数据出错了");
					}
				}
			}
		});
	}

	private void showDownloadDialog(final String appName, final String url) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.common_dialog);
		TextView content = (TextView) window.findViewById(R.id.dialog_content);
		TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);
		TextView btn_confirm = (TextView) window
				.findViewById(R.id.btn_confirm);
		btn_confirm.setText("下载安装");
		content.setText("您还没有安装" + appName + "，是否马上下载安装？");
		// Lets long messages scroll inside the fixed dialog layout.
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				// Stored in fields because the permission method takes no arguments and may be
				// called again after the grant.
				downloadurl = url;
				contentDisposition = appName;
				requestStorageDownloadPermissions();
			}
		});
	}

	@Override
	public void onGetResult(String requestId, String errorCode, JSONObject data,
			int compelete) throws JSONException {
		DialogUtil.closeProgressDialog();
		try {
			if (compelete == 0 && null != data) {
				BannerRedirectBean bean = JsonUtil.parseObject(data.toString(),
						BannerRedirectBean.class);
				handleResult(bean);
			} else {
				// A failed request with null data throws here and falls into the catch, so the
				// user still sees 请求失败.
				if(data.has("msg")){
					ToastUtil.showToast(mContext, data.getString("msg"));
				}else{
					ToastUtil.showToast(mContext, "请求失败");
				}
			}
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "请求失败");
		}
	}

	/**
	 * EasyPermissions calls a method with this annotation once request code RC_DOWNLOAD_STORAGE is
	 * granted, so the download resumes with the stored fields.
	 */
	@AfterPermissionGranted(RC_DOWNLOAD_STORAGE)
	public void requestStorageDownloadPermissions() {
		if (EasyPermissions.hasPermissions((Context) mContext, permsStorage)) {
			Intent intent = new Intent(mContext, APKDownloadService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("downloadUrl", downloadurl);
			intent.putExtra("apkName", contentDisposition);
			// On Android 8.0 and later the service is started as a foreground service, which
			// obliges it to call startForeground soon after starting.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mContext.startForegroundService(intent);
			} else {
				mContext.startService(intent);
			}
		} else {
			EasyPermissions.requestPermissions(mContext, mContext.getResources().getString(R.string.request_permission_storage),
					RC_DOWNLOAD_STORAGE, permsStorage);
		}
	}

}
