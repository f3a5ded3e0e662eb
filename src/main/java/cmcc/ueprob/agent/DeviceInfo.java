/*
 * Builds the device header that the agent reports, and reads back a cached copy. collectDeviceInfo
 * gathers identifiers, optionally MD5-hashed according to AgentConfig, along with the manifest
 * channel and app key, app version, OS, locale, screen, network, carrier, optional location and
 * CPU. These go into a JSONObject keyed by ReportKeys, which is saved through
 * PrefsHelper.saveDeviceInfo and returned. It returns null instead when telephony is unavailable,
 * when no identifier is found, or when the app key is missing. loadCache parses the file named by
 * CacheFile.cacheFileName and deletes the cached state when that content is not valid JSON.
 */
package cmcc.ueprob.agent;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	/**
	 * Returns null when the file is absent, unreadable, empty or not valid JSON. On invalid JSON
	 * it also deletes the header file and the cache, so the bad content is not read again.
	 */
	public static JSONObject loadCache(Context context) {
		String fileName = CacheFile.cacheFileName(context);
		try{
			FileInputStream in = context.openFileInput(fileName);
			String ret = "";
			byte[] buffer = new byte[16 * 1024];
			while(true) {
				int len = in.read(buffer);
				if(len == -1) {
					break;
				}
				ret += new String(buffer, 0, len);
			}
			JSONObject jsonObject1;
			if(ret.length() != 0) {
				try{
					jsonObject1 = new JSONObject(ret);
				}catch (JSONException ex) {
					PrefsHelper.deleteHeaderFile(context);
					CacheFile.deleteCache(context);
					jsonObject1 = null;
				}
				finally{
					in.close();
				}
				return jsonObject1;
			} else {
				return null;
			}
		}catch(IOException ex) {
			return null;
		}
	}
	
	public static JSONObject collectDeviceInfo(Context context) {
		String mac = null;
		String imei = null;
		String imsi = null;
		JSONObject jsonObject = new JSONObject();
		try
		{
			// The three flags record which identifiers were actually obtained. A value replaced by
			// the not-available string leaves its flag at 0.
			int hasIMEI = 0; // has imei
			int hasIMSI = 0; // has imsi
			int hasMAC = 0; // has mac

			TelephonyManager tm =
					(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without a TelephonyManager no header is built at all, even if a MAC could be read.
			if(tm == null) {
				AgentUtils.logWarning("No IMEI & IMSI");
				return null;
			}
			try{
				// Without READ_PHONE_STATE, imei and imsi stay null. The later put with a null
				// value removes the key instead of storing it.
				if(AgentUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
					imei = tm.getDeviceId();
					if(imei != null) {
						hasIMEI = 1;
						// When hashing is on, the header holds the 32-character hex MD5 of the id
						// instead of the raw id.
						if(AgentConfig.hashImei){
							imei = AgentUtils.md5(imei);
						}
					}else {
						imei = ReportKeys.NOT_AVAILABLE.value();
					}
					imsi = tm.getSubscriberId();
					if(imsi != null) {
						hasIMSI = 1;
						if(AgentConfig.hashImsi){
							imsi = AgentUtils.md5(imsi);
						}
					}
					else {
						imsi = ReportKeys.NOT_AVAILABLE.value();
					}
				}
			}
			catch(Exception ex1) {
				AgentUtils.logError("Exception: No IMEI & IMSI", ex1);
			}
			try {
				mac = AgentUtils.getMacAddress2(context);
				if(mac != null) {
					// AgentConfig.macAddress is shared state. It is set to the MAC on success and
					// cleared to null on failure, so it reflects the latest collection.
					AgentConfig.macAddress = mac;
					hasMAC = 1;
				} else {
					mac = ReportKeys.NOT_AVAILABLE.value();
					AgentUtils.logWarning("Failed to GET mac");
					AgentConfig.macAddress = null;
				}
			}
			catch(Exception ex) {
				AgentUtils.logError("Exception: No MAC",ex);
				AgentConfig.macAddress = null;
			}
			
			// Only a device with none of the three identifiers is rejected. For example, hasMAC 1
			// with hasIMEI and hasIMSI 0 still continues.
			if(hasMAC == 0 && hasIMSI == 0 && hasIMEI == 0) {
				AgentUtils.logWarning("No IMEI, NO MAC, NO IMSI");
				return null;
			}
			jsonObject.put(ReportKeys.MAC.key(), mac);
			jsonObject.put(ReportKeys.IMEI.key(), imei);
			jsonObject.put(ReportKeys.IMSI.key(), imsi);
			jsonObject.put(ReportKeys.MODEL.key(), Build.MODEL);
			jsonObject.put(ReportKeys.MANUFACTURER.key(), Build.MANUFACTURER);
			
			String appChannel = AgentUtils.getAppChannel(context);
			jsonObject.put(ReportKeys.CHANNEL.key(), appChannel);
			String appKey = AgentUtils.getAppKey(context);
			// A missing app key aborts the whole header after the identifiers were already read,
			// and nothing is saved to preferences.
			if(appKey == null) {
				AgentUtils.logWarning("No appkey");
				return null;
			}else {
				jsonObject.put(ReportKeys.APP_KEY.key(), appKey);
			}
			
			//get user id
			SharedPreferences userIdPrefs = PrefsHelper.getUserIdPrefs(context);
			String usrId = userIdPrefs.getString(ReportKeys.USER_ID.key(), "unknown");
			jsonObject.put(ReportKeys.USER_ID.key(), usrId);
			
			String pkgName = context.getPackageName();
			PackageManager pmManager = context.getPackageManager();
			String versionName = "";
			int versionCode = 0;
			try {
				PackageInfo packageInfo = pmManager.getPackageInfo(pkgName, 0);
				versionName = packageInfo.versionName;
				versionCode = packageInfo.versionCode;
				jsonObject.put(ReportKeys.VERSION_NAME.key(), versionName);
				jsonObject.put(ReportKeys.VERSION_CODE.key(), versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				// On lookup failure both version fields carry the not-available string, so
				// VERSION_CODE can be a string rather than an int.
				versionName = ReportKeys.NOT_AVAILABLE.value();
				jsonObject.put(ReportKeys.VERSION_NAME.key(), versionName);
				jsonObject.put(ReportKeys.VERSION_CODE.key(), versionName);
			}
			
			//platform
			jsonObject.put(ReportKeys.PLATFORM.key(), "Android");
			jsonObject.put(ReportKeys.SDK_VERSION.key(), Build.VERSION.SDK_INT);
			jsonObject.put(ReportKeys.OS.key(), "Android");
			jsonObject.put(ReportKeys.OS_VERSION.key(), Build.VERSION.RELEASE);
			
			//locale
			Configuration config = new Configuration();
			Settings.System.getConfiguration(context.getContentResolver(), config);
			String country;
			int timeZone;
			if(config.locale != null){
				country = config.locale.getCountry();
				jsonObject.put(ReportKeys.COUNTRY.key(), country);
				String language = config.locale.toString();
				jsonObject.put(ReportKeys.LANGUAGE.key(), language);
				// Calendar.getInstance uses the default time zone; the locale only chooses the
				// calendar conventions.
				Calendar aCal = Calendar.getInstance(config.locale);
				if(aCal != null){
					TimeZone tz = aCal.getTimeZone();
					if(tz != null){
						timeZone = tz.getRawOffset();
						// getRawOffset is in milliseconds and excludes daylight saving. Integer
						// division gives whole hours, truncated: 28800000 gives 8, and 19800000,
						// which is 5.5 hours, gives 5.
						jsonObject.put(ReportKeys.TIMEZONE.key(), timeZone / (3600 * 1000));
					}else{
						jsonObject.put(ReportKeys.TIMEZONE.key(), 8);
					}
				}else{
					jsonObject.put(ReportKeys.TIMEZONE.key(), 8);
				}
			}else{
				jsonObject.put(ReportKeys.COUNTRY.key(), ReportKeys.NOT_AVAILABLE.value());
				jsonObject.put(ReportKeys.LANGUAGE.key(), ReportKeys.NOT_AVAILABLE.value());
				jsonObject.put(ReportKeys.TIMEZONE.key(), 8);
			}
			
			try {
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = 
						(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				// Height comes first and follows the current orientation. For example, a width of
				// 1080 and a height of 1920 gives "1920*1080".
				String dimensin = String.valueOf(height) + "*" + String.valueOf(width);
				jsonObject.put(ReportKeys.RESOLUTION.key(), dimensin);
			} catch (Exception e) {
				jsonObject.put(ReportKeys.RESOLUTION.key(), ReportKeys.NOT_AVAILABLE.value());
			}
			
			//get network type
			try {
				String[] networkType = AgentUtils.getNetworkType(context);
				jsonObject.put(ReportKeys.NETWORK_TYPE.key(), networkType[0]);
				// Only a connected mobile network gets a real subtype; Wi-Fi and unknown types get
				// the not-available value.
				if(networkType[0].equals("2G/3G")) {
					jsonObject.put(ReportKeys.NETWORK_SUBTYPE.key(), networkType[1]);
				} else {
					jsonObject.put(ReportKeys.NETWORK_SUBTYPE.key(), ReportKeys.NOT_AVAILABLE.value());
				}               
			} catch(Exception ex) {
				jsonObject.put(ReportKeys.NETWORK_TYPE.key(), ReportKeys.NOT_AVAILABLE.value());
			}

			try {
				String carrier = tm.getNetworkOperatorName();
				jsonObject.put(ReportKeys.CARRIER.key(), carrier);
			}
			catch(Exception ex1) {
				jsonObject.put(ReportKeys.CARRIER.key(), ReportKeys.NOT_AVAILABLE.value());
			}
			
			// Known coordinates are stored as strings, but a missing location stores the number
			// 0.0, so readers must accept both types.
			if(AgentConfig.collectLocation) {
				Location location = AgentUtils.getLocation(context);
				if(location != null) {
					double lat = location.getLatitude();
					double lon = location.getLongitude();
					jsonObject.put(ReportKeys.LATITUDE.key(), String.valueOf(lat));
					jsonObject.put(ReportKeys.LONGITUDE.key(), String.valueOf(lon));
				} else {
					jsonObject.put(ReportKeys.LATITUDE.key(), 0.0);
					jsonObject.put(ReportKeys.LONGITUDE.key(), 0.0);
				}
			}
			
			String cpuInfo = AgentUtils.getCpuInfo();
			// A null CPU string removes the key, the same as any null put.
			jsonObject.put(ReportKeys.CPU.key(), cpuInfo);
			
			// Save the header in the preferences.
			PrefsHelper.saveDeviceInfo(context, jsonObject);

			AgentUtils.logInfo(jsonObject.toString());
			return jsonObject;
		}
		catch(JSONException ex) {
			return null;
		}
		catch(SecurityException ex) {
			AgentUtils.logError("Failed to get IMEI. Forget to add permission READ_PHONE_STATE", ex);
			return null;
		}
	}
}
