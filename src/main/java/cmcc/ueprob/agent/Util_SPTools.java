/*
 * Names the agent's per-app SharedPreferences stores and reads or writes the stored header, update
 * status, app statement and user id. Each store name is a fixed prefix plus the host app's package
 * name, so each app using the agent keeps its own stores. Every write uses commit, which saves
 * synchronously before returning.
 */
package cmcc.ueprob.agent;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class Util_SPTools {

	private static final String PREFIX_HEADER_FILE = "ueprob_header_name_";
	private static final String PREFIX_UPDATE_STATUS 	= "ueprob_update_status_";
	private static final String PREFIX_APP_STATEMENT = "ueprob_app_statement_";

	private static final String PREFIX_USER_ID = "ueprob_user_id_";

	/**
	 * For package "com.demo.app" this gives "ueprob_header_name_com.demo.app".
	 */
	public static String GetHeaderFileName(Context context){
		
		StringBuilder stb = new StringBuilder(PREFIX_HEADER_FILE);
		stb.append(context.getPackageName());
		return stb.toString();
	}

	public static SharedPreferences GetHeaderFileSP(Context context){
		
		String header_file_name = GetHeaderFileName(context);
		
		StringBuilder stb = new StringBuilder(header_file_name);
		stb.append(context.getPackageName());
		SharedPreferences tmpSharedPreferences_Header = context.getSharedPreferences(stb.toString(), Context.MODE_PRIVATE);
		return tmpSharedPreferences_Header;
		
	}
	
	/**
	 * A null header is ignored. Otherwise the whole header JSON is stored as one string under the
	 * tkn_header key, replacing any earlier value.
	 */
	public static void WriteHeaderFileSP(Context context, JSONObject headerJSON){
		
		if(null != headerJSON) {
			SharedPreferences tmpSharedPreferences_Header = GetHeaderFileSP(context);
			SharedPreferences.Editor localEditor = tmpSharedPreferences_Header.edit();
			localEditor.putString(JSONUtilities.tkn_header.getKey(), headerJSON.toString());
			localEditor.commit();
		}
		
	}

	/**
	 * Util_JsonTools calls this when the cached body text fails to parse.
	 */
	public static void DelHeaderFileSP(Context context){
		
		String tmpSharedPreferencesHeaderName = GetHeaderFileName(context);
		context.deleteFile(tmpSharedPreferencesHeaderName);
	}
	
	public static SharedPreferences GetUpdateStatus(Context context){
		
		StringBuilder builder = new StringBuilder(Util_SPTools.PREFIX_UPDATE_STATUS);
		builder.append(context.getPackageName());		
		return context.getSharedPreferences(builder.toString(), Context.MODE_PRIVATE);
	}
	
	/**
	 * The key is the date string from AgentUtils.getCurrentDate, so each date holds one status and
	 * a second call on the same date overwrites it.
	 */
	public static void SetUpdateStatus(Context context, String status){
		
	    SharedPreferences sp = GetUpdateStatus(context);
	    SharedPreferences.Editor editor = sp.edit();
		
		String tmpDateStr = AgentUtils.getCurrentDate();
	 
	    editor.putString(tmpDateStr, status);
	    editor.commit();
	    
	}
	
	public static SharedPreferences GetAppStatement(Context context){
		
		StringBuilder builder = new StringBuilder(Util_SPTools.PREFIX_APP_STATEMENT);
		builder.append(context.getPackageName());		
		return context.getSharedPreferences(builder.toString(), Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences GetUserID(Context context){
		
		StringBuilder builder = new StringBuilder(Util_SPTools.PREFIX_USER_ID);
		builder.append(context.getPackageName());		
		return context.getSharedPreferences(builder.toString(), Context.MODE_PRIVATE);
	}
	
	/**
	 * Util_JsonTools.CreateHeaderJson reads this id back under the same key, defaulting to
	 * "unknown".
	 */
	public static void SetUserID(Context context, String id){
		
	    SharedPreferences sp = GetUserID(context);
	    SharedPreferences.Editor editor = sp.edit();
		
	    editor.putString(JSONUtilities.tkn_userid.getKey(), id);
	    editor.commit();
	    
	}
	
}
