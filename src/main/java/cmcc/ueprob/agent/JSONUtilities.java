/*
 * Each constant carries its exact wire string, and getKey and getToken both return it, so callers
 * may use either. The two static helpers sit beside the keys because callers pass raw strings
 * through them before putting values into the JSON.
 */
package cmcc.ueprob.agent;

/**
 * The names the agent writes into its messages, its header and its preferences, and the helpers
 * that clean the strings a caller hands in. The type names (launch, terminate, error, event,
 * flush) are compared by reference, so each is one constant string.
 */
public enum JSONUtilities {

	// message envelope and types
	tkn_header("header"),
	tkn_body("body"),
	tkn_type("type"),
	tkn_launch("launch"),
	tkn_terminate("terminate"),
	tkn_error("error"),
	tkn_event("event"),
	tkn_flush("flush"),

	// session state and message fields
	tkn_session_id("session_id"),
	tkn_time("time"),
	tkn_duration("duration"),
	tkn_activities("activities"),
	tkn_start_millis("start_millis"),
	tkn_end_millis("end_millis"),
	tkn_event_id("event_id"),
	tkn_attribute("attribute"),
	tkn_label("label"),
	tkn_acc("acc"),
	tkn_context("context"),

	// device and app header
	tkn_appkey("appkey"),
	tkn_userid("user_id"),
	tkn_channel("channel"),
	tkn_device_mac("mac"),
	tkn_device_id("imei"),
	tkn_device_imsi("imsi"),
	tkn_device_model("model"),
	tkn_device_manufacture("manufacturer"),
	tkn_app_version("app_version"),
	tkn_version_code("version_code"),
	tkn_sdk_type("sdk_type"),
	tkn_sdk_version("sdk_version"),
	tkn_os("os"),
	tkn_os_version("os_version"),
	tkn_country("country"),
	tkn_language("language"),
	tkn_timezone("timezone"),
	tkn_resolution("resolution"),
	tkn_access("access"),
	tkn_access_subtype("access_subtype"),
	tkn_carrier("carrier"),
	tkn_lat("lat"),
	tkn_lng("lng"),
	tkn_cpu("cpu"),

	// the value written where a device field can't be read
	tkn_unknown("unknown"),

	// the form field that carries the encoded report
	tkn_payload("data");

	/**
	 * Fixed when the constant is built, and enum constants are shared, so a key cannot change at
	 * run time.
	 */
	private final String key;

	JSONUtilities(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getToken() {
		return key;
	}

	/** null becomes "", so the JSON never holds a null where a string is expected. */
	public static String GetSecureStringEmpty(String value) {
		return value == null ? "" : value;
	}

	/** Cuts the string to at most maxLength characters. */
	public static String GetRestrictLengthString(String value, int maxLength) {
		// A null value is returned as null, and a string already within the limit comes back as
		// the same object. For example, "abcdef" with maxLength 4 gives "abcd". A negative
		// maxLength reaches substring, which throws StringIndexOutOfBoundsException.
		if (value == null || value.length() <= maxLength) {
			return value;
		}
		return value.substring(0, maxLength);
	}
}
