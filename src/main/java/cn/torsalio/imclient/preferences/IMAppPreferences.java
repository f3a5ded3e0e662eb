/*
 * Holds app-wide settings in a single SharedPreferences file named TORSALIO_IM_SDK: account id,
 * token, password and area, client id, IM and API hosts and port, creation time, debug and MQTT
 * service flags, and the offset between server and local clocks. The constructor opens that file
 * into a static field. getPreferences returns that field, and the inherited get/set config helpers
 * use it. The getters pass defaults of "", 0, 0L or false for keys that were never written.
 * IMAccountPreferences builds its per-account file name from getAccountId here, so account-level
 * data follows whatever account id was last stored.
 */
package cn.torsalio.imclient.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App相关配置
 */
public class IMAppPreferences extends IMSharedPreferencesImpl implements IMAppPreferencesConstants {

	/**
	 * 单例实现区域
	 * */
	private static IMAppPreferences instance = null;



	/**
	 * Public, so any new instance opens the file again and replaces the static field that the
	 * singleton also reads.
	 */
	public IMAppPreferences(Context mContext) {
		preferences = mContext.getApplicationContext().getSharedPreferences(TORSALIO_IM_SDK,
				Context.MODE_PRIVATE);
	}

	/**
	 * Static, so it is shared by every instance rather than held per object.
	 */
	private static SharedPreferences preferences = null;

	public static IMAppPreferences getInstance(Context context) {
		if (instance == null) {
			synchronized (IMAppPreferences.class) {
				if (instance == null) {
					instance = new IMAppPreferences(context);
				}
			}
		}
		return instance;
	}

	@Override
	SharedPreferences getPreferences() {
		return preferences;
	}

	/**
	 * 清除所有数据
	 */
	public void clealAllData() {
		// Passes straight to the inherited clearAllData.
		clearAllData();
	}


	/** 调试模式 */
	public boolean getDebug() {

		return getBooleanConfig(DEBUGSTATUS, false);
	}

	public void setDebug(boolean isDebug) {
		setBooleanConfig(DEBUGSTATUS, isDebug);
	}

	/** MQTT服务启动选项 */
	public void setMqttServiceStart(boolean boolOption) {
		setBooleanConfig(MQTTSERVICE_OPTION, boolOption);
	}

	public boolean getMqttServiceStart() {
		return getBooleanConfig(MQTTSERVICE_OPTION, false);
	}



	/** 网络时间与本地时间的时间差 */
	public void setDiffTime(Long responseTime) {
		//本地时间
		Long localCurrentTime = System.currentTimeMillis();
		// For example, a server time of 1,000,500 ms against a local 1,000,000 ms stores 500; a
		// positive value means the server clock is ahead, and adding getDiffTime to local time
		// estimates server time.
		long diffTime = responseTime - localCurrentTime;
		setLongConfig(DIFF_TIME, diffTime);
	}

	public Long getDiffTime() {
		// 0 until setDiffTime runs, which leaves local time uncorrected.
		return getLongConfig(DIFF_TIME,0L);
	}

	/****属性区开始****/

	public String getClientId() {
		return getStringConfig(CLIENTID, "");
	}

	public void setClientId(String clientId) {
		setStringConfig(CLIENTID, clientId);
	}

	public String getAccountArea() {
		return getStringConfig(ACCOUNTAREA,"");
	}

	public void setAccountArea(String accountArea) {
		setStringConfig(ACCOUNTAREA,accountArea);
	}

	/**
	 * This value also names the per-account file that IMAccountPreferences opens.
	 */
	public String getAccountId() {
		return getStringConfig(ACCOUNTID, "");
	}

	public void setAccountId(String accountId) {
		setStringConfig(ACCOUNTID, accountId);
	}

	public String getAccountToken() {
		return getStringConfig(ACCOUNTTOKEN, "");
	}

	public void setAccountToken(String accountToken) {
		setStringConfig(ACCOUNTTOKEN, accountToken);
	}

	public String getAccountPassword() {
		return getStringConfig(ACCOUNTPASSWORD, "");
	}

	public void setAccountPassword(String accountPassword) {
		setStringConfig(ACCOUNTPASSWORD, accountPassword);
	}

	public String getIMHost() {
		return getStringConfig(IMHOST,"");
	}

	public void setIMHost(String iMHost) {
		setStringConfig(IMHOST, iMHost);
	}

	public int getIMPort() {
		// 0 is returned while no port has been stored.
		return getIntConfig(IMPORT,0);
	}

	public void setIMPort(int iMPort) {
		setIntConfig(IMPORT, iMPort);
	}

	public String getIMApiHost() {
		return getStringConfig(IMAPIHOST,"");
	}

	public void setIMApiHost(String iMApiHost) {
		setStringConfig(IMAPIHOST, iMApiHost);
	}

	public long getCreateTime() {
		return getLongConfig(CREATETIME,0L);
	}

	public void setCreateTime(long createTime) {
		setLongConfig(CREATETIME, createTime);
	}

	
	/****属性区结束****/
}
