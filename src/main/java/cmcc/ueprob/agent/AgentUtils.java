/*
 * Static helpers the agent uses to read device, network and manifest facts and to build
 * identifiers. The network helpers ask ConnectivityManager for the active network and, on mobile,
 * branch on the APN name taken from getExtraInfo. The hardware helpers read WifiManager,
 * TelephonyManager and /proc/cpuinfo. The manifest meta-data keys prob_app_channel and prob_appkey
 * supply the channel and the app key. buildSessionId combines formatTimestamp, getMacAddress2 and
 * hasPermission into one id, and every helper reports problems through the log helpers.
 */
package cmcc.ueprob.agent;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AgentUtils {
	
	public static final int CODE_101 = 101;
	public static final int CODE_102 = 102;
	public static final int CODE_103 = 103;
	
	/**
	 * True only when the package manager reports the permission as granted to this app's own
	 * package; a denied or unknown permission gives false.
	 */
	public static boolean hasPermission(Context context, String permission) {
		return (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
	}
	
	//get current date in yyyy-MM-dd format
	public static String getCurrentDate() {
		// Uses the device's default time zone, so the date changes at local midnight.
		Calendar c = Calendar.getInstance();
		Date date = c.getTime();
		// A new SimpleDateFormat is built on each call because that class is not thread-safe.
		SimpleDateFormat sdfSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String curDate = sdfSimpleDateFormat.format(date);
		return curDate;
	}
	
	//get app distribution channel
	public static String getAppChannel(Context context) {
		// Stays "unknown" when the meta-data bundle is missing, when the key is absent, or when
		// the lookup throws.
		String temp = "unknown";
		try {
			ApplicationInfo ai =
					context.getPackageManager().
					getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all, and in that case
			// nothing is logged.
			if(ai != null && ai.metaData != null) {
				String id = ai.metaData.getString("prob_app_channel");
				if(id != null) {
					temp = id;
				} else {
					AgentUtils.logWarning("Could not read prob_app_channel meta-data from " +
							"AndroidManifest.xml.");
				}
			}
		} catch ( Exception e ) {
			AgentUtils.logError("Could not read prob_app_channel meta-data from " +
					"AndroidManifest.xml.", e);
		}
		return temp;
	}
	
	public static Location getLocation(Context context) {
		UserLocation uLocation = new UserLocation(context);
		return uLocation.getLocation();
	}
	
	// Proxy host of the active network's APN, or null for a direct connection
	public static String getProxyHost(Context context) { 
		// No active network returns null, which means the same as a direct connection.
		ConnectivityManager conManagConnectivityManager = 
				(ConnectivityManager)context.getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo conNetworkInfo = conManagConnectivityManager.getActiveNetworkInfo();
		if(conNetworkInfo == null) {
			return null;
		}
		String ret = null;
		if (conNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wManager.getConnectionInfo();

			if(wInfo.getSSID().equalsIgnoreCase(
					"probe_test_wifi")){
			} else {
				ret = null;
			}
		}
		else{
			// getExtraInfo holds the APN name here; a network without one reads as "null", a direct connection.
			String currentAPN = String.valueOf(conNetworkInfo.getExtraInfo());
			AgentUtils.logInfo("net type:" + currentAPN);
			// Only cmwap, 3gwap and ctwap return a proxy host, and each is a fixed literal. Every
			// other name, including the "null" of a missing APN, returns null.
			if (currentAPN.equals("cmnet")) {
				ret = null;
			} else if (currentAPN.equals("cmwap")) {
				ret = "10.0.0.172";
			} else if (currentAPN.equals("3gwap")) {
				ret = "10.0.0.172";
			} else if (currentAPN.equals("3gnet")) {
				ret = null;
			} else if (currentAPN.equals("uninet")) {
				ret = null;
			} else if (currentAPN.equals("uniwap")) {
				ret = null;
			} else if (currentAPN.equals("ctwap")) {
				ret = "10.0.0.200";
			} else {
				ret = null;
			}
		}
		return ret;
	} 
	
	// Proxy port of the active network
	public static int getProxyPort(Context context) { 
		// Companion to getProxyHost. It returns 8080 only on Wi-Fi whose SSID equals
		// probe_test_wifi, ignoring case. Every other case returns 80, including when there is no
		// active network.
		ConnectivityManager conManagConnectivityManager = 
				(ConnectivityManager)context.getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo conNetworkInfo = conManagConnectivityManager.getActiveNetworkInfo();
		if(conNetworkInfo == null){
			return 80;
		}
		int ret = 80;
		if (conNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wManager.getConnectionInfo();

			if(wInfo.getSSID().equalsIgnoreCase(
					"probe_test_wifi")){
				ret = 8080;
			} else {
				ret = 80;
			}
		}
		else{
			// Every APN branch, listed or not, sets 80, so on mobile the port never depends on the
			// APN name.
			String currentAPN = String.valueOf(conNetworkInfo.getExtraInfo());
			AgentUtils.logInfo("net type:" + currentAPN);
			if (currentAPN.equals("cmnet")) {
				ret = 80;
			} else if (currentAPN.equals("cmwap")) {
				ret = 80;
			} else if (currentAPN.equals("3gwap")) {
				ret = 80;
			} else if (currentAPN.equals("3gnet")) {
				ret = 80;
			} else if (currentAPN.equals("uninet")) {
				ret = 80;
			} else if (currentAPN.equals("uniwap")) {
				ret = 80;
			} else if (currentAPN.equals("ctwap")) {
				ret = 80;
			} else {
				ret = 80;
			}
		}
		return ret;
	}
	
	// Network type and, for mobile networks, its subtype name
	public static String[] getNetworkType(Context context) {
		
		// Index 0 is the network class and index 1 is the mobile subtype name. Both stay "Unknown"
		// without ACCESS_NETWORK_STATE, and index 1 stays "Unknown" unless mobile is connected.
		String result[] = {"Unknown", "Unknown"};
		
		PackageManager pManagerPackageManager = context.getPackageManager();
		if(pManagerPackageManager.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
				context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			result[0] = "Unknown";;
		}
		else {
			ConnectivityManager conManagConnectivityManager =
					(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(conManagConnectivityManager == null) {
				result[0] = "Unknown";
			}
			else {
				// Wi-Fi is checked first, so a device connected to both Wi-Fi and mobile reports
				// "Wi-Fi" with no subtype.
				NetworkInfo.State wiFiState = 
						conManagConnectivityManager.getNetworkInfo(
								ConnectivityManager.TYPE_WIFI).getState();
				if(wiFiState == NetworkInfo.State.CONNECTED) {
					result[0] = "Wi-Fi";
				}
				else {
					NetworkInfo netInfo =
							conManagConnectivityManager.getNetworkInfo(
									ConnectivityManager.TYPE_MOBILE);
					// A missing mobile NetworkInfo gives a null state, which fails the CONNECTED
					// test and leaves result[0] as "Unknown".
					NetworkInfo.State mobileState = netInfo != null ? netInfo.getState() : null;
					if(mobileState == NetworkInfo.State.CONNECTED) {
						result[0] = "2G/3G";
						// For example, a connected mobile link with subtype "LTE" gives {"2G/3G",
						// "LTE"}; the label in index 0 does not depend on the subtype.
						result[1] =  netInfo.getSubtypeName();
					}
				}
			}
		}
		return result;
	}
	
	//get MAC with permission: android.permission.ACCESS_WIFI_STATE
	public static String getMacAddress2(Context context) {
		// Any exception, such as a SecurityException when ACCESS_WIFI_STATE is missing, is logged
		// and becomes null. A null from getMacAddress itself is also passed through as null.
		try	{
			WifiManager wifiMan = (WifiManager) context.getSystemService(
					Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			String ret = wifiInfo.getMacAddress();
			return ret;
		}
		catch(Exception ex)	{
			AgentUtils.logError(
					"Could not read MAC, forget to include ACCESS_WIFI_STATE " +
					"permission?", ex);
		}
		return null;
	}
	
	// First line of /proc/cpuinfo, without its label
	public static String getCpuInfo() {
		// Returns null when the file cannot be opened or read, or when it is empty.
		String temp = null;
		try {
			FileReader localFileReader = new FileReader("/proc/cpuinfo");
			try {
				BufferedReader localBufferedReader = 
						new BufferedReader(localFileReader, 1024);
				temp = localBufferedReader.readLine(); 
				localBufferedReader.close();
				localFileReader.close();
			} catch (IOException e) {
				AgentUtils.logError(
						"Could not read from file /proc/cpuinfo", e);
			}
		} catch (FileNotFoundException localFileNotFoundException) {
			AgentUtils.logError(
					"Could not open file /proc/cpuinfo", localFileNotFoundException);
		}
		if (temp != null) {
			// When there is no colon, indexOf gives -1 and substring(0) keeps the whole line. For
			// example, "Processor : ARMv7" becomes "ARMv7" after trim.
			int i = temp.indexOf(':');
			temp = temp.substring(i + 1);
		}
		String ret = temp != null ? temp.trim() : null;
		return ret;
	}
	
	//md5
	public static String md5(String string) {
		byte[] hash;
		try {
			// getBytes uses the platform default charset, so non-ASCII input depends on that
			// charset. A null string throws NullPointerException.
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// An empty string signals that MD5 is unavailable; callers get no exception.
			return "";
		}

		StringBuffer hex = new StringBuffer("");
		for (int i = 0; i < hash.length; i++) {

			// Masking with 0xFF first turns the signed byte into 0..255, so -1 becomes "ff".
			// Values below 0x10 get a leading zero, so every byte gives exactly two digits. For
			// example, 0x0a gives "0a", and the 16-byte digest always gives 32 lowercase hex
			// characters.
			if ((0xFF & hash[i]) < 0x10) {
				hex.append("0"
						+ Integer.toHexString((0xFF & hash[i])));
			} else {
				hex.append(Integer.toHexString(0xFF & hash[i]));
			}

		}
		
		return hex.toString();
	}
	
	public static String getAppKey(Context context) {
		String appResult = null;
		try {
			ApplicationInfo appInfo = 
					context.getPackageManager().getApplicationInfo(
							context.getPackageName(),PackageManager.GET_META_DATA);
			if (appInfo != null) {
				// metaData is read without a null check. When the manifest has no meta-data, the
				// resulting NullPointerException is caught below and the method returns null.
				appResult = appInfo.metaData.getString("prob_appkey");
				if(appResult == null) {
					AgentUtils.logInfo("Could not read prob_appkey meta-data from "+
							"AndroidManifest.xml.");
					appResult = null;
				}
			}
		} catch (Exception e) {
			AgentUtils.logError("Could not read prob_appkey meta-data from "+
					"AndroidManifest.xml.", e);
			appResult = null;
		}
		// The key is trimmed, so whitespace around the manifest value is dropped; null means no
		// usable key.
		return appResult != null ? appResult.trim() : null;
	}
	
	/**
	 * True when either the mobile or the Wi-Fi network reports CONNECTED. Mobile is checked first,
	 * and a missing ConnectivityManager gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager conManagConnectivityManager = 
				(ConnectivityManager)context.getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if(conManagConnectivityManager == null) {
			return false;
		}
		NetworkInfo gNetInfo =
				conManagConnectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE);
		// getNetworkInfo returns null on devices without that network type, which counts as not
		// connected.
		NetworkInfo.State subState = gNetInfo != null ? gNetInfo.getState() : null; 
		if(subState == NetworkInfo.State.CONNECTED)
			return true;
		NetworkInfo wNetInfo =
				conManagConnectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wState = wNetInfo.getState();
		if(wState == NetworkInfo.State.CONNECTED) 
			return true;
		return false;
	}
	
	public static String formatTimestamp(Date date){
		// The pattern gives 17 digits including milliseconds in the default time zone. For
		// example, a time of 14:05:09.007 gives digits ending in 140509007.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String text = sdf.format(date);
		return text;
	}
	
	// Session id: timestamp, MAC (or IMSI, or a random id) and caller id, at most 128 chars
	public static String buildSessionId(String callerId, Context context) {
		String temp = "";
		Date sTime = Calendar.getInstance().getTime();
		temp = temp + AgentUtils.formatTimestamp(sTime);
		temp = temp + "_";
		
		// Despite the variable name, the MAC address is tried first. The subscriber id is read
		// only when there is no MAC and READ_PHONE_STATE is granted. hasIMSI marks that either
		// identifier was found.
		String imsi = AgentUtils.getMacAddress2(context);
		int hasIMSI = 0;
		if(imsi == null) {
			try{
				TelephonyManager telMgr =
						(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				if(telMgr != null) {
					if(AgentUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
						imsi = telMgr.getSubscriberId();
						if(imsi != null) {
							hasIMSI = 1;
						}
					}
				}
			}
			catch(Exception ex1) {
				AgentUtils.logError("Can NOT get imsi for session id", ex1);
				hasIMSI = 0;
			}
		}else {
			hasIMSI = 1;
		}
		if(hasIMSI == 0) {
			// Used only when neither identifier was found. For example, rand 4235.123456789 gives
			// "RID4235.123456789", which is cut to its first 16 characters, "RID4235.12345678".
			double rand = (Math.random() * 100000) + Math.random();
			imsi = "RID" + String.valueOf(rand);
			if(imsi.length() > 16) {
				imsi = imsi.substring(0, 16);
			}
		}
		imsi = imsi.toUpperCase();
		temp = temp + imsi + "_";
		// A null callerId throws NullPointerException here.
		temp = temp + callerId.toUpperCase();
		int length = temp.length();
		// The 17-character timestamp and the identifier come first, so the 128-character cap
		// usually cuts the tail of callerId.
		if(length > 128) {
			temp = temp.substring(0, 128);	
		}
		
		return temp;
	}
	
	public static void logInfo(String str) {
		int level = PublicResource.LOG_LEVEL;
	}
	
	public static void logWarning(String str) {
		int level = PublicResource.LOG_LEVEL;
	}
	
	public static void logDebug(String str) {
		int level = PublicResource.LOG_LEVEL;
	}
	
	public static void logError(String str, Throwable throwable) {
		int level = PublicResource.LOG_LEVEL;
	}
}
