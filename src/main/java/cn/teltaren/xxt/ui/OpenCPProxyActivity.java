/*
 * Opens a CP entry passed in the intent, shows only a blank white screen while it works, and
 * finishes once it has handed off. The bean's type picks the route: a positive type goes straight
 * to loginCp, while any other type first fetches details, copies them into the bean, and then runs
 * the same loginCp path. Network results reach onGetResult, are parsed into beans by callback code
 * and posted to mHandler. mHandler then opens a browser page, launches an installed app, shows a
 * detail screen or starts the APK download service. share forwards share requests from the cloud
 * SDK to a share popup.
 */
package cn.teltaren.xxt.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.bean.CpAppEnterResponse;
import cn.teltaren.xxt.bean.FoundCpAppLoginResponse;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.FoundCpDetailsBean;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.service.APKDownloadService;

import com.zendeza.cloud.CloudSdk;
import com.zendeza.cloud.util.ShareRequestHandler;

import found.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class OpenCPProxyActivity extends XXTBaseActivity implements ShareRequestHandler, IApiCallBack {

	/**
	 * Entry being opened; it is required, and init finishes the screen without it. The details
	 * step may overwrite its fields, and mHandler reads it later, so it is state shared across the
	 * asynchronous steps.
	 */
	private FoundCpBean bean = null;
	/**
	 * Read from the extras with a default of 1 and passed along with both enter requests.
	 */
	private int entrance = 0;
	/**
	 * The pending download's URL and name, set by download() and read by
	 * requestStorageDownloadPermissions, which may run only after a later permission grant.
	 */
	private String downloadurl;
	private String contentDisposition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout view = new LinearLayout(mContext);
		view.setBackgroundColor(Color.WHITE);
		setContentView(view);
		init();
	}

	private void init(){
		Bundle extras = getIntent().getExtras();
		// Every route needs the bean, so missing extras or a missing bean end the screen at once.
		if(extras == null){
			finish();
			return;
		}
		bean = (FoundCpBean) extras.getSerializable("FoundCpBean");
		entrance = extras.getInt("entrance", 1);
		if(bean == null){
			finish();
			return;
		}
		// A type of 0 or less is treated as incomplete; the 10083 handler fills the bean from the
		// fetched details and re-enters loginCp.
		if(bean.getType() > 0){
			loginCp(bean);
		}else{
			DialogUtil.showProgressDialog(mContext, "正在加载中...");
			FoundRequestApi.getInstance().CPDetails(mContext, bean.getId(),this);

		}
	}

	/**
	 * Acts only on types 1, 4, 5 and 8; any other type starts nothing.
	 */
	private void loginCp(FoundCpBean bean){
		if(bean.getType() == 1){
			DialogUtil.showProgressDialog(this, "正在登录授权...");
			DialogUtil.setDialogCancelable(true);
			FoundRequestApi.getInstance().HtmlOnceEndter(this, bean.getId(), entrance,this);
		}else if(bean.getType() == 4 ||bean.getType() == 5 ){

			// Checks getPackagename first and falls back to getPakagename when it is empty.
			if(IntentUtil.haveInstallApp(this, StringUtil.isEmpty(bean.getPackagename())?bean.getPakagename():bean.getPackagename())){
				DialogUtil.showProgressDialog(this, "正在登录授权...");
				FoundRequestApi.getInstance().AppOnceEnter(this,String.valueOf(bean.getId()), entrance,this);
			}else{
				// If the app is not installed, the user is offered a download instead of a login.
				showDownloadDialog(bean.getName(), bean.getUrl(),  bean.getId());
			}
		}else if(bean.getType() == 8){
			// The activity registers as the SDK's share handler before starting it. The role
			// string is "teacher" for user type 1 and "parent" otherwise, along with the user id
			// and area abbreviation.
			CloudSdk.getInstance().setShareRequestHandler(this);
			CloudSdk.getInstance().startWithUserIdAndCityId(this, role.getUserId() + "", role.getUserType() == 1?"teacher":"parent", role.getAreaAbb());
			finish();
		}
	}

	/**
	 * The window content is set after show(), once the dialog has built its own layout, so the
	 * common layout replaces it. Cancel dismisses the dialog and finishes the screen.
	 */
	private void showDownloadDialog(final String name, final String download,final String cpId) {
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.common_dialog);
		final TextView content = (TextView) window.findViewById(R.id.dialog_content);
		final TextView cancleBtn = (TextView) window.findViewById(R.id.btn_cancle);
		final TextView confimBtn = (TextView) window.findViewById(R.id.btn_confirm);
		confimBtn.setText("下载安装");
		content.setText("您还没有安装" + name + "，是否马上下载安装？");
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				finish();
			}
		});
		confimBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// When no download URL is known, details are fetched instead; the 10083 handler
				// then starts the download, because bean's type is already positive.
				if(!StringUtil.isEmpty(download)){
					download(name, download);
				}else{
					DialogUtil.showProgressDialog(mContext, "正在获取下载地址...");
					FoundRequestApi.getInstance().CPDetails(mContext, cpId,OpenCPProxyActivity.this);
				}
			}
		});
	}


	private void download(String cpName,String cpUrl) {
		// An empty URL returns without starting anything.
		if(StringUtil.isEmpty(cpUrl))return;
		// The URL and name are kept in fields because the permission method takes no arguments and
		// may be re-invoked later by the permissions library.
		downloadurl = cpUrl;
		contentDisposition = cpName;
		OpenCPProxyActivity.this.requestStorageDownloadPermissions();
	}

	protected String[] permsStorage = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
	protected final int RC_DOWNLOAD_STORAGE = 1003;

	/**
	 * The annotation makes the permissions library call this method again once request code
	 * RC_DOWNLOAD_STORAGE is granted, so downloadurl and contentDisposition must still hold then.
	 */
	@AfterPermissionGranted(RC_DOWNLOAD_STORAGE)
	public void requestStorageDownloadPermissions() {
		if (EasyPermissions.hasPermissions(OpenCPProxyActivity.this.mContext, permsStorage)) {
			// 有权限按正常逻辑处理
			Intent intent = new Intent(OpenCPProxyActivity.this.mContext, APKDownloadService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("downloadUrl", downloadurl);
			intent.putExtra("apkName", contentDisposition);
			// From Android O on, the service is started through startForegroundService.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				OpenCPProxyActivity.this.mContext.startForegroundService(intent);
			} else {
				OpenCPProxyActivity.this.mContext.startService(intent);
			}
			finish();
		} else {
			// 没权限申请权限
			EasyPermissions.requestPermissions((Activity) mContext, mContext.getResources().getString(cn.teltaren.xxt.R.string.request_permission_storage), RC_DOWNLOAD_STORAGE, permsStorage);
		}
	}

	@Override
	public void onGetResult(String apiName, String callBackApiCode,JSONObject response, int stateCode) throws JSONException {
		DialogUtil.closeProgressDialog();
		if("10082".equals(callBackApiCode)){
			try {
				CpAppEnterResponse appEnterResponse = JsonUtil.parseObject(response.toString(), CpAppEnterResponse.class);
				Message.obtain(mHandler, 10082,appEnterResponse).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if("10083".equals(callBackApiCode)){
			// For 10083, a parse failure or a null result shows a toast and finishes, since no
			// later step can run without the details.
			FoundCpDetailsBean detailsBean = null;
			try {
				detailsBean = JsonUtil.parseObject(response.toString(), FoundCpDetailsBean.class);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, "获取下载地址失败，请重试");
				finish();
				return;
			}

			if(detailsBean==null){
				ToastUtil.showToast(mContext, "获取下载地址失败，请重试");
				finish();
			}else{
				Message.obtain(mHandler, 10083,detailsBean).sendToTarget();
			}
		}else if("10084".equals(callBackApiCode)){
			try {
				FoundCpAppLoginResponse appLoginResponse = JsonUtil.parseObject(response.toString(), FoundCpAppLoginResponse.class);
				Message.obtain(mHandler, 10084,appLoginResponse).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A Handler built with no Looper binds to the creating thread's looper; that is the main
	 * thread here, because activities are constructed there.
	 */
	final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 10082:
					if(msg.obj!=null && msg.obj instanceof CpAppEnterResponse){
						CpAppEnterResponse enterResponse = (CpAppEnterResponse) msg.obj;
						Intent intent = new Intent(mContext,BrowserActivity.class);
						intent.putExtra("url", enterResponse.getUrl());
						// The browser opens the returned URL, titled with the bean's name.
						intent.putExtra("type", 1);
						intent.putExtra("title", bean.getName());
						intent.putExtra("ishideshard", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
					break;
				case 10083:
					if(msg.obj!=null && msg.obj instanceof FoundCpDetailsBean){
						FoundCpDetailsBean detailsBean = (FoundCpDetailsBean) msg.obj;
						// A positive type means details were fetched only to get a download URL.
						// An empty URL makes download() return without starting anything, so the
						// screen finishes here.
						if(bean.getType()>0){
							download(detailsBean.getName(), detailsBean.getUrl());
							if(StringUtil.isEmpty(detailsBean.getUrl())){
								finish();
							}
						}else{
							// Otherwise the bean is completed from the details, preferring
							// getPakagename over getPackagename, and routed again by its new type.
							bean.setType(detailsBean.getType());
							bean.setName(detailsBean.getName());
							bean.setUrl(detailsBean.getUrl());
							bean.setPackagename(StringUtil.isEmpty(detailsBean.getPakagename())?detailsBean.getPackagename():detailsBean.getPakagename());
							loginCp(bean);
						}
					}
					break;
				case 10084:
					if(msg.obj!=null && msg.obj instanceof FoundCpAppLoginResponse){
						FoundCpAppLoginResponse response = (FoundCpAppLoginResponse) msg.obj;
						// Only an installed package is launched with the returned token. For type
						// 4, two package names get a fixed launch activity and any other uses the
						// default start. For type 5, the bean's start value names the entry point.
						if(IntentUtil.haveInstallApp(mContext, response.getPackagename())){
							String packagename = response.getPackagename();
							if(bean.getType() == 4){
								if(packagename.equals("com.istudy.school.add")){
									IntentUtil.startAPP(mContext, packagename, "com.istudy.activity.XXTLuanch", 1, response.getToken());
									finish();
								}else if(packagename.equals("com.liveaa.yifudao")) {
									IntentUtil.startAPP(mContext, packagename, "com.liveaa.yifudao.MainActivity", 1, response.getToken());
									finish();
								}
								else{
									IntentUtil.startAPP(mContext,packagename,0, response.getToken());
									finish();
								}

							}else if(bean.getType() == 5){
								IntentUtil.startAPP(mContext, packagename, bean.getStart(), 1, response.getToken());
								finish();
							}
						}else{
							// If the package is not installed, a non-empty URL leads to the detail
							// screen with the bean's id and object; otherwise nothing happens.
							if(!StringUtil.isEmpty(response.getUrl())){
								Bundle bl = new Bundle();
								bl.putString("id",String.valueOf(bean.getId()));
								bl.putSerializable("object", bean);
								IntentUtil.startActivity(OpenCPProxyActivity.this, GuangdongFoundDetailActivity.class, bl);
								finish();
							}
						}
					}
					break;

				default:
					break;
			}
		}

	};

	@Override
	public boolean share(String source, String content, String imgUrl, String webUrl) {
		Intent intent = new Intent(this, SharePopup.class);
		Bundle mBundle = new Bundle();
		if(!TextUtils.isEmpty(source) && !TextUtils.isEmpty(content)){
			mBundle.putInt("fromType", 3);
			mBundle.putString("content", content);
			mBundle.putString("title", source);
			mBundle.putString("imageUrl", imgUrl);
			mBundle.putString("url", webUrl);

			intent.putExtras(mBundle);
			startActivity(intent);
			finish();
			return true;
		}

		return false;
	}
}
