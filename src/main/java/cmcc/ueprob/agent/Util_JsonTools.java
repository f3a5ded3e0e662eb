/*
 * Builds the JSON header that describes the device and host app, and loads the cached body JSON
 * from a private file. CreateHeaderJson gathers phone and MAC identifiers, app key, channel, user
 * id, app version, OS, locale, time zone, screen, network, carrier, optional location and CPU. On
 * success it saves the result through Util_SPTools.WriteHeaderFileSP before returning it; any
 * early null return leaves the stored header unchanged. CreateBodyJsonFormFileCache reads the file
 * named by CacheFile.cacheFileName, and when that text fails to parse it clears both the stored
 * header and the cache file.
 */
package cmcc.ueprob.agent;

import android.content.Context;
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Util_JsonTools {

	/*
	 * Create Header JSON including MAC, IMEI, IMSI,  ...
	 * And save it to the header sharedpreference
	 */
	public static JSONObject CreateHeaderJson(Context context) {

		JSONObject localHeaderJSON  = new JSONObject();

		//add IMEI & IMSI & MAC
		try {

			// Without a TelephonyManager the header is abandoned at once, before the MAC or app
			// key are tried.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm==null) {
				AgentUtils.logWarning("No IMEI & IMSI");
				return null;
			}
			
			// Each flag records whether a real identifier was obtained; the unknown-token
			// placeholder does not count.
			String tmpIMEI = null, tmpIMSI = null;
			boolean flg_imei = false, flg_imsi = false;
			

				try {
					// Without READ_PHONE_STATE both IDs stay null and their flags stay false.
					// org.json's put with a null value stores nothing, so those keys are then
					// absent from the header.
					if(AgentUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
		    	    tmpIMEI = tm.getDeviceId();
		    		if (tmpIMEI==null){
		    			tmpIMEI = JSONUtilities.tkn_unknown.getToken();
		    			flg_imei = false;
		    		} 
		    		else {
		    			flg_imei = true;
		    			if(PublicResource.flag_imei_md5){
		    				tmpIMEI = AgentUtils.md5(tmpIMEI);
		    			}
		    		}

		    	    tmpIMSI = tm.getSubscriberId();
		    		if (tmpIMSI==null){
		    			tmpIMSI = JSONUtilities.tkn_unknown.getToken();
		    			flg_imsi = false;
		    		} 
		    		else {
		    			flg_imsi = true;
		    			if(PublicResource.flag_imsi_md5){
		    				tmpIMSI = AgentUtils.md5(tmpIMSI);
		    			}
		    		}
					}

				} catch (Exception e) {
					// An exception here keeps whatever was set before it, so the IMEI can be
					// filled in while the IMSI is still null.
					AgentUtils.logError("Exception: No IMEI & IMSI", e);
				}

				String tmpMAC = null;
				boolean flg_mac = false;
				try {
	    			// The MAC outcome is also published to PublicResource.wifi_mac_addr: the
	    			// address on success, and null on failure or exception.
	    			tmpMAC = AgentUtils.getMacAddress2(context);
		    		if (tmpMAC==null){
		    			tmpMAC = JSONUtilities.tkn_unknown.getToken();
		    			AgentUtils.logWarning("Failed to GET mac");
		    			PublicResource.wifi_mac_addr = null;
		    			flg_mac = false;
		    		}
					else {
						flg_mac = true;
						PublicResource.wifi_mac_addr = tmpMAC;
					}
				} catch (Exception e) {
					AgentUtils.logError("Exception: No MAC", e);
					PublicResource.wifi_mac_addr = null;
					flg_mac = false;
				}
		    	// The header is rejected only when none of the three identifiers is real. For
		    	// example, a device without phone permission but with a readable MAC still
		    	// proceeds.
		    	if(false==flg_mac && false==flg_imsi && false==flg_imei) {
		    		AgentUtils.logWarning("No IMEI, NO MAC, NO IMSI");
		    		return null;
		    	}
		    		
		    	localHeaderJSON.put(JSONUtilities.tkn_device_mac.getKey(), tmpMAC);
		    	localHeaderJSON.put(JSONUtilities.tkn_device_id.getKey(), tmpIMEI);
		    	localHeaderJSON.put(JSONUtilities.tkn_device_imsi.getKey(), tmpIMSI);
	    		localHeaderJSON.put(JSONUtilities.tkn_device_model.getKey(), Build.MODEL);
	    		localHeaderJSON.put(JSONUtilities.tkn_device_manufacture.getKey(), Build.MANUFACTURER);
	    		
	    		String tmpChannel = AgentUtils.getAppChannel(context);
				localHeaderJSON.put(JSONUtilities.tkn_channel.getKey(), tmpChannel);
	    		
	    		String tmpAppKey = AgentUtils.getAppKey(context);
				// Unlike a missing channel, a missing app key aborts the header.
				if(null==tmpAppKey) {
					AgentUtils.logWarning("No appkey");
					return null;
				}
	    		localHeaderJSON.put(JSONUtilities.tkn_appkey.getKey(), tmpAppKey);
	    		
	    		// The user id comes from the store written by Util_SPTools.SetUserID, or is
	    		// "unknown" if it was never set.
	    		String tmpUserId = Util_SPTools.GetUserID(context).getString(JSONUtilities.tkn_userid.getKey(), "unknown");
	    		localHeaderJSON.put(JSONUtilities.tkn_userid.getKey(), tmpUserId);
	    		
	    		try{
	    			// Version name and code come from the host app's own package. In the fallback
	    			// both keys hold the unknown token, so consumers may see the version code as a
	    			// number or a string.
	    			PackageInfo packinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	    			String  tmpVersionInfo = packinfo.versionName;
	    			int  tmpVersionCode = packinfo.versionCode; //int
	    			
	    			localHeaderJSON.put(JSONUtilities.tkn_app_version.getKey(), tmpVersionInfo);
	    			localHeaderJSON.put(JSONUtilities.tkn_version_code.getKey(), tmpVersionCode);
	    			
	    		}
	    		catch (PackageManager.NameNotFoundException e) {
	    			localHeaderJSON.put(JSONUtilities.tkn_app_version.getKey(), JSONUtilities.tkn_unknown.getToken());
	    			localHeaderJSON.put(JSONUtilities.tkn_version_code.getKey(), JSONUtilities.tkn_unknown.getToken());				
	    		}
	                   
	    		localHeaderJSON.put(JSONUtilities.tkn_sdk_type.getKey(), "Android");
	    		localHeaderJSON.put(JSONUtilities.tkn_sdk_version.getKey(), android.os.Build.VERSION.SDK_INT); //int
	    		localHeaderJSON.put(JSONUtilities.tkn_os.getKey(), "Android");
	    		localHeaderJSON.put(JSONUtilities.tkn_os_version.getKey(), android.os.Build.VERSION.RELEASE);

	    		Configuration config = new Configuration();
	    		Settings.System.getConfiguration(context.getContentResolver(), config);
	    		if (config==null || config.locale==null) {
	    			localHeaderJSON.put(JSONUtilities.tkn_country.getKey(), JSONUtilities.tkn_unknown.getToken());
	    			localHeaderJSON.put(JSONUtilities.tkn_language.getKey(), JSONUtilities.tkn_unknown.getToken());
	    			localHeaderJSON.put(JSONUtilities.tkn_timezone.getKey(), 8); //GMT+8
	    		} else {
	    			localHeaderJSON.put(JSONUtilities.tkn_country.getKey(), config.locale.getCountry());
	    			localHeaderJSON.put(JSONUtilities.tkn_language.getKey(), config.locale.toString());

	    			// Calendar.getInstance(locale) uses the default time zone; the locale affects
	    			// only calendar rules, so the offset reflects the device's zone.
	    			Calendar cal = Calendar.getInstance(config.locale);
	    			if (cal!=null) {
	    				TimeZone tz = cal.getTimeZone();
	    				if (tz!=null) {
	    					// getRawOffset is in milliseconds and excludes daylight saving, and
	    					// integer division truncates. For example, 19800000 ms (+5:30) becomes
	    					// 5, and -12600000 (-3:30) becomes -3.
	    					localHeaderJSON.put(JSONUtilities.tkn_timezone.getKey(), tz.getRawOffset()/3600000);
	    				} else {
	    					localHeaderJSON.put(JSONUtilities.tkn_timezone.getKey(), 8);
	    				}
	    			} else {
	    				localHeaderJSON.put(JSONUtilities.tkn_timezone.getKey(), 8);
	    			}
	    		}
					
	    		try {
	    			// Any failure, such as a missing window service, stores the unknown token
	    			// instead.
	    			DisplayMetrics dm = new DisplayMetrics();
	    			WindowManager WM = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    			WM.getDefaultDisplay().getMetrics(dm);
	    			int width = dm.widthPixels;
	    			int height = dm.heightPixels;

	    			// Height comes first, so a portrait screen 1080 wide and 1920 high gives
	    			// "1920*1080".
	    			String screenSize = String.valueOf(height) + "*"	+ String.valueOf(width);
	    			localHeaderJSON.put(JSONUtilities.tkn_resolution.getKey(), screenSize);
	    		}
	    		catch(Exception e){
	    			localHeaderJSON.put(JSONUtilities.tkn_resolution.getKey(), JSONUtilities.tkn_unknown.getToken());	
	    		}
	                   
	    		try {
	    			// Only the "2G/3G" access type carries the subtype from element 1; every other
	    			// type gets the unknown token. On an exception only the access key is set to
	    			// unknown, and the subtype key is left out.
	    			String[] typaInfo=AgentUtils.getNetworkType(context);
	    			localHeaderJSON.put(JSONUtilities.tkn_access.getKey(), typaInfo[0]);
	    			if(typaInfo[0].equals("2G/3G"))
	    				localHeaderJSON.put(JSONUtilities.tkn_access_subtype.getKey(), typaInfo[1]);
					else
						
	    				localHeaderJSON.put(JSONUtilities.tkn_access_subtype.getKey(), JSONUtilities.tkn_unknown.getToken());
	    		}
	    		catch(Exception e){
	    			localHeaderJSON.put(JSONUtilities.tkn_access.getKey(), JSONUtilities.tkn_unknown.getToken());
	    		}
	                   
	    		try{
	    			String carrier = tm.getNetworkOperatorName();
	    			localHeaderJSON.put(JSONUtilities.tkn_carrier.getKey(), carrier);
	    		}
	    		catch(Exception e){
	    			localHeaderJSON.put(JSONUtilities.tkn_carrier.getKey(), JSONUtilities.tkn_unknown.getToken());
	    		}

	    	// Found coordinates are stored as strings, while a null location stores the number 0.0
	    	// for both.
	    	if(PublicResource.flag_user_location_open){
	    		Location tmpLocation = AgentUtils.getLocation(context);
	    		if (tmpLocation != null) {
	    			localHeaderJSON.put(JSONUtilities.tkn_lat.getKey(), String.valueOf(tmpLocation.getLatitude()));
	    			localHeaderJSON.put(JSONUtilities.tkn_lng.getKey(), String.valueOf(tmpLocation.getLongitude()));
	    		} else {
	    			localHeaderJSON.put(JSONUtilities.tkn_lat.getKey(), 0.0);
	    			localHeaderJSON.put(JSONUtilities.tkn_lng.getKey(), 0.0);
	    		}
	    	}

			String tmpCPUInfo = AgentUtils.getCpuInfo();
			localHeaderJSON.put(JSONUtilities.tkn_cpu.getKey(), tmpCPUInfo);

		} catch (org.json.JSONException e) {
			// A JSON error returns null without logging and without saving the header.
			return null;
		}
		catch (SecurityException e){
    		// Any SecurityException that the inner handlers do not catch also ends here, and
    		// nothing is saved.
    		AgentUtils.logError("Failed to get IMEI. " +
    				"Forget to add permission READ_PHONE_STATE", e);
    		return null;
    	} 			
		
		// Only a fully built header reaches the shared preferences store; the header is also
		// logged in full.
		Util_SPTools.WriteHeaderFileSP(context, localHeaderJSON);
		AgentUtils.logInfo(localHeaderJSON.toString());

		return localHeaderJSON;
	}
	
	
	/*
	 * Create body JSONObject from the cache file
	 */
	public static JSONObject CreateBodyJsonFormFileCache(Context context) {

		// Stays null when the file is missing, empty, unreadable or not valid JSON.
		JSONObject object = null;
		FileInputStream fis = null;

		String cacheFileName = CacheFile.cacheFileName(context);
		
		try {
			fis = context.openFileInput(cacheFileName);
			String jsonstr = "";
			// The file is read in 16 KB (16384-byte) chunks, and each decoded chunk is appended to
			// the string.
			byte[] buffer = new byte[1024*16];

			int count = 0;
			while ((count = fis.read(buffer)) != -1) {
				jsonstr += new String(buffer, 0, count);
			}

			if(0 == jsonstr.length())
				return object;

			try {

				object = new JSONObject(jsonstr);

			} catch (JSONException e) {
				// Malformed cached text clears both the stored header and the cache file, so the
				// next read finds no cache file and returns null.
				Util_SPTools.DelHeaderFileSP(context);
				CacheFile.deleteCache(context);
			}

		} catch (FileNotFoundException e1) {
		}
		catch (IOException e) {
		} finally {
			// The stream is closed on every path, and a failure to close is ignored.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return object;
	}
	
}
