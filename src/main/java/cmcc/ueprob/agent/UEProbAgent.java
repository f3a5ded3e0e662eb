/*
 * Implements a process-wide analytics agent that tracks app sessions, crash logs and custom
 * events, then caches them and uploads them as JSON. The static entry points check their input and
 * start a TriggerThread tagged with a trigger code. The synchronized TriggerThread_On*Action
 * methods keep the session state (session id, start and end millis, duration, activity list) in
 * SharedPreferences and build small command JSON objects. Those commands are posted to a single
 * "TRACE-Agent" handler thread, which runs them one at a time.
 * UEProbAgentThread_CheckCommandAndWriteFileCache merges a command into the cached body, then
 * uploads it or writes it back, depending on the upload and batch policies that InitialConfig
 * stores in PublicResource.
 */
package cmcc.ueprob.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: all instance state lives in mstatic_Agent, and the static API routes every piece of
 * work to it.
 */
public class UEProbAgent
{	
	/**
	 * Created eagerly when the class loads, so the agent handler thread is running before the
	 * first entry point returns.
	 */
	public static final UEProbAgent mstatic_Agent = new UEProbAgent();
	
	/**
	 * Context from the last resume action; the pause action compares it by identity so each pause
	 * matches the resume that opened the timing.
	 */
	private Context m_Context;

	/**
	 * Every Post* method enqueues on this handler, so message building stays on the caller's
	 * thread while merging, caching and uploading run one after another on the agent thread.
	 */
	private final Handler m_AgentThreadHandler;
	
	private UEProbAgent()
	{
		// The thread has to be started before getLooper(), because HandlerThread.getLooper()
		// returns null for a thread that is not alive and otherwise waits until the looper is
		// ready.
		HandlerThread localHandlerThread = new HandlerThread("TRACE-Agent");
		localHandlerThread.start();
		
		AgentUtils.logInfo("UEProbAgent constructor: AgentThreadHandler started and looper acquired");
		m_AgentThreadHandler = new Handler(localHandlerThread.getLooper());
		
	}
	
	/**
	 * Only "service_api" is required: when it is missing, not readable or empty, the method
	 * returns false at once and leaves every later setting untouched. Each of the other keys falls
	 * back on its own, so {"service_api":"x","session_timer":1000} gives timer 3000, proxy null/0,
	 * location off, batch 12, upload 22, and returns true.
	 */
	public static boolean InitialConfig(JSONObject paramConfig)
	{
		if ( null == paramConfig )
		{	return false;	}
		
		try 
		{
			// The value is stored before it is checked, so a rejected empty value still stays in
			// PublicResource.
			PublicResource.webservice_log_api = paramConfig.getString("service_api");
			String localServiceApi = PublicResource.webservice_log_api;
			if ( null == localServiceApi || 1 > localServiceApi.length() )
			{
				return false;
			}
		}
		catch ( JSONException localException )
		{
			return false;
		}
		catch ( Exception localException )
		{
			return false;
		}
		finally
		{
			// Leaves an empty string rather than null when the key is missing, so later uses do
			// not see null; the method returns false in that case.
			if ( null == PublicResource.webservice_log_api )
			{	PublicResource.webservice_log_api = "";	}
		}
				
		try 
		{
			// If this read fails, the timer keeps its previous value, and the floor below is still
			// applied to it.
			PublicResource.new_session_timer = paramConfig.getLong("session_timer");
		}
		catch ( JSONException localException )
		{
		}
		catch ( Exception localException )
		{
		}
		finally
		{
			// Enforces a minimum session gap of 3000 ms; for example, a configured 1500 becomes
			// 3000.
			if ( PublicResource.new_session_timer < 3000L )
			{	PublicResource.new_session_timer = 3000L;	}
		}
				
		try 
		{
			// With no proxy configured, the address becomes null and the port becomes 0 in the
			// next block.
			PublicResource.wifi_proxy_addr = paramConfig.getString("proxy_addr");
		}
		catch ( JSONException localException ) {	PublicResource.wifi_proxy_addr = null;	}
		catch ( Exception localException ) {	PublicResource.wifi_proxy_addr = null;	}
		
		try 
		{
			PublicResource.wifi_proxy_port = paramConfig.getInt("proxy_port");
		}
		catch ( JSONException localException ) {	PublicResource.wifi_proxy_port = 0;	}
		catch ( Exception localException ) {	PublicResource.wifi_proxy_port = 0;	}

		try 
		{
			PublicResource.flag_user_location_open = paramConfig.getBoolean("flag_get_location");
		}
		catch ( JSONException localException ) {	PublicResource.flag_user_location_open = false;	}
		catch ( Exception localException ) {	PublicResource.flag_user_location_open = false;	}
		
		try 
		{
			// The defaults 12 and 22 mean, in CheckPolicyPermision, that data is uploaded when a
			// session terminates and only over Wi-Fi.
			PublicResource.flag_batch_policy = paramConfig.getInt("batch_policy");
		}
		catch ( JSONException localException ) {	PublicResource.flag_batch_policy = 12;	}
		catch ( Exception localException ) {	PublicResource.flag_batch_policy = 12;	}
		
		try 
		{
			PublicResource.flag_upload_policy = paramConfig.getInt("upload_policy");
		}
		catch ( JSONException localException ) {	PublicResource.flag_upload_policy = 22;	}
		catch ( Exception localException ) {	PublicResource.flag_upload_policy = 22;	}
		
		return true;
	}
	
	/**
	 * 
	 * @param paramContext context
	 * @param paramUserID userID
	 */
	public static void onUserID(Context paramContext, String paramUserID)
	{
		// The app key only goes into the log line; only the user id is stored.
		String app_key 		= AgentUtils.getAppKey(paramContext);
		AgentUtils.logInfo("UEProbAgent: OnUserID: app_key: " + app_key + "user id:" + paramUserID + "saved in sp");

		Util_SPTools.SetUserID(paramContext, paramUserID);
	}
	
	/**
	 * 
	 * @param paramContext context
	 */
	public static void onResume(Context paramContext)
	{		
		// Resolves the app key from the context and sends the fixed channel "reserved" to the full
		// overload.
		String app_key = AgentUtils.getAppKey(paramContext);
		AgentUtils.logInfo("UEProbAgent: OnResume: app_key: " + app_key);
		onResume(paramContext, app_key, "reserved");
	}
	
	/**
	 * 
	 * @param paramContext context
	 * @param paramApplicationKey app key
	 * @param paramChannel channel
	 */
	public static void onResume(Context paramContext, String paramApplicationKey, String paramChannel) 
	{
		// All failures are logged and swallowed, so the caller never receives an exception from
		// this method.
		try
		{
			if ( paramContext == null )
			{
				AgentUtils.logWarning("unexpected null context. ");
				return;
			}			
			
			if ( null == paramApplicationKey || 0 == paramApplicationKey.length() )
			{
				AgentUtils.logWarning("unexpected empty appkey");
				return;
			}		
			
			// Both values are normalized and capped at 256 characters before they are handed to
			// the trigger thread.
			String localApplicationKey 	= JSONUtilities.GetRestrictLengthString(JSONUtilities.GetSecureStringEmpty(paramApplicationKey), 	256);
			String localChannel			= JSONUtilities.GetRestrictLengthString(JSONUtilities.GetSecureStringEmpty(paramChannel), 		256);
			
			// 1: resume trigger
			new TriggerThread(paramContext, localApplicationKey, localChannel, 1).start();
			
			AgentUtils.logInfo("UEProbAgent: OnResume: app_key: " + paramApplicationKey + " TriggerThread started. ");
		}
		catch ( Exception localException )
		{
			AgentUtils.logWarning("Exception occurred in UEProb.onResume(). ");
		}	
	}
	
	/**
	 * 
	 * @param paramContext context
	 */
	public static void onPause(Context paramContext)
	{
		try
		{	
			if ( paramContext == null )
			{
				AgentUtils.logWarning("unexpected null context");
				return;
			}
			
			// 0: pause trigger
			new TriggerThread(paramContext,	0).start();
			
			String app_key = AgentUtils.getAppKey(paramContext);
			AgentUtils.logInfo("UEProbAgent: onPause: app_key: " + app_key + " TriggerThread started. ");			
		}
		catch ( Exception localException )
		{
			AgentUtils.logWarning("Exception occurred in UEProb.onRause(). ");
		}	
	}
	
	/**
	 * 
	 * @param paramContext context
	 */
	public static void onError(Context paramContext)
	{
		// An empty app key or a null context stops the method before any trigger thread starts.
		try
		{
			//One more defend check is needed to make sure valid application
			String app_key = AgentUtils.getAppKey(paramContext);
			if ( null == app_key || 0 == app_key.length() )
			{
				AgentUtils.logWarning("unexpected empty appkey. ");	
				return;
			}
						
			if ( paramContext == null )
			{
				AgentUtils.logWarning("unexpected null context. ");						
				return;
			}
			
			// 2: error trigger
			new TriggerThread(paramContext, app_key, 2).start();
			
			AgentUtils.logInfo("UEProbAgent: onError: app_key: " + app_key + " TriggerThread started. ");
		}
		catch ( Exception localException )
		{
			AgentUtils.logWarning("Exception occurred in UEProb.onError(). ");
		}
		// Runs after the trigger thread starts or after a caught exception, but not after either
		// early return above.
		Log.i("jia", "onError");
	}
	
	/**
	 * 
	 * @param paramContext context
	 * @param paramEventId event id
	 */
	public static void onEvent(Context paramContext, String paramEventId)
	{
		// Convenience overloads: the attribute and label default to null, which the full overload
		// turns into "", and the count defaults to 1.
		onEvent(paramContext, paramEventId, null, null, 1);
	}
	
	/**
	 * 
	 * @param paramContext context
	 * @param paramEventId event id
	 * @param paramEventLable event label
	 * @param paramEventAcc event acc
	 */
	public static void onEvent(Context paramContext, String paramEventId, String paramEventLable, int paramEventAcc)
	{
		onEvent(paramContext, paramEventId, null, paramEventLable, paramEventAcc);
	}

	/**
	 * 
	 * @param paramContext context
	 * @param paramEventId event id
	 * @param paramEventAttr event attribute
	 * @param paramEventLabel event label
	 */
	public static void onEvent(Context paramContext, String paramEventId, String paramEventAttr, String paramEventLabel)
	{
		onEvent(paramContext, paramEventId, paramEventAttr, paramEventLabel, 1);
	}

	/**
	 * 
	 * @param paramContext context
	 * @param paramEventId event id
	 * @param paramEventAttr event attribute
	 * @param paramEventLabel event label
	 * @param paramEventAcc event acc
	 */
	public static void onEvent(Context paramContext, String paramEventId, String paramEventAttr, String paramEventLabel, int paramEventAcc)
	{
		try
		{
			//One more defend check is needed to make sure valid application
			String app_key = AgentUtils.getAppKey(paramContext);
			if ( null == app_key || 0 == app_key.length() )
			{
				AgentUtils.logWarning("unexpected empty appkey");
				return;
			}
			
			if ( paramContext == null )
			{
				AgentUtils.logWarning("unexpected null context");
				return;
			}
			
			// The event id is the only required text; the attribute and label below are optional.
			if (paramEventId == null || paramEventId.length() == 0)
			{	
				AgentUtils.logWarning("event id is null or empty");
				return;
			}
			
			if (paramEventAttr == null|| paramEventAttr == "")
			{
				AgentUtils.logInfo("event attribute is null or empty");
				paramEventAttr  = "";
			}
				
			if ( paramEventLabel == null|| paramEventLabel == "")
			{
				AgentUtils.logInfo("event label is null or empty");
				paramEventLabel  = "";
			}
			
			// A count of zero or less drops the whole event instead of clamping it.
			if ( paramEventAcc <=0)
			{
				AgentUtils.logWarning("Illegal value of event acc");
				//can not accept value of paramEventAcc <=0
				return;
			}

			// The stored limits are 64 characters for the id and 128 each for the label and the
			// attribute.
			String localEventId 		= JSONUtilities.GetRestrictLengthString(JSONUtilities.GetSecureStringEmpty(paramEventId), 		64);
			String localEventLabel	 	= JSONUtilities.GetRestrictLengthString(JSONUtilities.GetSecureStringEmpty(paramEventLabel), 	128);
			String localEventAttribute 	= JSONUtilities.GetRestrictLengthString(JSONUtilities.GetSecureStringEmpty(paramEventAttr), 	128);
			
			// 3: event trigger
			new TriggerThread(paramContext, app_key, localEventId, localEventAttribute, localEventLabel, paramEventAcc,3).start();
			
			AgentUtils.logInfo("UEProbAgent: onEvent: app_key: " + app_key + " event_id: " + paramEventId + "event_label" + paramEventLabel + " TriggerThread started. ");		
		}
		catch ( Exception localException )
		{
			AgentUtils.logWarning("Exception occurred in UEProb.onEvent(). ");
		}
	}

	/**
	 * Flush posts its message straight from the calling thread through the singleton; unlike the
	 * other entry points, it starts no TriggerThread.
	 */
	public static void flush(Context paramContext) 
	{
		try
		{
			if ( paramContext == null )
			{
				AgentUtils.logWarning("unexpected null context");
			}
			mstatic_Agent.UIMainThread_OnFlush(paramContext);
			String app_key = AgentUtils.getAppKey(paramContext);
			AgentUtils.logInfo("UEProbAgent: flush: app_key: " + app_key + " TriggerThread started. ");		
		}
		catch ( Exception localException )
		{
			AgentUtils.logWarning("Exception occurred in UEProb.flush(). ");
		}
		
	}	
	

	/**
	 * Synchronized on the singleton together with the other actions, so the read-modify-write of
	 * session preferences never interleaves between trigger threads. A resume either opens a new
	 * session or continues the stored one.
	 */
	public synchronized void TriggerThread_OnResumeAction(Context paramContext, String paramAppKey, String paramDeliverChannel)
	{
		// Preparation
		m_Context = paramContext;
		// If the state preferences are not available, the action records nothing.
		SharedPreferences localSharedPreferences = Util_SPTools.GetAppStatement(paramContext);
		if ( null == localSharedPreferences )
		{
			return;
		}
		
		// A gap since the last pause longer than PublicResource.new_session_timer starts a new
		// session; a shorter gap continues the old one.
		if ( IfTimeOutForNewSession(localSharedPreferences) )
		{
			String tmpSessionId = ActionOnNewSessionStart(paramContext, paramAppKey, localSharedPreferences);	
			AgentUtils.logInfo("Start new session: " + tmpSessionId);	
		}
		else
		{
			String tmpSessionId = ActionOnOldSessionStart(paramContext, localSharedPreferences);	
			AgentUtils.logInfo("Extend current session: " + tmpSessionId);	
		}
	}
	
	public synchronized void TriggerThread_OnErrorAction(Context paramContext, String paramErrorLog)
	{		
		// The log read here comes from logcat; ActionOnError_ReadAndroidAppErrorLog returns ""
		// when nothing qualifies. Logs longer than 10 * 1024 = 10240 characters are dropped.
		String localErrorLog = ActionOnError_ReadAndroidAppErrorLog(paramContext);

		if ( localErrorLog != ""  && localErrorLog.length() <= 10 * 1024)
		{
			PostErrorMessage2UEProbAgentThread(paramContext, localErrorLog);			
		}
		
	}
	
	/**
	 * The event message is tagged with the session id currently stored in the state preferences.
	 */
	public synchronized void TriggerThread_OnEventAction(Context paramContext, String paramAppKey, String paramEventId, String paramEventAttribute, String paramEventLabel, int paramEventAcc)
	{		
		SharedPreferences localSharedPreferences = Util_SPTools.GetAppStatement(paramContext);
		if ( null == localSharedPreferences )
		{
			return;
		}
		
		PostEventMessage2UEProbAgentThread(paramContext, localSharedPreferences, paramEventId, paramEventAttribute, paramEventLabel, paramEventAcc);
	}
	
	/**
	 * Closes the timing interval that the last resume opened, adds it to the session duration and,
	 * when enabled, records per-activity time.
	 */
	public synchronized void TriggerThread_OnPauseAction(Context paramContext)
	{		
		//protect from breaking the equation: OnResume() and OnPause() occurs alternatively
		if ( m_Context != paramContext	)
		{
			AgentUtils.logWarning("context changed, onPause() called without context from corresponding onResume()");
			return;
		}
		
		//Preparation
		m_Context = paramContext;
		
		SharedPreferences tmpUEProbStateSharedPreferences = Util_SPTools.GetAppStatement(paramContext);
		
		if ( null == tmpUEProbStateSharedPreferences )
		{
			return;
		}
		
		// A start time of -1 means no interval is open (no resume since the last pause), so a
		// repeated pause changes nothing.
		long tmpStartTime = tmpUEProbStateSharedPreferences.getLong(JSONUtilities.tkn_start_millis.getKey(), -1);
		if ( tmpStartTime == -1)
		{
			AgentUtils.logWarning("onEndSession called before onStartSession");
			return;
		}
		long tmpPauseTime = System.currentTimeMillis();
		// For example, start 10000 and pause 13000 give a span of 3000 ms; with a stored duration
		// of 2000, the new duration is 5000.
		long tmpMillisSpam = tmpPauseTime - tmpStartTime;
		long tmpDuration = tmpUEProbStateSharedPreferences.getLong(JSONUtilities.tkn_duration.getKey(), 0);
		
		SharedPreferences.Editor  localEditor = tmpUEProbStateSharedPreferences.edit();		
		if ( PublicResource.flag_activity_duration_track )
		{
			String localActivityString = tmpUEProbStateSharedPreferences.getString(JSONUtilities.tkn_activities.getKey(), "");
			String className = paramContext.getClass().getName();
			// Entries are separated by ";" and each has the form "[className,millis]", e.g.
			// "[MainActivity,3000]"; the terminate message later parses them back in that form.
			if (!"".equals(localActivityString)) 
			{
				localActivityString += ";";
			}
			localActivityString += "[" + className + "," + tmpMillisSpam + "]";
			localEditor.remove(JSONUtilities.tkn_activities.getKey());
			localEditor.putString(JSONUtilities.tkn_activities.getKey(), localActivityString);
		}
		// Resetting the start time to -1 marks the interval closed, and the end time written next
		// is what IfTimeOutForNewSession measures the gap from.
		localEditor.putLong(JSONUtilities.tkn_start_millis.getKey(), -1);
		localEditor.putLong(JSONUtilities.tkn_end_millis.getKey(), tmpPauseTime);
		localEditor.putLong(JSONUtilities.tkn_duration.getKey(), tmpDuration + tmpMillisSpam);
		// commit() writes synchronously, so the state is on disk before the synchronized lock is
		// released.
		localEditor.commit();
	}
	
	private synchronized void UIMainThread_OnFlush(Context paramContext)
	{
		PostFlushJSON2UEProbAngetThread(paramContext);
	}
	
	/**
	 * The order matters: the terminate message must read the old session id, duration and
	 * activities before the editor overwrites them, and the launch message must read the new
	 * session id after the commit.
	 */
	private String ActionOnNewSessionStart(Context paramContext, String paramAppKey, SharedPreferences paramSharedPreferences)
	{
		PostTerminateMessage2UEProbAgentThread(paramContext, paramSharedPreferences);
		
		//Generate SessionID
		long currentTime = System.currentTimeMillis();
		// The start time is taken before the id is built, but both are saved together in the
		// single commit below.
		String localSessionID = AgentUtils.buildSessionId(paramAppKey, paramContext);
				
		//Refresh the session data set
		   SharedPreferences.Editor  localEditor = paramSharedPreferences.edit();
		   localEditor.putString(JSONUtilities.tkn_appkey.getKey(), 		paramAppKey);
		   localEditor.putString(JSONUtilities.tkn_session_id.getKey(), 		localSessionID);
		   localEditor.putLong(JSONUtilities.tkn_start_millis.getKey(),			currentTime);
		   localEditor.putLong(JSONUtilities.tkn_end_millis.getKey(), 			-1);
		   localEditor.putLong(JSONUtilities.tkn_duration.getKey(), 			0);
		   localEditor.putString(JSONUtilities.tkn_activities.getKey(), 		"");
		   localEditor.commit();
		   
		//Push LaunchMessageJSON to remote server
		PostLaunchJSON2UEProbAngetThread(paramContext, paramSharedPreferences);
		return localSessionID;
	}
	
	/**
	 * Only the start and end times are reset; the session id, duration and activity list carry
	 * over, so time from several resume/pause pairs adds up in one session. Returns the stored id,
	 * or null if there is none.
	 */
	private String ActionOnOldSessionStart(Context paramContext, SharedPreferences paramSharedPreferences) 
	{
		//Restart the old session: new start time, end time cleared
		Long systemTime = System.currentTimeMillis();
		SharedPreferences.Editor localEditor = paramSharedPreferences.edit();
		localEditor.putLong(JSONUtilities.tkn_start_millis.getKey(),systemTime);
		localEditor.putLong(JSONUtilities.tkn_end_millis.getKey(), -1);
		localEditor.commit();
		String localSessionID = paramSharedPreferences.getString(JSONUtilities.tkn_session_id.getKey(), null);
		return localSessionID;
	}
	
	/**
	 * Dumps the current logcat buffer in raw format, filtered to AndroidRuntime at error level,
	 * and returns it only when some line mentions "exception" (case-insensitive) and some line
	 * contains the package name. Any failure returns "".
	 */
	private static String ActionOnError_ReadAndroidAppErrorLog(Context paramContext)
	{
		String localLOGString = "";
				
		try
		{	
			String tmpPkgName = paramContext.getPackageName();
			String readBuffer = "";
			BufferedReader localBufferedReader = null;
			boolean flgAtLeastOneLineRead = false;
			boolean flgHadExcaption = false;
			
			ArrayList<String> localArrayList = new ArrayList<String>();
			localArrayList.add("logcat");
			localArrayList.add("-d");
			localArrayList.add("-v");
			localArrayList.add("raw");
			localArrayList.add("-s");
			localArrayList.add("AndroidRuntime:E");
			localArrayList.add("-p");
			localArrayList.add(tmpPkgName);

			// Passing an argument array avoids splitting on whitespace, so each element reaches
			// logcat as one argument.
			Process localProcess = Runtime.getRuntime().exec(localArrayList.toArray( new String[localArrayList.size()] ));
			localBufferedReader = new BufferedReader( new InputStreamReader( localProcess.getInputStream()), 1024 );
			String tmpReadLine = localBufferedReader.readLine();
						
			while( tmpReadLine != null ) 
			{				
				// Lines containing "thread attach failed" are left out of the returned text, but
				// they still count toward the two checks below.
				if ( tmpReadLine.indexOf("thread attach failed") < 0 )
				{
					readBuffer += tmpReadLine + '\n';
				}

				if ( false == flgHadExcaption )
				{
					if ( tmpReadLine.toLowerCase().indexOf("exception") >= 0 )
					{
						flgHadExcaption = true;
					}
				}

				if ( false == flgAtLeastOneLineRead)
				{
					if ( tmpReadLine.indexOf( tmpPkgName ) >= 0)
					{
						flgAtLeastOneLineRead = true;
					}
				}

				tmpReadLine = localBufferedReader.readLine();
			}
						
			// Both flags are needed: a dump that never names this package, or has no exception
			// text, yields "".
			if ( readBuffer.length() > 0 )
			{
				if ( flgHadExcaption && flgAtLeastOneLineRead)
				{
					localLOGString = readBuffer;
				}
			}
			//clean logcat
			try {
				// Clearing the buffer keeps the same crash from being reported by the next error
				// trigger; this runs even when no log qualified.
				Runtime.getRuntime().exec("logcat -c");
			}
			catch (Exception e)
			{
				AgentUtils.logWarning("Failed to clear log");
			}
		}
		catch ( Exception localException )
		{
			AgentUtils.logWarning("Failed to catch error log");
		}
		
		return localLOGString;
	}
	
		
	/*
	 * send an launch-JSON to UEProb agent thread
	 */
	private void PostLaunchJSON2UEProbAngetThread(Context paramContext, SharedPreferences paramSharedPreferences)
	{
		// With no session id stored, no launch message is sent.
		String tmpSessionID = paramSharedPreferences.getString(JSONUtilities.tkn_session_id.getKey(), null);
		if ( null == tmpSessionID )
		{
			AgentUtils.logWarning("Missing session_id, ignore message");
			return;
		}
		
		String localCurrTimeString = AgentUtils.formatTimestamp(Calendar.getInstance().getTime());		
		//The json object is to be post to UEProb Agent thread
		JSONObject localJSONObject = new JSONObject();
		try
		{
			localJSONObject.put(JSONUtilities.tkn_type.getKey(), 				JSONUtilities.tkn_launch.getKey());
			localJSONObject.put(JSONUtilities.tkn_session_id.getKey(), 			tmpSessionID);
			localJSONObject.put(JSONUtilities.tkn_time.getKey(), 				localCurrTimeString);
		}
		catch ( JSONException localException ) { return; }
		finally {}
		// Post the UploadLaunchMessageJSON to AgentHandler
		m_AgentThreadHandler.post(new AgentThreadRunnable(this, paramContext, localJSONObject));
	}
	
	/*
	 * send a terminate-JSON to UEProb Agent thread
	 */
	private void PostTerminateMessage2UEProbAgentThread(Context paramContext,SharedPreferences paramSharedPreferences)
	{
		// No session id means there is no earlier session to end, as on the very first resume, so
		// no terminate message is sent.
		String sessionId = paramSharedPreferences.getString(JSONUtilities.tkn_session_id.getKey(), null);
		//Preparation		
		if(sessionId == null)
		{
			AgentUtils.logWarning("Missing session_id, ignore message");
			return;
		}
		Long localLong = paramSharedPreferences.getLong(JSONUtilities.tkn_duration.getKey(), -1);

		// A missing (-1) or zero duration is sent as 0, and the value goes out as a string.
		if ( localLong <= 0 )
		{	localLong = 0L;		}
		String localCurrTimeString = AgentUtils.formatTimestamp(Calendar.getInstance().getTime());		
		//The json object is to be post to UEProb Agent thread
		JSONObject localJSONObject = new JSONObject();
		try
		{
			localJSONObject.put(JSONUtilities.tkn_type.getKey(), 				JSONUtilities.tkn_terminate.getKey());
			localJSONObject.put(JSONUtilities.tkn_session_id.getKey(), 			sessionId);
			localJSONObject.put(JSONUtilities.tkn_time.getKey(), 				localCurrTimeString);
			localJSONObject.put(JSONUtilities.tkn_duration.getKey(), 			String.valueOf(localLong));
			if ( PublicResource.flag_activity_duration_track )
			{
				String local_activity_string = paramSharedPreferences.getString(JSONUtilities.tkn_activities.getKey(), "");
				if ( !"".equals(local_activity_string) )
				{
					// Each ";"-separated entry is parsed as a JSON array; if any entry fails to
					// parse, the JSONException below drops the whole terminate message.
					String[] arrayOfString = local_activity_string.split(";");
					JSONArray actionJSONArray = new JSONArray();
					for (int index = 0; index < arrayOfString.length; ++index)
					{
						String localAction = arrayOfString[index];
						JSONArray actionNameAndTimeSpan = new JSONArray(localAction);
						actionJSONArray.put(actionNameAndTimeSpan);							
					}
					localJSONObject.put(JSONUtilities.tkn_activities.getKey(),			actionJSONArray);					
				}				
			}				
		}
		catch ( JSONException localException ) { return; }
		finally {}
		// Post the UploadTerminateMessageJSON to AgentHandler
		m_AgentThreadHandler.post(new AgentThreadRunnable(this, paramContext, localJSONObject));
	}
	
	/*
	 * send an error-JSON to UEProb Agent thread
	 */
	private void PostErrorMessage2UEProbAgentThread(Context paramContext, String paramErrLog)
	{
		// An error message carries the log text under the context key and the time, but no session
		// id.
		String localCurrTimeString = AgentUtils.formatTimestamp(Calendar.getInstance().getTime());		
		//The json object is to be post to UEProb Agent thread
		JSONObject localJSONObject = new JSONObject();
		try
		{
			localJSONObject.put(JSONUtilities.tkn_type.getKey(), 				JSONUtilities.tkn_error.getKey());
			localJSONObject.put(JSONUtilities.tkn_context.getKey(), 			paramErrLog);
			localJSONObject.put(JSONUtilities.tkn_time.getKey(), 				localCurrTimeString);
		}
		catch ( JSONException localException ) { return; }
		finally {}
		
		m_AgentThreadHandler.post(new AgentThreadRunnable(this, paramContext, localJSONObject));
	}
	
	/*
	 * send a flush-JSON to UEProb Agent thread
	 */
	private void PostFlushJSON2UEProbAngetThread(Context paramContext)
	{
		//The json object is to be post to UEProb Agent thread
		JSONObject localJSONObject = new JSONObject();
		try
		{
			localJSONObject.put(JSONUtilities.tkn_type.getKey(), 				JSONUtilities.tkn_flush.getKey());
		}
		catch ( JSONException localException ) { return; }
		finally {}
		
		m_AgentThreadHandler.post(new AgentThreadRunnable(this, paramContext, localJSONObject));
	}

	
	/*
	 * send an evnet-JSON to UEProb Agent thread
	 */
	private void PostEventMessage2UEProbAgentThread(Context paramContext, SharedPreferences paramSharedPreferences, String paramEventId, String paramEventAttr, String paramEventLabel, int paramEventAcc)
	{
		// Unlike launch and terminate, an event is still sent without a session, using "" as its
		// id.
		String tmpSessionID = paramSharedPreferences.getString(JSONUtilities.tkn_session_id.getKey(), "");
										
		String localCurrTimeString = AgentUtils.formatTimestamp(Calendar.getInstance().getTime());		
		//The json object is to be post to UEProb Agent thread
		JSONObject localJSONObject = new JSONObject();
		try
		{
			localJSONObject.put(JSONUtilities.tkn_type.getKey(), 				JSONUtilities.tkn_event.getKey());
			localJSONObject.put(JSONUtilities.tkn_session_id.getKey(), 			tmpSessionID);
			localJSONObject.put(JSONUtilities.tkn_time.getKey(), 				localCurrTimeString);
			localJSONObject.put(JSONUtilities.tkn_event_id.getKey(),			paramEventId);
			localJSONObject.put(JSONUtilities.tkn_attribute.getKey(), 			paramEventAttr);
			localJSONObject.put(JSONUtilities.tkn_label.getKey(), 				paramEventLabel);
			localJSONObject.put(JSONUtilities.tkn_acc.getKey(), 				paramEventAcc);
		}
		catch ( JSONException localException ) { return; }
		finally {}
		
		m_AgentThreadHandler.post(new AgentThreadRunnable(this, paramContext, localJSONObject));
	}

	
	/**
	 * Builds {header, body}, where the body is the cached body with this command appended to the
	 * array named by its type. The result is then uploaded if the policies allow it, or written
	 * back to the cache.
	 */
	public void UEProbAgentThread_CheckCommandAndWriteFileCache(Context paramContext, JSONObject paramCommandJSON)
	{
		AgentUtils.logInfo("UEProbAgentThread_CheckCommandAndWriteFileCache start");
	
		JSONObject localUploadJSON = new JSONObject();
		// When the header cannot be built, the method returns before touching the cache, so the
		// command is lost while the cache stays as it was.
		JSONObject localHeaderJSON = Util_JsonTools.CreateHeaderJson(paramContext);

		JSONObject localBodyJSON = Util_JsonTools.CreateBodyJsonFormFileCache(paramContext);//file + sp
		
		if ( null == localHeaderJSON )
		{
			AgentUtils.logWarning("Fail to construct message header");
			return;
		}
		// type:launch,terminate, context, event
		String localInterfaceType;
		try
		{
			localInterfaceType = paramCommandJSON.getString(JSONUtilities.tkn_type.getKey()); //type
	
			if ( null == localInterfaceType )
			{	throw new JSONException("Null Json Interface Type");	}
			
			if ( localInterfaceType != JSONUtilities.tkn_flush.getKey() )
			{
				// The type key is removed, so cached entries hold only their payload; the type is
				// given by the name of the array that holds them.
				paramCommandJSON.remove(JSONUtilities.tkn_type.getKey());
			
				if ( null != localBodyJSON )
				{
					// isNull is true both for a missing key and for a JSON null, so in either case
					// a new one-element array is created.
					if ( localBodyJSON.isNull(localInterfaceType) )
					{
						JSONArray localJSONArray = new JSONArray();
						localJSONArray.put(paramCommandJSON);
						localBodyJSON.put(localInterfaceType, localJSONArray);
					}
					else
					{
						localBodyJSON.getJSONArray(localInterfaceType).put(paramCommandJSON);
					}				
				}
				else
				{
					localBodyJSON = new JSONObject();
					JSONArray localJSONArray = new JSONArray();
					localJSONArray.put(paramCommandJSON);
					localBodyJSON.put(localInterfaceType, localJSONArray);	
				}
			}

			if ( null == localBodyJSON )
			{	
				AgentUtils.logWarning("No cache message to cache");
				throw new JSONException("Null Json Body");	
			}
			
			// The body is capped at 512 * 1024 = 524288 characters of serialized JSON; a larger
			// body is treated like any other JSON failure.
			if ( localBodyJSON.toString().length() > 512 * 1024 )
			{
				AgentUtils.logWarning("Local cache is out of size");
				throw new JSONException("Local cache out of size");
			}
			
			localUploadJSON.put(JSONUtilities.tkn_header.getKey(), localHeaderJSON);
			localUploadJSON.put(JSONUtilities.tkn_body.getKey(), localBodyJSON);
		}
		catch ( JSONException localException )
		{
			// Any failure here deletes both the stored header and the cache file, so every cached
			// message is discarded along with this one.
			AgentUtils.logWarning("Fail to update cached json.");
			Util_SPTools.DelHeaderFileSP(paramContext);
			CacheFile.deleteCache(paramContext);
			return; 
		}
	
		boolean localSendingCondition = false;
		
		localSendingCondition = CheckPolicyPermision(localInterfaceType, paramContext);
		
		if (localSendingCondition)
		{
			AgentUtils.logInfo("CheckPolicyPermision success");
			// A null response counts as a failed upload.
			String tmpRcvBuffer = HttpSender.postJson(paramContext, localUploadJSON, PublicResource.webservice_log_api );
	
			if (null != tmpRcvBuffer )
			{
				AgentUtils.logInfo("send message succeed, clear cache");
	
				// 21: daily upload policy
				if(PublicResource.flag_upload_policy == 21 ){
					Util_SPTools.SetUpdateStatus(paramContext, "true");			
				
				}
				Util_SPTools.DelHeaderFileSP(paramContext);
				CacheFile.deleteCache(paramContext);					
			}
			else
			{
				AgentUtils.logInfo("send message failed, write back to cache");
				// On failure, the merged body, including this command, replaces the cache so it
				// can be sent with a later command.
				CacheFile.writeCache(paramContext, localBodyJSON);
			}
		}
		else
		{
			AgentUtils.logInfo("NOT the time to send message, write back to cache");
			CacheFile.writeCache(paramContext, localBodyJSON);
		}
		
	}
	
	/**
	 * Decides in two stages: the upload policy (20 flush only, 21 daily on launch, 22 Wi-Fi only,
	 * 29 anytime; any other value denies) and then the batch policy. Example with the defaults 22
	 * and 12 on Wi-Fi: a terminate is sent, while an event is denied and stays cached.
	 */
	private static boolean CheckPolicyPermision(String paramInterfaceType,Context paramContext)
	{
		AgentUtils.logInfo("CheckPolicyPermision start");

		//Sending is not possible in the absence of network permission
		PackageManager localPackageMag = paramContext.getPackageManager();
		// Connectivity is checked only when the network-state permission is granted; without that
		// permission, this check is skipped and the policies alone decide.
		if ( 	localPackageMag.checkPermission("android.permission.ACCESS_NETWORK_STATE", paramContext.getPackageName())==PackageManager.PERMISSION_GRANTED && 
				!AgentUtils.isNetworkConnected(paramContext) 
		)
		{
			AgentUtils.logInfo("CheckPolicyPermision false 0");
			return false;
		}
		
		boolean flgPermitSend = false;
		
		AgentUtils.logInfo("CheckPolicyPermision at PublicResource.flag_upload_policy: " + PublicResource.flag_upload_policy);
		AgentUtils.logInfo("CheckPolicyPermision at PublicResource.flag_batch_policy: " + PublicResource.flag_batch_policy);

		// Send permit
		//permit uploading json for flush only (20), daily (21), wifi only (22), anytime (29)
		if(PublicResource.flag_upload_policy == 20 )
		{	
			AgentUtils.logInfo("CheckPolicyPermision for ReportPolicy.ONLY_FLUSH");
			flgPermitSend = paramInterfaceType.equalsIgnoreCase(JSONUtilities.tkn_flush.getKey());
			AgentUtils.logInfo("CheckPolicyPermision for ReportPolicy.ONLY_FLUSH: " + flgPermitSend);
		
		}
		else if(PublicResource.flag_upload_policy == 21 )
		{
			AgentUtils.logInfo("CheckPolicyPermision for ReportPolicy.ONLY_DAILY");

			SharedPreferences localSharedPreferences = Util_SPTools.GetUpdateStatus(paramContext);
			String dateString = AgentUtils.getCurrentDate();

			// A daily send needs a launch command and no "true" stored under today's date key.
			if(!localSharedPreferences.getString(dateString, "false").equals("true")
					&& paramInterfaceType.equals(JSONUtilities.tkn_launch.getKey()))
			{
				flgPermitSend =true;
			}
			else
			{
				flgPermitSend =false;	
			}	
			AgentUtils.logInfo("CheckPolicyPermision for ReportPolicy.ONLY_DAILY: " + flgPermitSend);
		}
		else if(PublicResource.flag_upload_policy == 22 )
		{
			AgentUtils.logInfo("CheckPolicyPermision for ReportPolicy.ONLY_WIFI");

			// The first element of the network type array must be exactly "Wi-Fi".
			flgPermitSend =  AgentUtils.getNetworkType(paramContext)[0].equals("Wi-Fi");
			AgentUtils.logInfo("CheckPolicyPermision for ReportPolicy.ONLY_WIFI: " + flgPermitSend);

		}
		else if(PublicResource.flag_upload_policy == 29 )
		{
			flgPermitSend =true;
			AgentUtils.logInfo("CheckPolicyPermision for ReportPolicy.ANYTIME: " + flgPermitSend);

		}

		if ( flgPermitSend ) 	
		{
			// After the upload policy allows a send, errors always go out; batch 11 also sends on
			// launch, 12 on terminate, and 10 on every type.
			if (	paramInterfaceType == JSONUtilities.tkn_error.getKey() 		
					|| 
					(PublicResource.flag_batch_policy == 11						//upload immediately onlaunch
					&& 
					paramInterfaceType==JSONUtilities.tkn_launch.getKey()) 		
					||
					(PublicResource.flag_batch_policy == 12						//upload immediately onterminate	
					&& 
					paramInterfaceType == JSONUtilities.tkn_terminate.getKey())
					||
					PublicResource.flag_batch_policy == 10//upload immediately send 
			)
			{  return true;	}
			AgentUtils.logInfo("CheckPolicyPermision false 2");
			return false;
		}
		AgentUtils.logInfo("CheckPolicyPermision false 3");
		return false;
	}
	
	/**
	 * A missing end time reads as -1, so the gap is huge and a new session starts on the first
	 * resume. A resume that follows another resume without a pause also sees -1, because the
	 * resume paths store -1 as the end time. Example: timer 30000, end 100000, now 125000 gives a
	 * gap of 25000, so the session continues; at now 131000 a new one starts.
	 */
	private boolean IfTimeOutForNewSession(SharedPreferences paramSharedPreferences)
	{
		long localEndMillis = paramSharedPreferences.getLong(JSONUtilities.tkn_end_millis.getKey(), -1L);		
		long currentMillis = System.currentTimeMillis();
		
		return ((currentMillis - localEndMillis) > PublicResource.new_session_timer);
	}
}
