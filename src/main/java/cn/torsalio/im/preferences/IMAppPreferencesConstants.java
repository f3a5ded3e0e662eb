/*
 * Holds the name of the app-wide shared preferences file and the string keys stored in it,
 * covering debug status, MQTT service options, account fields and IM server endpoints.
 */
package cn.torsalio.im.preferences;

public interface IMAppPreferencesConstants {
	/**
	 * Name of the shared preferences file, not a key inside it.
	 */
	String TORSALIO_IM_SDK = "torsalio_im_sdk";
	
	String DEBUGSTATUS = "debugstatus";

	String MQTTSERVICE_OPTION = "mqttservice_option";

	String MQTTSERVICE_USER_START = "mqttservice_user_start";

	/**网络时间差*/
	String DIFF_TIME = "diff_time";

	String CLIENTID = "clientId";

	String ACCOUNTAREA = "accountArea";

	String ACCOUNTID = "accountId";

	String ACCOUNTTOKEN = "accountToken";

	String ACCOUNTPASSWORD = "accountPassword";

	/**
	 * The stored key strings use a different letter case from the constant names, such as iMHost
	 * and iMPort.
	 */
	String IMHOST = "iMHost";

	String IMPORT = "iMPort";

	String IMAPIHOST = "iMApiHost";

	String CREATETIME = "createTime";

}
