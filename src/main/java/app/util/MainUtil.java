/*
 * Static helpers for the main screens. getGroupMessageList merges contact groups with message rows
 * from the message database, and filterDisabledGroups trims home lists according to the
 * disabled-group list kept in BaseApplication. Other helpers read the app's version, configure
 * WebViews, and show an activity pop-up. Subscribed categories are read from the
 * "attention_subscribe_category" preference. handleLoginResult applies a login response: it picks
 * the role matching the current one, persists the bean, stores role, items and session in
 * BaseApplication, then opens the main activity and closes the join and login screens.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.DisableGroups;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.attention.CategoryBean;
import cn.teltaren.xxt.bean.homeschool.CurrentActivityBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.AttentionMainActivity;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.cents.GDCentsExchangeActivity;
import cn.teltaren.xxt.ui.join.InputClassCodeActivity;
import cn.teltaren.xxt.ui.join.JoinClassInfoActivity;
import cn.teltaren.xxt.ui.join.JoinClassMethodActivity;
import cn.teltaren.xxt.ui.join.SearchClassActivity;
import cn.teltaren.xxt.ui.login.QuickLoginActivity;

import com.squareup.picasso.Picasso;
import com.zendeza.cloud.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainUtil {
	/**
	 * The result follows the contact groups' order. Each group reuses the first message row with
	 * the same group id, or gets a welcome placeholder. Message rows whose group is not among the
	 * contact groups are dropped. When the contact query fails or returns nothing, the message
	 * rows are returned unchanged.
	 */
	public static List<SendGroupsMsgBean> getGroupMessageList(Context mContext){
		List<SendGroupsMsgBean> data = new ArrayList<SendGroupsMsgBean>();
		List<ContactsGroups> mGdGroups = null;
		try {
			mGdGroups = ContactsDBHelper.getInstance(mContext).queryGroupsForNoHideMsgClass(0);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try {
			// On failure data keeps the empty list, so every contact group becomes a placeholder.
			data = MsgDBHelper.getInstance().queryNewMessageClassGroupList(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mGdGroups != null && mGdGroups.size() > 0){
			List<SendGroupsMsgBean> tempdata = new ArrayList<>();
			for(int i = 0; i < mGdGroups.size(); i++){
				SendGroupsMsgBean b = null;
				boolean isExist = false;
				for (int j = 0; j < data.size(); j++) {
					if(data.get(j).getGroupId().equals(mGdGroups.get(i).getId())){
						b = data.get(j);
						isExist = true;
						break;
					}
				}
				if(!isExist){
					b = new SendGroupsMsgBean();
					b.setContent("欢迎加入"+mGdGroups.get(i).getName()+"群聊！");
					b.setTitle(mGdGroups.get(i).getName());
					b.setGroupName(mGdGroups.get(i).getName());
					// The placeholder time comes from the group's position, e.g. the third group
					// (i = 2) gets 12.
					b.setDt(i+10);
					b.setUnreadcount("0");
					b.setGroupThumb(mGdGroups.get(i).getThumb());
					b.setGroupId(mGdGroups.get(i).getId());
					b.setGroupType(20);
					b.setSendType(3);
					b.setSubSendType(31);
					tempdata.add(b);
				}else{
					tempdata.add(b);
				}
			}
			data = tempdata;
		}
		return data;
	}
	
	/**
	 * Returns null when the lookup throws.
	 */
	private static PackageInfo getPackageInfo2(Context context) {
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}
	public static int getVersionCode(Context context) {
		return getPackageInfo2(context).versionCode;
	}
	
	//获取版本名称
	public static String getVersionName(Context context){
		return getPackageInfo2(context).versionName;
	}
	/**
	 * Queries with the fixed arguments 20 and 219. A missing row or an empty count gives 0, and a
	 * non-numeric count throws inside the try and also gives 0.
	 */
	public static int getUnreadCount() {
		SendGroupsMsgBean b;
		try {
			b = MsgDBHelper.getInstance().queryNewShouYe2(20, 219);
			if (b != null) {
				String unreadcount = b.getUnreadcount();
				return TextUtils.isEmpty(unreadcount) ? 0 : Integer.valueOf(unreadcount);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return 0;
		}
		return 0;
	}

	/**
	 * Only entries with status 1 act; the others keep type 0 and match no branch. Type 24 removes
	 * the first entry in data with send type 45, and type 20 removes the first with send type 44.
	 * Type 21, for a role with user type 1, removes every send-type-3 entry from msgFilterData.
	 */
	public static void filterDisabledGroups(List<SendGroupsMsgBean> data, ArrayList<SendGroupsMsgBean> msgFilterData,
			Role role) {
		List<DisableGroups> mdis = BaseApplication.getmDisableGroupslist();
		if (mdis != null && mdis.size() > 0) {
			for (DisableGroups disableGroups : mdis) {
				int type = 0;
				if (disableGroups.getStatus() == 1) {
					type = disableGroups.getType();
				}
				if (type == 24) {
					for (int i = 0; i < data.size(); i++) {
						SendGroupsMsgBean b = data.get(i);
						if (b.getSendType() == 45) {
							// Removal is by object followed by break, so each disabled entry
							// removes at most one item.
							data.remove(b);
							break;
						}
					}
					continue;
				}
				if (type == 20) {
					for (int i = 0; i < data.size(); i++) {
						SendGroupsMsgBean b = data.get(i);
						if (b.getSendType() == 44) {
							data.remove(b);
							break;
						}
					}
					continue;
				}

				if (type == 21) {
					if (role != null) {// user type 1 drops entries with send type 3
						if (role.getUserType() == 1) {
							ArrayList<SendGroupsMsgBean> tem = new ArrayList<>();
							for (SendGroupsMsgBean b : msgFilterData) {
								if (b.getSendType() == 3) {
									continue;
								}
								tem.add(b);
							}
							// The list is rebuilt in place, so the caller's reference sees the
							// filtered contents.
							msgFilterData.clear();
							msgFilterData.addAll(tem);
						}
					}
					continue;
				}
			}
		}
	}
	/**决定主界面*/
	public static Class<?> getHomeActivityClass(SharedPreferences sp,Role role){
		// Because && binds tighter than ||, this reads as role == null || (empty account && user
		// id 112 && level 0). In that case the stored subscription JSON is logged and parsed. The
		// returned class is the same on every path.
		if(role == null || StringUtil.isEmpty(role.getAccount()) && role.getUserId() == 112 && role.getLevel() ==0){
			String subcriber = sp.getString("attention_subscribe_category", null);
			try {
				LogUtil.showLog("[app]","main首页读取本地的订阅数据："+subcriber);
				if(!StringUtil.isEmpty(subcriber)){
					JsonUtil.parseObjectList(subcriber, CategoryBean.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return AttentionMainActivity.class;
	}
	
	public static void configureWebView(WebView view){
		WebSettings webSettings = view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(false);

		// 下面两项是关于屏幕适应的，不建议自行修改
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		// Images from the network are not fetched while this is set.
		webSettings.setBlockNetworkImage(true);
		// 自动缩放操作
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		view.requestFocus();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		view.setInitialScale(100);// 设置默认缩放大小为100%
		view.setWebChromeClient(new WebChromeClient());
		// Delegates to the default handling, so URL loading behaves as without an override.
		view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}
	/**
	 * type 1 hides the image; types 2 and 3 show the first item's image.
	 * @param context
	 * @param type 
	 * @param activity 
	 * @param imgLister 
	 */
	public static AlertDialog showActivityDialog(Context context,int type,final CurrentActivityBean activity,View.OnClickListener imgLister) {
		// The dialog is shown before its window content is replaced, and the window's background
		// is made transparent.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		final Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setContentView(R.layout.ad_dialog);
		ImageView layout = (ImageView) window.findViewById(hw.cn.teltaren.xxt.R.id.image);
		ImageView ivClose = (ImageView) window.findViewById(cn.teltaren.xxt.R.id.iv_activity_close);
		// Type 1 hides the image and sets no listeners, so only a touch outside closes it. Type 2
		// checks that items is non-empty before loading, while type 3 reads item 0 directly and so
		// needs at least one item. Any other type attaches no listeners.
		if(type == 1){
			layout.setVisibility(View.GONE);
			
		}else if(type == 2){
			layout.setVisibility(View.VISIBLE);
			if(activity.getItems().size()!= 0 && !StringUtil.isEmpty(activity.getItems().get(0).getImage())){
				Picasso.with(context).load(activity.getItems().get(0).getImage()).into(layout);
			}
			layout.setOnClickListener(imgLister);
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}else if(type == 3){
			layout.setVisibility(View.VISIBLE);
			if(!StringUtil.isEmpty(activity.getItems().get(0).getImage())){
				Picasso.with(context).load(activity.getItems().get(0).getImage()).into(layout);
			}
			layout.setOnClickListener(imgLister);
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		return dialog;
	}
	
	public static void openCentsExchange(Activity activity){
		activity.startActivity(new Intent(activity, GDCentsExchangeActivity.class));
	}
	
	/**
	 * Returns null when the preference is absent or empty, or when parsing fails.
	 */
	public static List<CategoryBean> getSubscribeCategories(SharedPreferences sp){
		List<CategoryBean> subscribeCategories = null;
		String subscribeCategorytemp = sp.getString("attention_subscribe_category", null);

		try {
			if(!StringUtil.isEmpty(subscribeCategorytemp)){
				 subscribeCategories = JsonUtil.parseObjectList(subscribeCategorytemp, CategoryBean.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subscribeCategories;
	}
	
	/**
	 * The role and its area abbreviation must be non-null. When several items match area, user id
	 * and user type, each becomes the application role in turn, so the last one wins, and all of
	 * them get isDefault 1. A null bean, or state 1 with no items, does nothing. Any other state
	 * shows the response message.
	 */
	public static void handleLoginResult(JSONObject json,Role role,Activity activity) {
		String areaCode = role.getAreaAbb();
		int uid = role.getUserId();
		int usertype = role.getUserType();
		LoginBean loginbean = JsonUtil.parseObject(json.toString(), LoginBean.class);
		
		
		if (loginbean != null && loginbean.getState() == 1) {
			if (loginbean.getItems().size() > 0) {
				BaseApplication b = (BaseApplication) activity.getApplication();
				try {
					List<Role> roles = loginbean.getItems();
					for (int i = 0; i < roles.size(); i++) {
						Role r  = roles.get(i);
						// 在所有角色中进行筛选使用区域号码uid以及类型与前一个role一致的 然后确定isdafault
						if (areaCode.equals(r.getAreaAbb()) && uid == r.getUserId() && usertype == r.getUserType()) {
							BaseApplication.setRole(roles.get(i));
							loginbean.getItems().get(i).setIsDefault(1);
						}
					}
					
					// A serialization failure is caught here, so the session and items below are
					// still stored.
					RoleSerializableUtil.serializePerson(activity, loginbean);
				} catch (Exception e) {
					e.printStackTrace();
				}
				b.setSession(loginbean.getSession());
				BaseApplication.setItems(loginbean.getItems());

				IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.MainActivityStr);
				// Finishes any join-class or quick-login screen still held in its static instance
				// field, so those screens do not stay behind the main activity.
				if(JoinClassMethodActivity.instance!=null){
					JoinClassMethodActivity.instance.finish();
				}
				if(InputClassCodeActivity.instance!=null){
					InputClassCodeActivity.instance.finish();
				}
				if(JoinClassInfoActivity.instance!=null){
					JoinClassInfoActivity.instance.finish();
				}
				if(SearchClassActivity.instance!=null){
					SearchClassActivity.instance.finish();
				}
				if(QuickLoginActivity.instance!=null){
					QuickLoginActivity.instance.finish();
				}
				IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.MainActivityStr);
				activity.finish();
			}
		} else if (loginbean != null) {
			Toast.makeText(activity, loginbean.getMsg(), Toast.LENGTH_LONG).show();
		}
	}
}
