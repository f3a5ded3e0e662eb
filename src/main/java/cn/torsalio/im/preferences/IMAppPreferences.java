/*
 * Persists IM SDK settings as key/value pairs in one private preferences file: account
 * credentials, server host and port, client id, debug and MQTT service flags, the Wi‑Fi sleep
 * policy and a JSON-encoded IMConfiguration. getInstance builds a single shared instance on its
 * first call. Each getter passes a key and its fallback to the inherited config helpers, and each
 * setter writes the same key back. The file handle lives in a static field that getPreferences
 * hands to the superclass, so a constructor must run before any read or write.
 */
package cn.torsalio.im.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import cn.torsalio.im.mqtt.manager.IMConfiguration;
import cn.torsalio.im.utils.IMLogUtils;

import com.alibaba.fastjson.JSON;

/**
 * Singleton store over the "torsalio_im_sdk" preferences file; every getter supplies the default
 * returned when its key was never written.
 */
public class IMAppPreferences extends IMSharedPreferencesImpl implements IMAppPreferencesConstants {
	/**
	 * Static, so every instance shares this handle, and constructing a new object directly
	 * replaces it for all of them.
	 */
	private static SharedPreferences preferences = null;
	private static IMAppPreferences instance = null;
	
	/**
	 * Mode 0 is Context.MODE_PRIVATE.
	 */
	public IMAppPreferences(Context context){
		preferences = context.getSharedPreferences("torsalio_im_sdk", 0);
	}
	
	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static IMAppPreferences getInstance(Context context){
		if(instance == null){
			synchronized (IMAppPreferences.class){
				if(instance == null){
					instance = new IMAppPreferences(context);
				}
			}
		}
		return instance;
	} 
		
	private static String TAG(){
		return IMAppPreferences.class.getSimpleName();
	}
	
	@Override
	public void clearAllData(){
		super.clearAllData();
	}
	
	public String getAPPLogFileDirName() {
		// When the key is unset, the name depends on the calling process id: for pid 1234 it is
		// "imsdk_1234", so different processes get different default directories.
		return getStringConfig("app_logdirname","imsdk_" + android.os.Process.myPid());
	}

	public String getAccountArea() {
		return getStringConfig("accountArea","");
	}

	public String getAccountId() {
		return getStringConfig("accountId","");
	}

	public String getAccountPassword() {
		return getStringConfig("accountPassword","");
	}
	
	public String getAccountToken() {
		return getStringConfig("accountToken","");
	}
	
	public String getClientId() {
		return getStringConfig("clientId","");
	}

	public boolean getDebug() {
		return getBooleanConfig("debugstatus",false);
	}

	public String getIMApiHost() {
		return getStringConfig("iMApiHost","");
	}

	public IMConfiguration getIMConfiguration() {
		// When the key is absent, "{}" parses to an IMConfiguration whose fields keep their
		// defaults, so that case yields an object rather than null.
		String json = getStringConfig("imConfiguration","{}");
		return JSON.parseObject(json, IMConfiguration.class);
	}

	public String getIMHost() {
		return getStringConfig("iMHost","");
	}

	public int getIMPort() {
		return getIntConfig("iMPort", 0);
	}

	public boolean getMqttServiceStart() {
		return getBooleanConfig("mqttservice_option", false);
	}
	
	@Override
	SharedPreferences getPreferences() {
		return preferences;
	}
	
	public int getWifiSleepPolicyDefault() {
		return getIntConfig("wifi_sleep_policy_default", Settings.System.WIFI_SLEEP_POLICY_NEVER);
	}

    public void setAPPLogFileDirName(String logDirName) {
        setStringConfig("app_logdirname", logDirName);
    }

    public void setAccountArea(String accountArea) {
        setStringConfig("accountArea", accountArea);
    }

    public void setAccountId(String accountId) {
        setStringConfig("accountId", accountId);
    }

    public void setAccountPassword(String accountPassword) {
        setStringConfig("accountPassword", accountPassword);
    }

    public void setAccountToken(String accountToken) {
        setStringConfig("accountToken", accountToken);
    }

    public void setClientId(String clientId) {
    	IMLogUtils.d(TAG(), "*******setClientId() clientId:"+clientId);
        setStringConfig("clientId", clientId);
    }

    public void setDebug(boolean dbug) {
    	setBooleanConfig("debugstatus", dbug);
    }

    public void setIMApiHost(String iMApiHost) {
    	setStringConfig("iMApiHost", iMApiHost);
    }

    public void setIMConfiguration(IMConfiguration iMConfiguration) {
    	// Stored as a fastjson JSON string under the key that getIMConfiguration parses back.
    	setStringConfig("imConfiguration", JSON.toJSONString(iMConfiguration));
    }

    public void setIMHost(String host) {
    	setStringConfig("iMHost", host);
    }

    public void setIMPort(int port) {
    	setIntConfig("iMPort", port);
    }

    public void setMqttServiceStart(boolean mqttServiceStart) {
    	setBooleanConfig("mqttservice_option", mqttServiceStart);
    }

    public void setWifiSleepPolicyDefault(int sleepPolicy) {
    	setIntConfig("wifi_sleep_policy_default", sleepPolicy);
    }
    
}
