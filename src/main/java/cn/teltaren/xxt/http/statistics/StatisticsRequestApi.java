/*
 * Records per-user click counts and time spent on static pages and on dynamic modules, keeps the
 * running totals as Gson JSON in two SharedPreferences files keyed by user id, and uploads them to
 * the statistics URL. Callers drive the cycle: start a timer when a view appears, stop it when the
 * view leaves, and record each click. A stop or flush adds the elapsed seconds to a stored bean
 * and then removes or resets the in-memory start time. A 60-second Handler loop flushes the
 * running timers, or stops them all when the app is not in the foreground, and then uploads both
 * stores; on success it subtracts what was sent, so values added during the request are kept. A
 * screen-off broadcast also stops every timer, and all of this state lives in one lazily built
 * singleton.
 */
package cn.teltaren.xxt.http.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.net.NetUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: StatisticsRequestApi
 * @Description: 统计
 */
public class StatisticsRequestApi extends BaseNetworkRequestApi {

	/**
	 * Created once by startScreenBroadcastReceiver; a non-null value marks the receiver as
	 * registered, which deStroy checks before unregistering.
	 */
	private ScreenBroadcastReceiver mScreenReceiver;
	/**
	 * getInstance builds this lazily and deStroy resets it to null, so the next getInstance call
	 * constructs a new instance and registers its receiver again.
	 */
	private static StatisticsRequestApi api;
	/**
	 * Used for every read and write of the stored JSON; the Java field names of the data and bean
	 * classes below become the JSON keys.
	 */
	private Gson gson = new Gson();
	/**
	 * 定时上传点击和停留统计数据
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Message 1 is the only tick, and each pass sends itself again, so one send keeps the
			// loop running every 60 seconds. In the background, timers are flushed and cleared so
			// background time is not counted. In the foreground they are flushed and restarted at
			// now, so the upload below includes time up to this tick without counting it twice.
			if (msg.what == 1) {
				if (!Util.isAppOnForeground()) {
					stopAllRecordLife();
					stopAllDynamicRecordLife(-1);
				}else{
					pushAllStaticAndDynamicRecordLife();
				}
				// The static store is uploaded before the dynamic one; the two requests are
				// independent and neither waits for the other.
				uploadStatisticsData();// 上传静态页面点击/停留统计数据
				uploadDynamicStatisticsData();// 上传动态模块点击/停留统计数据
				mHandler.sendEmptyMessageDelayed(1, 60 * 1000);// 60s
			}
		};
	};

	/**
	 * Static-page timers, mapping each StatisticsType to its start time in epoch milliseconds. A
	 * present key means that page is being timed; startRecordLife adds only missing keys, and a
	 * flush overwrites the value with the current time.
	 */
	private HashMap<StatisticsType, Long> recordLifes = new HashMap<StatisticsType, Long>();
	/**
	 * Dynamic-module timers keyed by DynamicStatisticsBean.toString(), "programType|businessID".
	 * operateType is not part of the key, and pushAllDynamicRecordLife splits the key back into
	 * those two numbers, so both formats must match.
	 */
	private HashMap<String, Long> recordDynamicLifes = new HashMap<String, Long>();

	/**
	 * Runs once per instance: it registers the screen receiver and queues the first tick 60 s
	 * later. The Handler was bound at field initialisation to the creating thread's Looper, so
	 * this must run on a thread that has one, such as the main thread, or new Handler() throws.
	 */
	private StatisticsRequestApi() {
		startScreenBroadcastReceiver();
		mHandler.sendEmptyMessageDelayed(1, 60 * 1000);
	}

	/**
	 * Reads the integer manifest meta-data entry CHANNEL_ID. It returns 1 when metaData is absent
	 * or the lookup throws; when metaData exists but lacks the key, Bundle.getInt yields 0.
	 */
	private int getChannelID() {			
		int meta = 1;
		try {
			ApplicationInfo info = BaseApplication.getAppContext().getPackageManager()
					.getApplicationInfo(BaseApplication.getAppContext().getPackageName(),
							PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null) {
				meta = info.metaData.getInt("CHANNEL_ID");
			}
		} catch (Exception e) {
			e.printStackTrace();
			meta = 1;
		}
		return meta;
	}

	/**
	 * getInstance: 获取单例 
	 */
	public static StatisticsRequestApi getInstance() {
		// The outer unsynchronized test skips the lock once an instance exists; the inner test
		// stops two threads that both passed the outer test from each constructing an instance and
		// registering a receiver.
		if (api == null) {
			synchronized (StatisticsRequestApi.class) {
				if (api == null) {
					api = new StatisticsRequestApi();
				}
			}
		}
		return api;
	}

	/**
	 * pushDynamicStatisticsData: 发送【动态模块】页面点击/停留统计请求
	 */
	private void pushDynamicStatisticsData(Context context, List<DynamicStatisticsBean> beans,
			IApiCallBack cb) {
		// Builds command 50016 with the bean list as statisticalDataList and the current network
		// type, then merges in the app info map that ShareData returns for the same command; any
		// key from that map replaces one of the same name put above.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "50016");
		params.put("statisticalDataList", beans);
		params.put("netType", NetUtil.getNetworkType(context));
		params.putAll(ShareData.getInstance().getAppInfo("50016"));

		// Debug-only trace. The first and last elements are found by identity against beans.get(0)
		// and the last index, so two beans log as "{ [p | b | ...],[p | b | ...] }"; extValue is
		// printed only for operateType 1 or 3.
		if (LogUtil.debug) {
			StringBuilder msg = new StringBuilder();
			for (DynamicStatisticsBean s : beans) {
				if (s == beans.get(0)) {
					msg.append("正在发送[动态模块]统计数据...");
					msg.append("数据内容：{ ");
				} else {
					msg.append(",");
				}
				msg.append("[" + s.getProgramType() + " | " + s.getBusinessID());
				if (s.getOperateType() == 1) {
					msg.append(" | 点击次数:" + s.getExtValue());
				}
				if (s.getOperateType() == 3) {
					msg.append(" | 停留时长:" + s.getExtValue());
				}
				msg.append("]");
				if (s == beans.get(beans.size() - 1)) {
					msg.append(" }");
				}
			}
			LogUtil.showLog("StatisticsRequestApi", msg.toString());
		}

		// The callback passed in receives the result and performs the write-back; see
		// uploadDynamicStatisticsData.
		httpRequest.requestData(context, URLHelper.STATISTICS_URL, params, cb);
	}

	/**
	 * Called only from the constructor; the receiver it registers stops and saves every running
	 * timer when the screen turns off.
	 */
	private void startScreenBroadcastReceiver() {
		// Registers only once, and only when the application context exists. This receiver is
		// registered on the application context, since screen broadcasts come from the system.
		if (BaseApplication.getAppContext() != null && mScreenReceiver == null) {
			// 创建一个IntentFilter对象进行广播注册
			IntentFilter filter = new IntentFilter();
			// 开屏广播
			filter.addAction(Intent.ACTION_SCREEN_ON);
			// 锁屏广播
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			// 解锁广播
			filter.addAction(Intent.ACTION_USER_PRESENT);

			mScreenReceiver = new ScreenBroadcastReceiver();

			BaseApplication.getAppContext().getApplicationContext()
					.registerReceiver(mScreenReceiver, filter);
		}
	}

	/**
	 * uploadDynamicStatisticsData: 上传【动态模块】页面点击/停留统计数据
	 */
	private void uploadDynamicStatisticsData() {

		// Uses the current user's id as the preference key, or "112" when no role is set. Only
		// beans with extValue above zero are sent. Nothing is removed here; totals are reduced
		// only after a successful response.
		final SharedPreferences sharedPreferences = BaseApplication.getAppContext().getSharedPreferences(
				"sp_for_dynamic_statistics", Context.MODE_PRIVATE);
		String userId = BaseApplication.getRole() == null ? "112" : String.valueOf(BaseApplication
				.getRole().getUserId());

		if (sharedPreferences.contains(String.valueOf(userId))) {
			String json = sharedPreferences.getString(String.valueOf(userId), null);
			final DynamicStatisticsData data = gson.fromJson(json, DynamicStatisticsData.class);
			if (data.dynamicBeans.size() > 0) {
				// The callback keeps these same bean objects, so it knows exactly how much was
				// sent. For example, stored values 0 and 7 give a one-bean upload of 7.
				final List<DynamicStatisticsBean> tempBeans = new ArrayList<DynamicStatisticsBean>();
				for (DynamicStatisticsBean bean : data.dynamicBeans) {
					if (bean.getExtValue() > 0) {
						tempBeans.add(bean);
					}
				}
				// When every total is zero there is nothing to send, so no request is made.
				if (tempBeans.size() == 0) {
					return;
				}

				LogUtil.showLog("StatisticsRequestApi", "###############开始上传[动态模块]统计数据###############");

				// Copied into a final local so the anonymous callback can capture it.
				final String userId2 = userId;
				pushDynamicStatisticsData(BaseApplication.getAppContext(), tempBeans,
						new IApiCallBack() {

							@Override
							public void onGetResult(String s, String url, JSONObject jsonObject,
									int type) throws JSONException {
								// A type of 0 is treated as success. The store is read again
								// instead of reusing data, because clicks or timer flushes may
								// have added to it while the request was in flight. Each stored
								// bean with the same programType, businessID and operateType is
								// reduced by the uploaded amount: 7 sent and 9 now stored leaves
								// 2.
								if (type == 0) {
									// 上传成功后从本地数据中扣除已上传的部分
									String json2 = sharedPreferences.getString(
											String.valueOf(userId2), null);
									DynamicStatisticsData data2 = gson.fromJson(json2,
											DynamicStatisticsData.class);
									boolean isChanged = false;
									if (data2.getDynamicBeans() != null) {
										for (DynamicStatisticsBean b : data2.getDynamicBeans()) {
											for (DynamicStatisticsBean b2 : tempBeans) {
												if (b.getProgramType() == b2.getProgramType()
														&& b.getBusinessID() == b2.getBusinessID()
														&& b.getOperateType() == b2
																.getOperateType()) {
													b.setExtValue(b.getExtValue()
															- b2.getExtValue());
													isChanged = true;
												}
											}
										}
									}
									// Preferences are rewritten only when some bean matched. On
									// failure nothing changes, so the same totals are sent again
									// on the next tick.
									if (isChanged) {
										String str = gson.toJson(data2);
										sharedPreferences.edit()
												.putString(String.valueOf(userId2), str).commit();
									}
									LogUtil.showLog("StatisticsRequestApi",
											"###############上传[动态模块]统计数据成功###############");
								} else {
									LogUtil.showLog("StatisticsRequestApi",
											"###############上传[动态模块]统计数据失败###############");
								}
							}
						});
			}
		}
	}

	/**
	 * uploadStatisticsData: 上传静态页面点击/停留统计数据
	 */
	private void uploadStatisticsData() {

		// Same flow as the dynamic upload, applied to the static store and keyed the same way.
		final SharedPreferences sharedPreferences = BaseApplication.getAppContext().getSharedPreferences(
				"sp_for_statistics", Context.MODE_PRIVATE);
		String userId = BaseApplication.getRole() == null ? "112" : String.valueOf(BaseApplication
				.getRole().getUserId());

		if (sharedPreferences.contains(String.valueOf(userId))) {
			String json = sharedPreferences.getString(String.valueOf(userId), null);
			final StatisticsData data = gson.fromJson(json, StatisticsData.class);
			if (data.beans.size() > 0) {
				final List<StatisticsBean> tempBeans = new ArrayList<StatisticsBean>();
				for (StatisticsBean bean : data.beans) {
					// A bean is sent only when its click count or stay time is positive.
					if (bean.getExtValue() > 0) {
						tempBeans.add(bean);
					}
				}
				if (tempBeans.size() == 0) {
					return;
				}

				LogUtil.showLog("StatisticsRequestApi", "###############开始上传[静态模块]统计数据###############");

				final String userId2 = userId;
				pushStatisticsData(BaseApplication.getAppContext(), tempBeans, new IApiCallBack() {

					@Override
					public void onGetResult(String s, String url, JSONObject jsonObject, int type)
							throws JSONException {
						// On success the store is read again and each uploaded amount is
						// subtracted. Static beans match on modCode and eventType only: a click
						// count of 5 sent while 2 more clicks arrived leaves 2 stored.
						if (type == 0) {
							// 上传成功后从本地数据中扣除已上传的部分
							String json2 = sharedPreferences.getString(String.valueOf(userId2), null);
							StatisticsData data2 = gson.fromJson(json2, StatisticsData.class);
							boolean isChanged = false;
							if (data2.getBeans() != null) {
								for (StatisticsBean b : data2.getBeans()) {
									for (StatisticsBean b2 : tempBeans) {
										if (b2.getModCode().equals(b.getModCode())
												&& b2.getEventType() == b.getEventType()) {
											b.setExtValue(b.getExtValue() - b2.getExtValue());
											isChanged = true;
										}
									}
								}
							}
							if (isChanged) {
								String str = gson.toJson(data2);
								sharedPreferences.edit()
										.putString(String.valueOf(userId2), str).commit();
							}
							LogUtil.showLog("StatisticsRequestApi",
									"###############上传[静态模块]统计数据成功###############");
						} else {
							LogUtil.showLog("StatisticsRequestApi",
									"###############上传[静态模块]统计数据失败###############");
						}
					}
				});
			}
		}
	}

	/**
	 * CancelRequest:(取消本次网络请求) 
	 */
	public void CancelRequest(Context tag) {
		// Passes the tag, the context the request was issued with, to the shared request object.
		httpRequest.CancelRequest(tag);
	}

	/**
	 * deStroy: 释放资源
	 */
	public void deStroy() {
		// Clears the singleton first, so a later getInstance builds a fresh instance. The receiver
		// is unregistered from the same application context it was registered on.
		api = null;
		if (mScreenReceiver != null) {
			// 广播销毁
			BaseApplication.getAppContext().getApplicationContext()
					.unregisterReceiver(mScreenReceiver);
			LogUtil.d(StatisticsRequestApi.class.getSimpleName(), "ScreenReceiver广播被销毁");
		}
	}

	/**
	 * Sends one command 50005 event directly, without touching the stored totals. When isOnlyTid
	 * is true, identity fields are placeholders: -1 for ids and user type, "" for strings, 0 for
	 * level. Otherwise they come from the current role, with null strings replaced by "". When
	 * isOnlyTid is false and no role is set, no identity fields are sent at all.
	 */
	public void getStatisticsApi(Context context, boolean isOnlyTid, int tid, String type, String modType,
			String modCode, int eventType, String extValue, String extValue2, IApiCallBack cb) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "android");
		params.put("cmd", "50005");
		params.put("type", type);
		params.put("modType", modType);
		params.put("modCode", modCode);
		params.put("eventType", eventType);
		params.put("netType", NetUtil.getNetworkType(context));
		params.put("tid", tid);
		// Both version and apiVersion carry the protocol version from the config reader.
		params.put("version",ShareData.getInstance().getConfigRead().getProtocolVersion());
		params.put("apiVersion",ShareData.getInstance().getConfigRead().getProtocolVersion());
		// The manifest channel from getChannelID, sent as text.
		params.put("channel", String.valueOf(getChannelID()));
		params.put("name", "爱学网");
		params.put("machineCode", DeviceUtil.getIMEI());// 设备号（安卓：IMEI）
		params.put("osVersion", Build.VERSION.RELEASE);
		params.put("extValue", extValue);
		params.put("extValue2", extValue2);

		if (isOnlyTid) {
			params.put("level", 0);
			params.put("session", "");
			params.put("userId", -1);
			params.put("schoolId", -1);
			params.put("area", "");
			params.put("areaAbb", "");
			params.put("userType", -1);
			params.put("joinId", -1);
			params.put("accountId", -1);
			params.put("classId", -1);
			params.put("className", "");
			params.put("gradebank", "");
		} else {
			if (BaseApplication.getRole() != null) {
				params.put("level", BaseApplication.getRole().getLevel());
				if (BaseApplication.getSession() == null) {
					params.put("session", "");
				} else {
					params.put("session", BaseApplication.getSession());
				}
				params.put("userId", BaseApplication.getRole().getUserId());
				params.put("schoolId", BaseApplication.getRole().getSchoolId());
				if (BaseApplication.getRole().getAreaAbb() == null) {
					params.put("area", "");
					params.put("areaAbb", "");
				} else {
					// area and areaAbb both take the role's getAreaAbb value.
					params.put("area", BaseApplication.getRole().getAreaAbb());
					params.put("areaAbb", BaseApplication.getRole().getAreaAbb());
				}
				params.put("userType", BaseApplication.getRole().getUserType());
				params.put("joinId", BaseApplication.getRole().getJoinId());
				params.put("accountId", BaseApplication.getRole().getAccountId());
				params.put("classId", BaseApplication.getRole().getClassId());
				if (BaseApplication.getRole().getClassName() == null) {
					params.put("className", "");
				} else {
					params.put("className", BaseApplication.getRole().getClassName());
				}
				if (BaseApplication.getRole().getGradebank() == null) {
					params.put("gradebank", "");
				} else {
					params.put("gradebank", BaseApplication.getRole().getGradebank());
				}
			} 
		}
		LogUtil.showLog("StatisticsRequestApi", "分享统计请求发送了");
		httpRequest.requestData(context, URLHelper.STATISTICS_URL, params, cb);
	}

	/**
	 * Command 50010 carries the caller's list as given and goes to BASE_URL rather than the
	 * statistics URL; the app info is looked up with the cmd value read back from params.
	 */
	public void getStatisticsApis(Context context, List list, IApiCallBack cb) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "50010");
		params.put("statisticalDatas", list);
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.BASE_URL, params, cb);
	}
	
	/**
	 * pushAllDynamicRecordLife: 保存【动态模块】停留时长数据（businessId为-1时保存全部）
	 */
	public void pushAllDynamicRecordLife(int businessId) {
		// Folds running dynamic timers into their stored stay-time beans (operateType 3) without
		// stopping them. A businessId of -1 selects every timer; any other value selects only keys
		// whose second part equals it. Unlike pushAllRecordLife there is no early return, so the
		// store is written even when no timer matched.
		String userId = BaseApplication.getRole() == null ? "112" : String.valueOf(BaseApplication.getRole().getUserId());

		//1.得到存储到sp文件中的数据【停留】
		final SharedPreferences sharedPreferences = BaseApplication.getAppContext().getSharedPreferences("sp_for_dynamic_statistics", Context.MODE_PRIVATE);
		DynamicStatisticsData data;
		//2.1.若存在：解析
		if (sharedPreferences.contains(String.valueOf(userId))) {
			String json = sharedPreferences.getString(String.valueOf(userId), null);
			data = gson.fromJson(json, DynamicStatisticsData.class);
		}else {
		//2.2.不存在：new
			data = new DynamicStatisticsData();
		}
		List<DynamicStatisticsBean> beans = data.getDynamicBeans();
		//3.1.若不存在：new（第一次）
		if (beans == null) {
			beans = new ArrayList<DynamicStatisticsBean>();
			data.setDynamicBeans(beans);
		}

		//2.若存在：累计（停留）
		for (Map.Entry<String, Long> entry : recordDynamicLifes.entrySet()) {
			
			// The key "programType|businessID" is split on a literal pipe, escaped because split
			// takes a regex. Keys with fewer than two parts, or with a part that
			// StringUtil.isNumeric rejects, are skipped.
			String[] Splits = entry.getKey().split("\\|");
			if (Splits.length >= 2 && StringUtil.isNumeric(Splits[0]) && StringUtil.isNumeric(Splits[1])) {
				if (businessId == -1 || businessId == Long.parseLong(Splits[1])) {
					long time1 = recordDynamicLifes.get(entry.getKey());
					long time2 = System.currentTimeMillis();
					// Integer division drops partial seconds: 61,500 ms elapsed gives 61.
					long time = (time2 - time1) / 1000;//单位是秒
					//开始累计
					boolean have = false;
					// Adds to the existing stay bean for this module, so a stored 120 plus 61
					// becomes 181.
					for (DynamicStatisticsBean b : beans) {
						if (b.getProgramType() == Integer.parseInt(Splits[0]) && b.getBusinessID() == Long.parseLong(Splits[1])
								&& b.getOperateType() == 3) {
							have = true;
							time += b.getExtValue();
							b.setExtValue(time);
							break;
						}
					}
					//创建新的停留数据
					if (have == false) {
						DynamicStatisticsBean b = new DynamicStatisticsBean();
						b.setProgramType(Integer.parseInt(Splits[0]));
						b.setBusinessID(Long.parseLong(Splits[1]));
						b.setOperateType(3);
						b.setExtValue(time);
						beans.add(b);
					}
					// After this log the timer is reset to now. That put only replaces the value
					// of an existing key, so the entry-set loop continues without
					// ConcurrentModificationException.
					LogUtil.showLog("StatisticsRequestApi", "[动态模块]（保存）停留时长片段：" + String.valueOf(time) + "  类型：" + entry.getKey());
					
					// 已保存的片段从当前时间重新计时
					recordDynamicLifes.put(entry.getKey(), System.currentTimeMillis());
				}
				
			}
			

		}

		//4.一起存入sp文件
		String json = gson.toJson(data);
		// commit writes synchronously, so an upload that runs right after this flush reads the new
		// totals.
		sharedPreferences.edit().putString(String.valueOf(userId), json).commit();
	}

	/**
	 * pushAllRecordLife: 保存所有非【动态模块】停留时长数据
	 */
	public void pushAllRecordLife() {
		// With no timers there is nothing to save, so the preference read and write are skipped.
		if (recordLifes.size() == 0) {
			return;
		}

		String userId = BaseApplication.getRole() == null ? "112" : String.valueOf(BaseApplication.getRole().getUserId());

		//1.得到存储到sp文件中的数据【停留】
		final SharedPreferences sharedPreferences = BaseApplication.getAppContext().getSharedPreferences("sp_for_statistics", Context.MODE_PRIVATE);
		StatisticsData data;
		//2.1.若存在：解析
		if (sharedPreferences.contains(String.valueOf(userId))) {
			String json = sharedPreferences.getString(String.valueOf(userId), null);
			data = gson.fromJson(json, StatisticsData.class);
		}else {
			//2.2.不存在：new
			data = new StatisticsData();
		}
		List<StatisticsBean> beans = data.getBeans();
		//3.1.若不存在：new（第一次）
		if (beans == null) {
			beans = new ArrayList<StatisticsBean>();
			data.setBeans(beans);
		}

		//2.若存在：累计（停留）
		for (Map.Entry<StatisticsType, Long> entry : recordLifes.entrySet()) {
			long time1 = recordLifes.get(entry.getKey());
			long time2 = System.currentTimeMillis();
			// Seconds since the start time or the last flush, with partial seconds dropped.
			long time = (time2 - time1) / 1000;//单位是秒
			//开始累计
			boolean have = false;
			for (StatisticsBean b : beans) {
				// The stay bean is found by modCode and eventType 3. A new one gets type 2 and
				// modType 1, the same values pushClickStatistics and stopRecordLife use.
				if (b.getModCode().equals(entry.getKey().getModeCode()) && b.getEventType() == 3) {
					have = true;
					time += b.getExtValue();
					b.setExtValue(time);
					break;
				}
			}
			//创建新的停留数据
			if (have == false) {
				StatisticsBean b = new StatisticsBean();
				b.setType(2);
				b.setModType(1);
				b.setModCode(entry.getKey().getModeCode());
				b.setName(entry.getKey().getName());
				b.setEventType(3);
				b.setExtValue(time);
				beans.add(b);
			}

			// Restarts the timer so the next flush counts only new time. Replacing the value of an
			// existing key is not a structural change, so the loop over entrySet continues without
			// ConcurrentModificationException.
			recordLifes.put(entry.getKey(), System.currentTimeMillis());

			LogUtil.showLog("StatisticsRequestApi",
					"（保存）停留时长片段：" + String.valueOf(time) + "  类型："
							+ entry.getKey().toString());
		}

		//4.一起存入sp文件
		String json = gson.toJson(data);
		sharedPreferences.edit().putString(String.valueOf(userId), json).commit();
	}
	
	/**
	 *  pushAllStaticAndDynamicRecordLife: 定时上传前统计当前页面所有
	 */
	public void pushAllStaticAndDynamicRecordLife(){
		// Flushes static timers first, then every dynamic timer; all of them keep running.
		pushAllRecordLife();
		pushAllDynamicRecordLife(-1);
	}

	/**
	 * pushClickStatistics: 记录一次点击（累计点击次数）
	 * 
	 * @param type
	 * 
	 */
	public void pushClickStatistics(StatisticsType type) {

		// Adds one click to the stored eventType 1 bean for this type's mode code, creating the
		// bean with a count of 1 when absent: a stored 4 becomes 5.
		String userId = BaseApplication.getRole() == null ? "112" : String.valueOf(BaseApplication.getRole().getUserId());

		//1.得到存储到sp文件中的数据【点击】
		final SharedPreferences sharedPreferences = BaseApplication.getAppContext().getSharedPreferences("sp_for_statistics", Context.MODE_PRIVATE);
		StatisticsData data;
		//2.1.若存在：解析
		if (sharedPreferences.contains(String.valueOf(userId))) {
			String json = sharedPreferences.getString(String.valueOf(userId), null);
			data = gson.fromJson(json, StatisticsData.class);
		}else {
			//2.2.不存在：new
			data = new StatisticsData();
		}
		List<StatisticsBean> beans = data.getBeans();
		//3.1.若不存在：new（第一次）
		if (beans == null) {
			beans = new ArrayList<StatisticsBean>();
			data.setBeans(beans);
		}

		//2.若存在：累计（点击）
		boolean have = false;
		// Starts at 1, so the same variable serves as the count for a new bean and as the
		// increment for an existing one.
		long time = 1;//点击次数
		for (StatisticsBean b : beans) {
			if (b.getModCode().equals(type.getModeCode()) && b.getEventType() == 1) {
				have = true;
				time += b.getExtValue();
				b.setExtValue(time);
				break;
			}
		}
		//创建新的点击数据
		if (have == false) {
			StatisticsBean b = new StatisticsBean();
			b.setType(2);
			b.setModType(1);
			b.setModCode(type.getModeCode());
			b.setName(type.getName());
			b.setEventType(1);
			b.setExtValue(time);
			beans.add(b);
		}

		//4.一起存入sp文件
		String json = gson.toJson(data);
		sharedPreferences.edit().putString(String.valueOf(userId), json).commit();

		LogUtil.showLog("StatisticsRequestApi",
				"（点击次数）：" + time + "  类型："
						+ type.toString());
	}

	/**
	 * pushDynamicStatistics: 记录一次【动态模块】操作（累计次数）
	 * 
	 * @param bean
	 * 
	 */
	public void pushDynamicStatistics(DynamicStatisticsBean bean) {

		// Counts one operation of the bean's operateType for its programType and businessID. The
		// argument's own extValue is ignored, and the stored value always rises by exactly 1.
		String userId = BaseApplication.getRole() == null ? "112" : String.valueOf(BaseApplication.getRole().getUserId());

		//1.得到存储到sp文件中的数据【点击】
		final SharedPreferences sharedPreferences = BaseApplication.getAppContext().getSharedPreferences("sp_for_dynamic_statistics", Context.MODE_PRIVATE);
		DynamicStatisticsData data;
		//2.1.若存在：解析
		if (sharedPreferences.contains(String.valueOf(userId))) {
			String json = sharedPreferences.getString(String.valueOf(userId), null);
			data = gson.fromJson(json, DynamicStatisticsData.class);
		}else {
			//2.2.不存在：new
			data = new DynamicStatisticsData();
		}
		List<DynamicStatisticsBean> beans = data.getDynamicBeans();
		//3.1.若不存在：new（第一次）
		if (beans == null) {
			beans = new ArrayList<DynamicStatisticsBean>();
			data.setDynamicBeans(beans);
		}

		//2.若存在：累计（点击）
		boolean have = false;
		long time = 1;
		for (DynamicStatisticsBean b : beans) {
			if (b.getProgramType() == bean.getProgramType() && b.getBusinessID() == bean.getBusinessID()
					&& b.getOperateType() == bean.getOperateType()) {
				have = true;
				time += b.getExtValue();
				b.setExtValue(time);
				break;
			}
		}
		//创建新的点击数据
		if (have == false) {
			DynamicStatisticsBean b = new DynamicStatisticsBean();
			b.setProgramType(bean.getProgramType());
			b.setBusinessID(bean.getBusinessID());
			b.setOperateType(bean.getOperateType());
			b.setExtValue(time);
			beans.add(b);
		}

		//4.一起存入sp文件
		String json = gson.toJson(data);
		sharedPreferences.edit().putString(String.valueOf(userId), json).commit();

		LogUtil.showLog("StatisticsRequestApi",
				"[动态模块]（点击次数）：" + time + "  类型："
						+ bean.getProgramType() + "|" + bean.getBusinessID());
	}

	/**
	 * pushStatisticsData: 发送【静态页面】点击/停留统计请求
	 */
	public void pushStatisticsData(Context context, List<StatisticsBean> list, IApiCallBack cb) {
		// Same shape as pushDynamicStatisticsData but with command 50015, and its debug trace
		// prints name and modCode for each bean.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "50015");
		params.put("statisticalDataList", list);
		params.put("netType", NetUtil.getNetworkType(context));
		params.putAll(ShareData.getInstance().getAppInfo("50015"));

		if (LogUtil.debug) {
			StringBuilder msg = new StringBuilder();
			for (StatisticsBean s : list) {
				if (s == list.get(0)) {
					msg.append("正在发送统计数据...");
					msg.append("数据内容：{ ");
				} else {
					msg.append(",");
				}
				msg.append("[" + s.getName() + " | " + s.getModCode());
				if (s.getEventType() == 1) {
					msg.append(" | 点击次数:" + s.getExtValue());
				}
				if (s.getEventType() == 3) {
					msg.append(" | 停留时长:" + s.getExtValue());
				}
				msg.append("]");
				if (s == list.get(list.size() - 1)) {
					msg.append(" }");
				}
			}
			LogUtil.showLog("StatisticsRequestApi", msg.toString());
		}

		httpRequest.requestData(context, URLHelper.STATISTICS_URL, params, cb);
	}

	/**
	 * startDynamicRecordLife: 当【动态模块】页面可见开始计时
	 */
	public void startDynamicRecordLife(DynamicStatisticsBean bean) {
		// 已在计时则不重新开始
		if (recordDynamicLifes.containsKey(bean.toString()) == false) {
			// The key is toString, so beans with the same programType and businessID share one
			// timer whatever their operateType. A second start while the timer runs is ignored and
			// keeps the earlier start time.
			recordDynamicLifes.put(bean.toString(), System.currentTimeMillis());
			LogUtil.showLog("StatisticsRequestApi", "[动态模块]（开始计时）类型："
					+ bean.toString());
		}

	}
	
	/**
	 * startRecordLife: (显示视图)开始计时
	 */
	public void startRecordLife(StatisticsType type) {
		// 已在计时则不重新开始
		if (recordLifes.containsKey(type) == false) {
			// A repeated start while the page is timed keeps the original start time.
			recordLifes.put(type, System.currentTimeMillis());
			LogUtil.showLog("StatisticsRequestApi", "（开始计时）类型："
					+ type.toString());
		}
	}

	/**
	 * stopAllDynamicRecordLife: 停止全部【动态模块】计时
	 */
	public void stopAllDynamicRecordLife(int businessId) {
		// Saves the selected timers through pushAllDynamicRecordLife and then clears every timer,
		// including any that businessId did not select, so their unsaved time is dropped.
		if (recordDynamicLifes.size() == 0) {
			return;
		}
		LogUtil.showLog("StatisticsRequestApi", "停止全部[动态模块]计时Start***********************");
		pushAllDynamicRecordLife(businessId);
		recordDynamicLifes.clear();
		LogUtil.showLog("StatisticsRequestApi", "停止全部[动态模块]计时End***********************");
	}
	
	
	/**
	 * stopAllRecordLife: 停止全部计时
	 */
	public void stopAllRecordLife() {
		// Saves every timer and then drops them all; later startRecordLife calls begin timing
		// fresh.
		if (recordLifes.size() == 0) {
			return;
		}
		LogUtil.showLog("StatisticsRequestApi", "停止全部计时Start***********************");
		pushAllRecordLife();
		recordLifes.clear();
		LogUtil.showLog("StatisticsRequestApi", "停止全部计时End***********************");
	}

	/**
	 * stopDynamicRecordLife: 【动态模块】退出页面停止计时
	 */
	public void stopDynamicRecordLife(DynamicStatisticsBean bean) {
		// map中存在这个key才算停止，并且停留时间也在这里计算
		if (recordDynamicLifes.containsKey(bean.toString())) {
			// Same accumulation as the flush path, but for one bean, and the timer is removed
			// afterwards; a stop with no running timer does nothing. Example: start at 10,000 ms
			// and stop at 75,500 ms gives 65 s, so a stored 30 becomes 95.
			long time1 = recordDynamicLifes.get(bean.toString());
			long time2 = System.currentTimeMillis();
			long time = (time2 - time1) / 1000;//单位是秒
			//一起存入sp文件
			SharedPreferences sharedPreferences = BaseApplication.getAppContext().getSharedPreferences("sp_for_dynamic_statistics",
					Context.MODE_PRIVATE);
			String userId = BaseApplication.getRole() == null ? "112" : String.valueOf(BaseApplication.getRole().getUserId());
			//2.1.若存在：解析
			DynamicStatisticsData data;
			if (sharedPreferences.contains(String.valueOf(userId))) {
				String json = sharedPreferences.getString(String.valueOf(userId), null);
				data = gson.fromJson(json, DynamicStatisticsData.class);
			}else {
				//2.2.不存在：new
				data = new DynamicStatisticsData();
			}
			List<DynamicStatisticsBean> beans = data.getDynamicBeans();
			//3.1.若不存在：new（第一次）
			if (beans == null) {
				beans = new ArrayList<DynamicStatisticsBean>();
				data.setDynamicBeans(beans);
			}

			//2.若存在：累计（停留）
			boolean have = false;
			for (DynamicStatisticsBean b : beans) {
				// Always targets the stay bean (operateType 3), whatever operateType the argument
				// carries.
				if (b.getProgramType() == bean.getProgramType() && b.getBusinessID() == bean.getBusinessID()
						&& b.getOperateType() == 3) {
					have = true;
					time += b.getExtValue();
					b.setExtValue(time);
					break;
				}
			}
			//创建新的停留数据
			if (have == false) {
				DynamicStatisticsBean b = new DynamicStatisticsBean();
				b.setProgramType(bean.getProgramType());
				b.setBusinessID(bean.getBusinessID());
				b.setOperateType(3);
				b.setExtValue(time);
				beans.add(b);
			}

			//4.一起存入sp文件
			String json = gson.toJson(data);
			sharedPreferences.edit().putString(String.valueOf(userId), json).commit();

			recordDynamicLifes.remove(bean.toString());
			LogUtil.showLog("StatisticsRequestApi",
					"[动态模块]（停止计时）停留时长：" + String.valueOf(time) + "  类型："
							+ bean.getProgramType() + "|" + bean.getBusinessID());

		}
	}
	
	/**
	 * stopRecordLife: (当页面退出)停止计时（统计数据）
	 */
	public void stopRecordLife(StatisticsType type) {
		// map中存在这个key才算停止，并且停留时间也在这里计算
		if (recordLifes.containsKey(type)) {
			// Static counterpart of stopDynamicRecordLife: elapsed whole seconds are added to the
			// eventType 3 bean for this mode code.
			long time1 = recordLifes.get(type);
			long time2 = System.currentTimeMillis();
			long time = (time2 - time1) / 1000;//单位是秒
			//一起存入sp文件
			SharedPreferences sharedPreferences = BaseApplication.getAppContext().getSharedPreferences("sp_for_statistics",
					Context.MODE_PRIVATE);
			String userId = BaseApplication.getRole() == null ? "112" : String.valueOf(BaseApplication.getRole().getUserId());
			//2.1.若存在：解析
			StatisticsData data;
			if (sharedPreferences.contains(String.valueOf(userId))) {
				String json = sharedPreferences.getString(String.valueOf(userId), null);
				data = gson.fromJson(json, StatisticsData.class);
			}else {
				//2.2.不存在：new
				data = new StatisticsData();
			}
			List<StatisticsBean> beans = data.getBeans();
			//3.1.若不存在：new（第一次）
			if (beans == null) {
				beans = new ArrayList<StatisticsBean>();
				data.setBeans(beans);
			}

			//2.若存在：累计（停留）
			boolean have = false;
			for (StatisticsBean b : beans) {
				if (b.getModCode().equals(type.getModeCode()) && b.getEventType() == 3) {
					have = true;
					time += b.getExtValue();
					b.setExtValue(time);
					break;
				}
			}
			//创建新的停留数据
			if (have == false) {
				StatisticsBean b = new StatisticsBean();
				b.setType(2);
				b.setModType(1);
				b.setModCode(type.getModeCode());
				b.setName(type.getName());
				b.setEventType(3);
				b.setExtValue(time);
				beans.add(b);
			}

			//4.一起存入sp文件
			String json = gson.toJson(data);
			sharedPreferences.edit().putString(String.valueOf(userId), json).commit();

			// Removing the key ends timing; a later startRecordLife starts from its own current
			// time.
			recordLifes.remove(type);
			LogUtil.showLog("StatisticsRequestApi",
					"（停止计时）停留时长：" + String.valueOf(time) + "  类型："
							+ type.toString());

		}
	}

	/**
	 * Only screen-off acts, by saving and clearing all timers. Screen-on and unlock only log, and
	 * they do not restart any timer.
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Holds the action of the current broadcast; it is read only inside onReceive.
		 */
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				LogUtil.i("StatisticsRequestApi", "收到开屏广播");
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				LogUtil.i("StatisticsRequestApi", "收到锁屏广播,停止所有计时");
				stopAllRecordLife();
				stopAllDynamicRecordLife(-1);
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				LogUtil.i("StatisticsRequestApi", "收到解锁广播");
			}
		}
	}

	//---------------------------------------------------------------------------------
	// 数据结构类
	//---------------------------------------------------------------------------------
	private static class StatisticsData implements Serializable {

		/**
		 * Gson stores this list under the JSON key "beans". Renaming the field changes that key,
		 * and JSON saved earlier would then load with this list null.
		 */
		private List<StatisticsBean> beans;

		public List<StatisticsBean> getBeans() {

			return beans;
		}

		public void setBeans(List<StatisticsBean> beans) {

			this.beans = beans;
		}

	}

	private static class DynamicStatisticsData implements Serializable {

		/**
		 * Gson stores this list under the JSON key "dynamicBeans"; renaming the field has the same
		 * effect on saved data as renaming beans above.
		 */
		private List<DynamicStatisticsBean> dynamicBeans;

		public List<DynamicStatisticsBean> getDynamicBeans() {

			return dynamicBeans;
		}

		public void setDynamicBeans(List<DynamicStatisticsBean> dynamicBeans) {

			this.dynamicBeans = dynamicBeans;
		}

	}

	/**
	 * One stored counter per programType, businessID and operateType. It is public so callers can
	 * pass one to the timer methods and to pushDynamicStatistics.
	 */
	public static class DynamicStatisticsBean implements Serializable {

		/**
		 * 动态模块（服务号）对应的类型ID
		 */
		private int programType;

		/**
		 * Compared with == as a primitive long, together with programType and operateType, when
		 * matching stored beans.
		 */
		private long businessID;
		/**
		 * 点击为1，页面停留为3
		 */
		private int operateType;
		/**
		 * 在operateType为1时为点击的次数，为3时为停留的时长
		 */
		private long extValue;

		public long getBusinessID() {

			return businessID;
		}

		public long getExtValue() {

			return extValue;
		}

		public int getOperateType() {

			return operateType;
		}

		public int getProgramType() {

			return programType;
		}

		public void setBusinessID(long businessID) {

			this.businessID = businessID;
		}

		public void setExtValue(long extValue) {

			this.extValue = extValue;
		}

		public void setOperateType(int operateType) {

			this.operateType = operateType;
		}

		public void setProgramType(int programType) {

			this.programType = programType;
		}

		/**
		 * This text is the timer key in recordDynamicLifes and is split on "|" in
		 * pushAllDynamicRecordLife, so changing the format breaks that parsing.
		 */
		@Override
		public String toString() {
			return programType + "|" + businessID;
		}

	}

	/**
	 * Static-page counter. The methods above set only type, modType, modCode, name, eventType and
	 * extValue; matching uses modCode and eventType.
	 */
	private static class StatisticsBean implements Serializable {

		/**
		 * 统计数据类型
		 */
		private int type;

		/**
		 * 上层模块类型
		 */
		private int modType;

		/**
		 * 后台定义的唯一编码
		 */
		private String modCode;

		/**
		 * 服务号名称
		 */
		private String name;

		/**
		 * 1：点击、3：停留时长
		 */
		private int eventType;

		/**
		 * 依据不同的操作类型进行解析 点击次数、停留时长(单位秒)
		 */
		private long extValue;

		/**
		 * 广播、圈、通知编号
		 */
		private int tid;

		/**
		 * 网络类型
		 */
		private String netType;

		/**
		 * 软件版本（Android）
		 */
		private String version;

		public int getEventType() {

			return eventType;
		}

		public long getExtValue() {

			return extValue;
		}

		/**
		 * Stored beans call equals on this value when matching, so every bean created above gets
		 * it from StatisticsType.getModeCode.
		 */
		public String getModCode() {

			return modCode;
		}

		public int getModType() {

			return modType;
		}

		public String getName() {

			return name;
		}

		public String getNetType() {

			return netType;
		}

		public int getTid() {

			return tid;
		}

		public int getType() {

			return type;
		}

		public String getVersion() {

			return version;
		}

		public void setEventType(int eventType) {

			this.eventType = eventType;
		}

		/**
		 * Holds the click count for eventType 1 or the stay time in seconds for eventType 3;
		 * uploads subtract from it after a successful request.
		 */
		public void setExtValue(long extValue) {

			this.extValue = extValue;
		}

		public void setModCode(String modCode) {

			this.modCode = modCode;
		}

		public void setModType(int modType) {

			this.modType = modType;
		}

		public void setName(String name) {

			this.name = name;
		}

		public void setNetType(String netType) {

			this.netType = netType;
		}

		public void setTid(int tid) {

			this.tid = tid;
		}

		public void setType(int type) {

			this.type = type;
		}

		public void setVersion(String version) {

			this.version = version;
		}
	}

}
