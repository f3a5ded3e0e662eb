/*
 * Builds a JSON object of the current user's profile from BaseApplication.getRole() and passes it
 * to the page's JavaScript function getAppUserInfo through loadUrl. There are two copies of the
 * same logic: one for the Android WebView and one for the com.tencent.smtt.sdk WebView. Each value
 * except type and isInstalledApp is converted to a string before it is stored. Any exception while
 * building the object or loading the URL is logged, and nothing is returned to the caller.
 */
package cn.teltaren.xxt.util;

import android.content.Context;
import android.webkit.WebView;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;

import org.json.JSONObject;

public class DataUtil {
	// 获取公共参数
	public static void getAppUserInfo(Context context, WebView view) {
		// The check is done against the app's own package name, and the result is sent to the page
		// as isInstalledApp, either 1 or 0.
		boolean isInstalled = false;
		if (IntentUtil.haveInstallApp2(context, context.getPackageName())) {
			isInstalled = true;
		} else {
			isInstalled = false;
		}
		try {
			JSONObject object = new JSONObject();
			// Both branches put the same ten keys with the same values, so the joinId of -1 only
			// changes the order of the put calls, not the object sent to the page.
			if (BaseApplication.getRole().getJoinId() != -1) {
				object.put("userId", String.valueOf(BaseApplication.getRole().getUserId()));			
				object.put("grades", String.valueOf(BaseApplication.getRole().getGradebank()));
				object.put("cityId", String.valueOf(BaseApplication.getRole().getAreaAbb()));
				object.put("role", String.valueOf(BaseApplication.getRole().getUserType()));
				object.put("type", 1);
				object.put("school", String.valueOf(BaseApplication.getRole().getSchoolName()));
				object.put("schoolId", String.valueOf(BaseApplication.getRole().getSchoolId()));
				object.put("accountId", String.valueOf(BaseApplication.getRole().getAccountId()));
				object.put("studentId", String.valueOf(BaseApplication
										.getRole().getStudentId()));
				object.put("isInstalledApp", isInstalled ? 1 : 0);
			} else {
				object.put("userId", String.valueOf(BaseApplication.getRole().getUserId()));
				object.put("grades", String.valueOf(BaseApplication.getRole().getGradebank()));
				object.put("cityId", String.valueOf(BaseApplication.getRole().getAreaAbb()));
				object.put("type", 1);
				object.put("role", String.valueOf(BaseApplication.getRole().getUserType()));
				object.put("school", String.valueOf(BaseApplication.getRole().getSchoolName()));
				object.put("schoolId", String.valueOf(BaseApplication.getRole().getSchoolId()));
				object.put("accountId", String.valueOf(BaseApplication.getRole().getAccountId()));
				object.put("studentId", String.valueOf(BaseApplication
										.getRole().getStudentId()));
				object.put("isInstalledApp",isInstalled ? 1 : 0);
			}
			// The JSON text is placed directly in the call, so the page receives an object
			// literal, for example getAppUserInfo({"userId":"12","type":1,...}).
			view.loadUrl("javascript:getAppUserInfo(" + object.toString() + ")");
		} catch (Exception e) {
			// Exceptions are logged under the BrowserActivity class name, and the page's function
			// is simply never called.
			LogUtil.showLog(BrowserActivity.class.getName(), e.toString());
		}
	}
	
	/**
	 * Same payload and JavaScript call as getAppUserInfo; only the WebView type differs.
	 */
	public static void getAppUserInfo1(Context context, com.tencent.smtt.sdk.WebView view) {
		boolean isInstalled = false;
		if (IntentUtil.haveInstallApp2(context, context.getPackageName())) {
			isInstalled = true;
		} else {
			isInstalled = false;
		}
		try {
			JSONObject object = new JSONObject();
			if (BaseApplication.getRole().getJoinId() != -1) {
				object.put("userId", String.valueOf(BaseApplication.getRole().getUserId()));			
				object.put("grades", String.valueOf(BaseApplication.getRole().getGradebank()));
				object.put("cityId", String.valueOf(BaseApplication.getRole().getAreaAbb()));
				object.put("role", String.valueOf(BaseApplication.getRole().getUserType()));
				object.put("type", 1);
				object.put("school", String.valueOf(BaseApplication.getRole().getSchoolName()));
				object.put("schoolId", String.valueOf(BaseApplication.getRole().getSchoolId()));
				object.put("accountId", String.valueOf(BaseApplication.getRole().getAccountId()));
				object.put("studentId", String.valueOf(BaseApplication
										.getRole().getStudentId()));
				object.put("isInstalledApp", isInstalled ? 1 : 0);
			} else {
				object.put("userId", String.valueOf(BaseApplication.getRole().getUserId()));
				object.put("grades", String.valueOf(BaseApplication.getRole().getGradebank()));
				object.put("cityId", String.valueOf(BaseApplication.getRole().getAreaAbb()));
				object.put("type", 1);
				object.put("role", String.valueOf(BaseApplication.getRole().getUserType()));
				object.put("school", String.valueOf(BaseApplication.getRole().getSchoolName()));
				object.put("schoolId", String.valueOf(BaseApplication.getRole().getSchoolId()));
				object.put("accountId", String.valueOf(BaseApplication.getRole().getAccountId()));
				object.put("studentId", String.valueOf(BaseApplication
										.getRole().getStudentId()));
				object.put("isInstalledApp", isInstalled ? 1 : 0);
			}
			view.loadUrl("javascript:getAppUserInfo(" + object.toString() + ")");
		} catch (Exception e) {
			LogUtil.showLog(BrowserActivity.class.getName(), e.toString());
		}
	}
	
}
