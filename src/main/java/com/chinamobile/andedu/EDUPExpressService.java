/*
 * Builds one user-behaviour record, merges it with the records cached in a local database, and
 * posts them all as one JSON array on a background thread. All state is static: one database
 * helper created on the first call, the chosen endpoint and a logging flag, so setEdupExpressUrl
 * and setDoLog affect later calls. Cached rows are deleted from the database before the post is
 * sent, and this class never writes them back. reloadData just forwards to startWithConfigure.
 */
package com.chinamobile.andedu;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化类
 *
 */
public class EDUPExpressService {
	
	// 单例db
	private static EDUPExpressDB db = null;

	// 接口类型
	private static final String edupExpressType = "android";
	// 正式环境数据上报地址
	private static final String edupExpressUrl_formal = "https://provlog.example:9300/statistic/log/userBehaviorBatch";
	// 联调环境数据上报地址
	private static final String edupExpressUrl_test = "http://203.0.113.10:9105/statistic/log/userBehaviorBatch";
	
	/**
	 * Defaults to the formal endpoint; setEdupExpressUrl switches it, and a set "edup.express.url"
	 * system property overrides either when the post runs.
	 */
	private static String edupExpressUrl = edupExpressUrl_formal;
	
	/**
	 * Off by default; when on, the version, the posted array, the status code and the body of a
	 * 200 response are logged under the tag "edupexpress".
	 */
	private static boolean doLog = false;
	
	// 操作时间格式
	private static SimpleDateFormat edupExpressformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 必传字段
	// 终端设备 制造商
	private static final String edupExpressTermManufacturer = Build.MANUFACTURER;
	// 手机操作系统 类型 + 版本号 ， eg：android + 4.0
	private static final String edupExpresstTrmSystem = Build.VERSION.RELEASE;
	
	/**
	 * Keys every record must carry: a key that is missing from configure, or mapped to null or an
	 * empty string, is sent as "0".
	 */
	private static String[] strings = {"userId", "appId", "actionId"};

	/**
	 * 启动
	 */
	public static void startWithConfigure(final Context context, Map<String, Object> configure) {
		
		if (doLog) {
			// 接口版本
			{
				final String edupExpressVersion = EDUPExpressSDKVersion.version;
	
				Log.d("edupexpress", "version=" + edupExpressVersion);
			}
		}

		// 操作时间
		Date date = new Date();
		// The time is taken when the call is made and formatted as yyyy-MM-dd HH:mm:ss.
		final String edupExpressOperTime = edupExpressformatter.format(date);

		// 调用初始化
		if(db == null){
			// The helper is built once from the first call's context, and later calls reuse it.
			db = new EDUPExpressDB(context);
		}

		// 2、设置请求参数
		final JSONArray jsonArray = new JSONArray();

		// 上传缓存数据
		final ArrayList<String> stringArrayList = db.getEDUPExpressTable();
		// Each cached row is parsed into a JSON object and placed ahead of the new record; a row
		// that fails to parse is skipped. The table is cleared afterwards even if some rows failed
		// to parse.
		if (stringArrayList.size() > 0) {
			for (int i = 0; i < stringArrayList.size(); i++) {
				try {
					final JSONObject jsonObject2 = new JSONObject(stringArrayList.get(i));
					jsonArray.put(jsonObject2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 清空数据库
			db.deleteEDUPExpressTable();
		}

		// Fixed fields are filled with blanks or device data first, so any configure entry with
		// the same key replaces them.
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("operTime", edupExpressOperTime);
			// 用户类型
			jsonObject.put("userType", "");
			// 操作用户的IP
			jsonObject.put("operUserIp", EDUPExpressMobileUtlis.getIPAddress(context));
			// 操作对象编号
			jsonObject.put("objectId", "");
			// 操作对象名称
			jsonObject.put("objectName", "");
			// 操作对象地址
			jsonObject.put("objectUrl", "");
			// 终端设备类型 该值为固定值
			jsonObject.put("termType", edupExpressType);
			// 制造商
			jsonObject.put("termManufacturer", edupExpressTermManufacturer);
			// 手机操作系统型号
			jsonObject.put("termSystem", edupExpressType + edupExpresstTrmSystem);
			// 设备浏览器
			jsonObject.put("termBrowser", "");
			// 运营商
			jsonObject.put("cardType", EDUPExpressMobileUtlis.getOperators(context));
			// 经度、纬度
			jsonObject.put("longitude", "");
			jsonObject.put("latitude", "");
			// 扩展信息 appVersionCode 版本号 + versionCode
			jsonObject.put("k1", "appversion");
			jsonObject.put("v1", EDUPExpressMobileUtlis.getVersionCode(context));
			// 扩展信息 deviceId 设备编号
			jsonObject.put("k2", "IME");
			jsonObject.put("v2", EDUPExpressDeviceUuidFactory.getUUID(context));
			// 扩展信息 k3
			jsonObject.put("k3", "");
			jsonObject.put("v3", "");
			// 扩展信息 k4
			jsonObject.put("k4", "");
			jsonObject.put("v4", "");
			// 用户所在省
			jsonObject.put("province", "");
			// 用户所在市
			jsonObject.put("city", "");

			// 解析动态传入的变数
			for (Map.Entry<String, Object> entry : configure.entrySet()) {
				// Appending "" turns every value into text, so 5 is sent as "5" and a null value
				// as "null".
				jsonObject.put(entry.getKey() + "", entry.getValue() + "");
			}
			
			// 特别增加的非空数值
			for (String str : strings) {
				if (configure.containsKey(str)) {
					// For example, configure {userId: null, appId: "a1"} gives userId "0"
					// (replacing the "null" put above), appId "a1" and actionId "0".
					if (configure.get(str) == null || TextUtils.isEmpty(configure.get(str) + "")) {
						jsonObject.put(str, "0");
					}
				} else {
					jsonObject.put(str, "0");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The record is added even if a put above threw, so it may lack the fields after the
		// failing key.
		jsonArray.put(jsonObject);

		// 3、post 请求
		final ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// The whole array is sent as a single URL-encoded form field named operArray.
		parameters.add(new BasicNameValuePair("operArray", jsonArray.toString()));

		if (doLog) {
			Log.d("edupexpress", "operArray=" + jsonArray.toString());
		}

		// Because the post runs off the calling thread, the method returns at once, and the result
		// only appears in the log.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					HttpParams httpParams = new BasicHttpParams();
					SchemeRegistry registry = new SchemeRegistry();
					// Each call builds a new client and connection manager, registering plain
					// sockets on port 80 and the default SSL factory on port 443.
					registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
					registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),
							443));
					ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, registry);

					DefaultHttpClient httpclient = new DefaultHttpClient(manager, httpParams);

					// The endpoint is read when the thread runs, so a later setEdupExpressUrl call
					// can still change it; the system property takes precedence.
					HttpPost httppost = new HttpPost(System.getProperty("edup.express.url", edupExpressUrl));
					UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(parameters, "utf-8");

					httppost.setEntity(uefe);

					HttpResponse response = httpclient.execute(httppost);

					HttpEntity he = response.getEntity();
					StatusLine sl = response.getStatusLine();

					if (doLog) {
						Log.d("edupexpress", "code=" + sl.getStatusCode());
					}

					// The body is read only for a 200 response, and only to log it.
					if (sl.getStatusCode() == 200) {
						String result = EntityUtils.toString(he);

						if (doLog) {
							Log.d("edupexpress", "result=" + result);
						}
					}

				} catch (Exception e) {
					// Network and encoding failures are swallowed here, and the cached rows were
					// already deleted before this thread started.
					e.printStackTrace();
				}
			}
		});

		thread.start();

	}

	/**
	 * 重载
	 */
	public static void reloadData(final Context context, Map<String, Object> map) {

		// Each reload therefore also flushes the cache and sends a new record.
		startWithConfigure(context, map);

	}
	
	/**
	 * true selects the formal endpoint and false the test one; it takes effect for posts whose
	 * thread reads the field afterwards.
	 */
	public static void setEdupExpressUrl(boolean isFormal) {
		if (isFormal) {
			edupExpressUrl = edupExpressUrl_formal;
		} else {
			edupExpressUrl = edupExpressUrl_test;
		}
		
	}
	
	
	/**
	 * Read on each call and inside the post thread, so changing it affects messages logged after
	 * the change.
	 */
	public static void setDoLog (boolean isDoLog) {
		doLog = isDoLog;
	}
}
