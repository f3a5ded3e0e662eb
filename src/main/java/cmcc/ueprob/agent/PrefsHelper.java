/*
 * Names and opens the agent's SharedPreferences files. Each file is named by a fixed prefix plus
 * the package name, so each app that includes the agent gets its own files. The header file holds
 * the serialized device header under one key, and the update-status file holds entries keyed by
 * date. Every write uses commit, which blocks until the data is stored.
 */
package cmcc.ueprob.agent;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class PrefsHelper {
	private final static String userIdPrefix = "ueprob_user_id_";
	private final static String headerNamePrefix = "ueprob_header_name_";
	private final static String updateStatusPrefix = "ueprob_update_status_";
	private final static String appStatementPrefix = "ueprob_app_statement_";
	
	public static void saveDeviceInfo(Context context, JSONObject jsonObject)
	{
		// A null header is ignored, and any previously saved header stays in place.
		if(jsonObject == null) return;
		SharedPreferences prefs = getHeaderPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		// The header is stored as its JSON text, so readers must parse it back.
		editor.putString(JSONUtilities.tkn_header.getKey(), jsonObject.toString());
		editor.commit();
	}
	
	public static SharedPreferences getUserIdPrefs(Context context) {
		String str =
				PrefsHelper.userIdPrefix +
				context.getPackageName();
		// Mode 0 is MODE_PRIVATE, so only this app can open the file.
		SharedPreferences prefs = context.getSharedPreferences(
				str, 0);
		return prefs;
	}
	
	public static void saveUserId(Context context, String userId) {
		SharedPreferences prefs = getUserIdPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(JSONUtilities.tkn_userid.getKey(), userId);
		editor.commit();
	}
	
	public static SharedPreferences getHeaderPrefs(Context context) {
		String str =
				PrefsHelper.getHeaderNamePrefix(context) +
				context.getPackageName();
		SharedPreferences prefs = context.getSharedPreferences(
				str, 0);
		return prefs;
	}
	
	public static void deleteHeaderFile(Context context) {
		// The name passed here is the header prefix plus the package name, the same base name that
		// getHeaderPrefs uses.
		context.deleteFile(
				PrefsHelper.getHeaderNamePrefix(context));
	}
	
	public static String getHeaderNamePrefix(Context context)
	{
		return PrefsHelper.headerNamePrefix +
				context.getPackageName();
	}
	
	public static SharedPreferences getUpdateStatusPrefs(Context context) {
		String str =
				PrefsHelper.updateStatusPrefix +
				context.getPackageName();
		SharedPreferences prefs = context.getSharedPreferences(
				str, 0);
		return prefs;
	}
	
	public static void saveUpdateDate(Context context, String date) {
		SharedPreferences prefs = PrefsHelper.getUpdateStatusPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		// The key is today's date from getCurrentDate and the value is the caller's date. A second
		// call on the same day overwrites that day's entry.
		editor.putString(AgentUtils.getCurrentDate(), date);
		editor.commit();
	}
	
	public static SharedPreferences getAppStatementPrefs(Context context) {
		String str = 
				PrefsHelper.appStatementPrefix +
				context.getPackageName();
		SharedPreferences prefs = context.getSharedPreferences(
				str, 0
				);
		return prefs;
	}
}
