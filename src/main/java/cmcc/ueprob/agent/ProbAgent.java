/*
 * Public entry points for an in-app usage reporter. Lifecycle and event calls check their
 * arguments and start TriggerThread objects, while the single instance keeps session state in
 * shared preferences and builds JSON messages. Messages are posted to one HandlerThread, so they
 * run one at a time in post order. sendOrCacheMessage merges a message into the cached body, adds
 * a device header, then uploads through HttpSender or writes the body back to CacheFile, as
 * network state and the policies from loadConfig decide.
 */
package cmcc.ueprob.agent;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProbAgent {
	/**
	 * Created eagerly at class load, which starts the handler thread before any other call.
	 */
	public static final ProbAgent instance = new ProbAgent();
	/**
	 * Bound to the looper of the thread started in the constructor, so posted tasks run one after
	 * another on that thread rather than on the caller's.
	 */
	private final Handler handler;
	/**
	 * Context of the latest startSession; onEndSession compares against it by identity to pair an
	 * end call with its start.
	 */
	private Context context;
	
	
	//init handlerThread
	private ProbAgent() {
		HandlerThread thread = new HandlerThread("TRACE-Agent");
		thread.start();
		AgentUtils.logInfo("UEProbAgent constructor: AgentThreadHandler started and looper acquired");
		// getLooper blocks until the started thread has prepared its looper, so the handler is
		// usable as soon as the constructor returns.
		handler = new Handler(thread.getLooper());
	}
	
	/** 
	 * loads the agent settings from a JSON config,
	 * falling back to defaults for missing optional values
	 */
	public static boolean loadConfig(JSONObject config) {
		
		if(config == null) {
			return false;
		}
		try {
			// service_api is required: getString throws when the key is missing, and an empty
			// value also fails, so the method returns false before any other key is read; the
			// finally block still runs on those returns.
			AgentConfig.serviceApi = config.getString("service_api");
			if(AgentConfig.serviceApi == null || AgentConfig.serviceApi.length() < 1) {
				return false;
			}
		} catch (JSONException e) {
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			if(AgentConfig.serviceApi == null) {
				AgentConfig.serviceApi = "";
			}
		}
		
		try {
			// When session_timer is missing or not numeric, the previous value is kept; the
			// finally then raises anything below 3000 ms, so 1000 becomes 3000.
			AgentConfig.sessionTimer = config.getLong("session_timer");
		} catch (JSONException e) {
		} catch (Exception e) {
		} finally {
			if(AgentConfig.sessionTimer < 3000) {
				AgentConfig.sessionTimer = 3000;
			}
		}
		
		try {
			// Missing proxy settings clear earlier values instead of keeping them, so AgentConfig
			// reflects only this config.
			AgentConfig.proxyAddr = config.getString("proxy_addr");
		} catch (JSONException e) {
			AgentConfig.proxyAddr = null;
		} catch (Exception e) {
			AgentConfig.proxyAddr = null;
		}
		
		try {
			AgentConfig.proxyPort = config.getInt("proxy_port");
		} catch (JSONException e) {
			AgentConfig.proxyPort = 0;
		} catch (Exception e) {
			AgentConfig.proxyPort = 0;
		}
		
		try {
			AgentConfig.flagGetLocation = config.getBoolean("flag_get_location");
		} catch (JSONException e) {
			AgentConfig.flagGetLocation = false;
		} catch (Exception e) {
			AgentConfig.flagGetLocation = false;
		}
				
		try {
			// Missing policies default to batch 12 and upload 22, which checkUploadPolicy reads as
			// uploading only on Wi-Fi and only with START_SESSION messages.
			AgentConfig.batchPolicy = config.getInt("batch_policy");
		} catch (JSONException e) {
			AgentConfig.batchPolicy = 12;
		} catch (Exception e) {
			AgentConfig.batchPolicy = 12;
		}
		
		try {
			AgentConfig.uploadPolicy = config.getInt("upload_policy");
		} catch (JSONException e) {
			AgentConfig.uploadPolicy = 22;
		} catch (Exception e) {
			AgentConfig.uploadPolicy = 22;
		}
		
		// true means only that service_api was non-empty; every other field has by now been set or
		// defaulted.
		return true;
	}
	

	/** 
	 * called when onResume
	 */
	public static void onResume2(Context context, String appKey, String channelId) {
		try {
			if(context == null) {
				AgentUtils.logWarning("unexpected null context. ");
				return;
			}
			if(appKey == null || appKey.length() == 0) {
				AgentUtils.logWarning("unexpected empty appkey");
				return;
			}
			
			// Key and channel go through ReportKeys.encode and then truncate with a limit of 256;
			// the empty-key check above runs first, so an empty key never starts a thread.
			String encodedKey = ReportKeys.truncate(ReportKeys.encode(appKey), 256);
			String encodedChannel = ReportKeys.truncate(ReportKeys.encode(channelId), 256);
			
			// A new thread per call lets this method return at once; errors raised inside that
			// thread are not caught by this try.
			Thread thread = new TriggerThread(context, encodedKey, encodedChannel, 1);
			thread.start();
			AgentUtils.logInfo("UEProbAgent: OnResume: app_key: " + appKey + " TriggerThread started. ");
			
		} catch(Exception e) {
			AgentUtils.logWarning("Exception occurred in UEProb.onResume(). ");
		}
	}

	/** 
	 * called when onPause
	 */
	public static void onPause2(Context context) {
		try {
			if(context == null) {
				AgentUtils.logWarning("unexpected null context");
				return;
			}
			// Unlike onResume2, no app key is taken or checked here.
			Thread thread = new TriggerThread(context, 0);
			thread.start();

			AgentUtils.logInfo("UEProbAgent: onPause: app_key: " + AgentUtils.getAppKey(context) + " TriggerThread started. ");
		} catch(Exception e) {
			AgentUtils.logWarning("Exception occurred in UEProb.onRause(). ");
		}
	}

	/**
	 * send event message when onEvent
	 * */
	public static void onEvent(Context context, String eventId) {
		trackEvent(context, eventId, null, null, 1);
	}
	
	public static void onEventLabel(Context context, String eventId, String eventLabel, int acc) {
		trackEvent(context, eventId, null, eventLabel, acc);
	}
	
	public static void onEventWithAttr(Context context, String eventId, String eventAttr, String eventLabel) {
		trackEvent(context, eventId, eventAttr, eventLabel, 1);
	}
	
	/**
	 * All three event entry points funnel here; after encoding, the id is capped at 64 and the
	 * label and attribute at 128, and an acc of zero or less drops the event.
	 */
	public static void trackEvent(Context context, String eventId, String eventAttr, String eventLabel, int acc) {
		try {
			String appKey = AgentUtils.getAppKey(context);
			if(appKey == null || appKey.length() == 0) {
				AgentUtils.logWarning("unexpected empty appkey");
				return;
			}
			if(context == null) {
				AgentUtils.logWarning("unexpected null context");
				return;
			}
			if(eventId == null || eventId.length() == 0) {
				AgentUtils.logWarning("event id is null or empty");
				return;
			}
			if(eventAttr == null || eventAttr == "") {
				AgentUtils.logInfo("event attribute is null or empty");
				// A null attribute, and below a null label, is replaced by an empty string before
				// encoding.
				eventAttr = "";
			} 
			if (eventLabel == null || eventLabel == "") {
				AgentUtils.logInfo("event label is null or empty");
				eventLabel = "";
			} 
			if(acc <= 0) {
				AgentUtils.logWarning("Illegal value of event acc");
				return;
			}
			
			String encodedId = ReportKeys.truncate(ReportKeys.encode(eventId), 64);
			String encodedLabel = ReportKeys.truncate(ReportKeys.encode(eventLabel), 128);
			String encodedAttr = ReportKeys.truncate(ReportKeys.encode(eventAttr), 128);
			
			Thread thread = new TriggerThread(context, appKey, encodedId, encodedAttr, encodedLabel, acc, 3);
			thread.start();

			AgentUtils.logInfo("UEProbAgent: onEvent: app_key: " + appKey + " event_id: " + eventId + "event_label" + eventLabel + " TriggerThread started. ");
		}
		catch(Exception e) {
			AgentUtils.logWarning("Exception occurred in UEProb.onEvent(). ");
		}
	}
	
	

	/**
	 * trigger thread onResume with the app key from the context
	 * 
	 * */
	public static void onResumeDefault(Context context) {
		String appKey = AgentUtils.getAppKey(context);
		AgentUtils.logInfo("UEProbAgent: OnResume: app_key: " + appKey);
		// The channel is fixed to "reserved" and the key comes from AgentUtils.getAppKey, so the
		// checks in onResume2 decide whether a thread starts.
		String channelId = "reserved";
		onResume2(context, appKey, channelId);
	}

	/**
	 * trigger thread onError
	 * used to process unexpected errors
	 * */
	public static void onError(Context context) {
		
		try {
			String appKey = AgentUtils.getAppKey(context);
			if(appKey == null || appKey.length() == 0) {
				AgentUtils.logWarning("unexpected empty appkey. ");
				return;
			}
			if(context == null) {
				AgentUtils.logWarning("unexpected null context. ");
				return;
			}
			Thread thread = new TriggerThread(context, appKey, 2);
			thread.start();
			AgentUtils.logInfo("UEProbAgent: onError: app_key: " + appKey + " TriggerThread started. ");
		} catch(Exception e) {
			AgentUtils.logWarning("Exception occurred in UEProb.onError(). ");
		}
	}

	/**
	 * save the user id in the shared preferences
	 * 
	 * */
	public static void setUserId(Context context, String userId) {
		
		AgentUtils.logInfo("UEProbAgent: OnUserID: app_key: " + AgentUtils.getAppKey(context) + "user id:" + userId + "saved in sp");
		// The id is only stored through PrefsHelper; nothing is queued or sent here.
		PrefsHelper.saveUserId(context, userId);
	}

	/**
	 * queue a flush request for the buffered messages
	 * */
	public static void flush(Context context) {
		
		try {
			if(context == null) {
				AgentUtils.logWarning("unexpected null context");
			}
			// The null check above only logs, so the flush request is still queued, carrying a
			// null context.
			instance.flushCache(context);
			AgentUtils.logInfo("UEProbAgent: flush: app_key: " + AgentUtils.getAppKey(context) + " TriggerThread started. ");
		} catch(Exception e) {
			AgentUtils.logWarning("Exception occurred in UEProb.flush(). ");
		}
	}


	

	
	/**========================internal function**/
	
	/**update session messages
	 * */
	public synchronized void startSession(Context context, String appKey, String channelId) {
		// Stored before the preference lookup, so a later onEndSession with this context passes
		// its identity check even if no preferences were found.
		this.context = context;	
		SharedPreferences sp = PrefsHelper.getAppStatementPrefs(context);
		if(sp == null) {
			return;
		}
		// An expired start reports the old session's end and opens a new id; otherwise the start
		// time is reset and the id kept.
		if(isSessionExpired(sp)) {
			String sessionId = createNewSession(context, appKey, sp);
			AgentUtils.logInfo("Start new session: " + sessionId);
		} else {
			String sessionId = extendSession(context, sp);
			AgentUtils.logInfo("Extend current session: " + sessionId);
		}

	}
	
	private String createNewSession(Context context, String appKey, SharedPreferences sp ) {

		// The end report is built before the preferences are overwritten, so it carries the
		// previous session's id, duration and activity list; on a first run there is no id and it
		// is skipped.
		sendSessionEnd(context, sp);
		
		long timestamp = System.currentTimeMillis();
		String sessionId = AgentUtils.buildSessionId(appKey, context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(ReportKeys.APP_KEY.value(), appKey);
		editor.putString(ReportKeys.SESSION_ID.value(), sessionId);
		editor.putLong(ReportKeys.SESSION_START_TIME.value(), timestamp);
		// LAST_END_TIME -1 marks the session as open, while duration restarts at 0 and the
		// activity list at empty; commit writes synchronously, so sendSessionResume reads the new
		// id.
		editor.putLong(ReportKeys.LAST_END_TIME.value(), -1);
		editor.putLong(ReportKeys.SESSION_DURATION.value(), 0);
		editor.putString(ReportKeys.EVENT_LIST.value(), "");
		editor.commit();
		sendSessionResume(context, sp);
		return sessionId;
	}
	
	private String extendSession(Context context, SharedPreferences sp) {
		Long timestamp = System.currentTimeMillis();
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(ReportKeys.SESSION_START_TIME.value(), timestamp);
		// The same -1 open marker is set, but duration and the activity list carry over, so
		// onEndSession keeps adding to them.
		editor.putLong(ReportKeys.LAST_END_TIME.value(), -1);
		editor.commit();
		return sp.getString(ReportKeys.SESSION_ID.value(), null);
	}

	/**** update event messages*/
	
	public synchronized void recordEvent(Context context, String appkey, String eventId, String eventAttr, String eventLabel, int acc) {
		
		SharedPreferences sp = PrefsHelper.getAppStatementPrefs(context);
		if(sp == null) {
			return;
		}
		sendEvent(context, sp, eventId, eventAttr, eventLabel, acc);
		
	}
	private void sendEvent(Context context, SharedPreferences sp, String eventId, String eventAttr, String eventLabel, int acc) {
		// The event carries the current session id, or "" when no session has been started.
		String sessionId = sp.getString(ReportKeys.SESSION_ID.value(), "");
		String date_str = AgentUtils.formatTimestamp(Calendar.getInstance().getTime());

		JSONObject jobj = new JSONObject();
		try {
			jobj.put(ReportKeys.INTERFACE_TYPE.value(), ReportKeys.EVENT_TYPE.value());
			jobj.put(ReportKeys.SESSION_ID.value(), sessionId);
			jobj.put(ReportKeys.TIMESTAMP.value(), date_str);
			jobj.put(ReportKeys.EVENT_ID.value(), eventId);
			jobj.put(ReportKeys.EVENT_ATTR.value(), eventAttr);
			jobj.put(ReportKeys.EVENT_LABEL.value(), eventLabel);
			jobj.put(ReportKeys.EVENT_ACC.value(), acc);

		} catch (JSONException e) {
			return;
		}
		// The JSON is complete before posting, so the queued task never shares it with this
		// thread.
		handler.post(new SendTask(this, context, jobj));
		
	}
	
	/**flush function
	 * */
	private synchronized void flushCache(Context context) {
		sendFlushRequest(context);
	}
	
	private void sendFlushRequest(Context context) {

		JSONObject jobj = new JSONObject();
		try {
			// A flush request holds only its interface type, with no session id or timestamp.
			jobj.put(ReportKeys.INTERFACE_TYPE.value(), ReportKeys.FLUSH_TYPE.value());
		} catch (JSONException e) {
			return;
		}
		handler.post(new SendTask(this, context, jobj));

	}
	/**reportError function
	 * */	
	
	public synchronized void reportError(Context context, String appkey) {
		String errorStr = readErrorLog(context);
		// Only a non-empty log of at most 10240 characters is queued; a larger one is dropped.
		if(errorStr != "" && errorStr.length() <= 10240) {
			sendUserId(context, errorStr);
		} else {
			return;
		}
	}
	
	private static String readErrorLog(Context context) {
		String retrieveErrorStr = "";

		try {
			String pkg = context.getPackageName();
			List<String> cmds = new ArrayList<String>();
			cmds.add("logcat");
			cmds.add("-d");
			cmds.add("-v");
			cmds.add("raw");
			cmds.add("-s");
			cmds.add("AndroidRuntime:E");
			cmds.add("-p");
			cmds.add(pkg);

			// logcat -d dumps the buffer and exits, -v raw prints only message text, and -s
			// AndroidRuntime:E limits output to error lines of that tag.
			Process process = Runtime.getRuntime().exec(cmds.toArray(new String[cmds.size()]));
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()),1024);

			String line = bufferedReader.readLine();
			String collected = "";
			boolean isExceptionValid = false;
			boolean isPackageValid = false;
			while (line != null) {
				// Lines with "thread attach failed" are left out of the text but still count
				// toward the two checks below.
				if (line.indexOf("thread attach failed") < 0) {
					collected += line + '\n';
				}
				if (!isExceptionValid) {
					isExceptionValid = (line.toLowerCase().indexOf("exception") >= 0);
				}
				if (!isPackageValid) {
					isPackageValid = (line.indexOf(pkg) >= 0);
				}
				line = bufferedReader.readLine();

			}

			// The text is kept only when some line mentions "exception" in any case and some line
			// contains the package name; a dump naming only another package yields "".
			if ((collected.length() > 0) && isExceptionValid && isPackageValid) {
				retrieveErrorStr = collected;
			}
			try {
				// Clearing the log afterwards stops the same crash from being read again on the
				// next call.
				Runtime.getRuntime().exec("logcat -c");
			} 
			catch (Exception error_log) {
				AgentUtils.logWarning("Failed to clear log");
			}
		} 
		catch (Exception errorLog) { 
			AgentUtils.logWarning("Failed to catch error log");
		}
		return retrieveErrorStr;
	}
	
	private void sendUserId(Context context, String errorStr) {
		String cur_date_f = AgentUtils.formatTimestamp(Calendar.getInstance().getTime());
		
		JSONObject jobj = new JSONObject();
		try {
			jobj.put(ReportKeys.INTERFACE_TYPE.value(), ReportKeys.USER_ID_TYPE.value());
			// The collected log text is stored under the USER_ID key, with USER_ID_TYPE as the
			// interface type.
			jobj.put(ReportKeys.USER_ID.value(), errorStr);
			jobj.put(ReportKeys.TIMESTAMP.value(), cur_date_f);
		} catch (JSONException e) {
			return;
		}
		handler.post(new SendTask(this, context, jobj));
	}

	/**session expired
	 * */
	private boolean isSessionExpired(SharedPreferences sp) {
		long lastEndTimestamp = sp.getLong(ReportKeys.LAST_END_TIME.value(), -1);
		long curTimestamp = System.currentTimeMillis();
		// Example: timer 30000, last end 100000, now 125000 gives 25000, not expired. While a
		// session is open LAST_END_TIME is -1, so the gap equals roughly the current time and a
		// new start counts as expired, as it does on a fresh install.
		return (curTimestamp - lastEndTimestamp) > AgentConfig.sessionTimer;
	}
	
	/**update session end
	 * */

	public synchronized void onEndSession(Context context) {
		// check if context has changed
		if(this.context != context) {
			AgentUtils.logWarning("context changed, onPause() called without context from corresponding onResume()");
			return;
		}
		
		this.context = context;
		

		SharedPreferences sp = PrefsHelper.getAppStatementPrefs(context);
		if(sp == null) {
			return;
		}

		long startTimestamp = sp.getLong(ReportKeys.SESSION_START_TIME.value(), -1);
		// SESSION_START_TIME is -1 before any start and after an earlier end, so a repeated end
		// call changes nothing.
		if(startTimestamp == -1) {
			AgentUtils.logWarning("onEndSession called before onStartSession");
			return;
		}
		long curTimestamp = System.currentTimeMillis();
		// Example: start 10000, now 15000 and stored total 2000 give a delta of 5000 and a new
		// total of 7000.
		long deltaDuration = curTimestamp - startTimestamp;
		long durationTotal = sp.getLong(ReportKeys.SESSION_DURATION.value(), 0);
				
		SharedPreferences.Editor editor = sp.edit();

		if(AgentConfig.flagRecordActivity) {
			String eventList_str = sp.getString(ReportKeys.EVENT_LIST.value(), "");
			String activity_name = context.getClass().getName();
			if(!"".equals(eventList_str)) {
				eventList_str += ";";
			}
			// Entries take the form "[class name,ms]" joined by ";", such as
			// "[a.Main,5000];[a.Other,300]"; sendSessionEnd splits on ";" and parses each entry as
			// a JSONArray.
			eventList_str += "[" + activity_name + "," + deltaDuration + "]";
			editor.remove(ReportKeys.EVENT_LIST.value());
			editor.putString(ReportKeys.EVENT_LIST.value(), eventList_str);
		}
		editor.putLong(ReportKeys.SESSION_START_TIME.value(), -1);
		editor.putLong(ReportKeys.LAST_END_TIME.value(), curTimestamp);
		editor.putLong(ReportKeys.SESSION_DURATION.value(), deltaDuration + durationTotal);
		editor.commit();
	}
	
	/**send session message
	 * */

	private void sendSessionResume(Context context, SharedPreferences sp) {
		String sessionId = sp.getString(ReportKeys.SESSION_ID.value(), null);
		if(sessionId == null) {
			AgentUtils.logWarning("Missing session_id, ignore message");
			return;
		}
		
		String date_str = AgentUtils.formatTimestamp(Calendar.getInstance().getTime());

		JSONObject jobj = new JSONObject();
		try {
			jobj.put(ReportKeys.INTERFACE_TYPE.value(), ReportKeys.SESSION_RESUME.value());
			jobj.put(ReportKeys.SESSION_ID.value(), sessionId);
			jobj.put(ReportKeys.TIMESTAMP.value(), date_str);
		} catch (JSONException e) {
			return;
		}
		handler.post(new SendTask(this, context, jobj));
	}
	
	private void sendSessionEnd(Context context, SharedPreferences sp) {
		String sessionId = sp.getString(ReportKeys.SESSION_ID.value(), null);
		if(sessionId == null) {
			AgentUtils.logWarning("Missing session_id, ignore message");
			return;
		}
		
		Long duration = sp.getLong(ReportKeys.SESSION_DURATION.value(), -1);
		// A missing or non-positive duration is reported as 0, and the value is sent as a string.
		if(duration <= 0) {
			duration = 0L;
		}
		String date_str = AgentUtils.formatTimestamp(Calendar.getInstance().getTime());

		JSONObject jobj = new JSONObject();
		try {
			// The end report uses the START_SESSION interface type, the type that batch policy 12
			// sends on.
			jobj.put(ReportKeys.INTERFACE_TYPE.value(), ReportKeys.START_SESSION.value());
			jobj.put(ReportKeys.SESSION_ID.value(), sessionId);
			jobj.put(ReportKeys.TIMESTAMP.value(), date_str);
			jobj.put(ReportKeys.SESSION_DURATION.value(), String.valueOf(duration));			

			if (AgentConfig.flagRecordActivity) {
				String eventList_str = sp.getString(ReportKeys.EVENT_LIST.value(), "");
				if (!"".equals(eventList_str)) {
					String[] eventList = eventList_str.split(";");
					JSONArray jarr = new JSONArray();
					for (int i = 0; i < eventList.length; ++i) {
						String subevent = eventList[i];
						// One entry that does not parse raises JSONException, which drops the
						// whole end report.
						JSONArray subEvent = new JSONArray(subevent);
						jarr.put(subEvent);
					}
					jobj.put(ReportKeys.EVENT_LIST.value(), jarr);
				}
			}
		} catch (JSONException e) {
			return;
		}
		handler.post(new SendTask(this, context, jobj));
	}
	
	/**main send function
	 * */

	public void sendOrCacheMessage(Context context,JSONObject jmessage) {
		AgentUtils.logInfo("UEProbAgentThread_CheckCommandAndWriteFileCache start");
		
		JSONObject jheader;   
		JSONObject jbody;  
		String interface_type = null;
		// The header is rebuilt from device info on every call, while the body starts from
		// whatever DeviceInfo.loadCache returns.
		jheader = DeviceInfo.collectDeviceInfo(context);
		jbody = DeviceInfo.loadCache(context);
		
		if(jheader == null) {
			AgentUtils.logWarning("Fail to construct message header");
			return;
		}
		try {
			interface_type = jmessage.getString(ReportKeys.INTERFACE_TYPE.value());
			if(interface_type == null) {
				throw new JSONException("Null Json Interface Type");
			} 
			
			if(interface_type != ReportKeys.FLUSH_TYPE.value()) {
				// The interface type leaves the message and becomes the key of an array in the
				// body, so two events end up as two entries in one array under the event type.
				jmessage.remove(ReportKeys.INTERFACE_TYPE.value());
			
				if(jbody != null) {
					
					if(jbody.isNull(interface_type)) {
						JSONArray jarr = new JSONArray();
						jarr.put(jmessage);
						jbody.put(interface_type, jarr);
					}
					else {
						jbody.getJSONArray(interface_type).put(jmessage);
					}
					
				} else {
					jbody = new JSONObject();
					JSONArray jarr = new JSONArray();
					jarr.put(jmessage);
					jbody.put(interface_type, jarr);
				}
			}
			if (jbody == null) {
				AgentUtils.logWarning("No cache message to cache");
				throw new JSONException("Null Json Body");
			}
			// Past 524288 characters the catch deletes both the header file and the cache,
			// discarding every message queued so far.
			if (jbody.toString().length() > 524288) {
				AgentUtils.logWarning("Local cache is out of size");
				throw new JSONException("Local cache out of size");
			}
			
			

			// The outgoing object wraps header and merged body; the original message is no longer
			// used.
			jmessage = new JSONObject();
			jmessage.put(ReportKeys.HEADER.value(), jheader);
			jmessage.put(ReportKeys.BODY.value(), jbody);
						
		} catch (JSONException e) {
			AgentUtils.logWarning("Fail to update cached json.");
			PrefsHelper.deleteHeaderFile(context);
			CacheFile.deleteCache(context);
			return;
		} 
			
		// When policy forbids or the post fails, only the body is written back, so the next call
		// pairs it with a freshly built header.
		if(checkUploadPolicy(interface_type, context)) {
			AgentUtils.logInfo("CheckPolicyPermision success");

			String serverConfig_str = HttpSender.postJson(context, jmessage, AgentConfig.serviceApi);
			if(serverConfig_str != null) {
				AgentUtils.logInfo("send message succeed, clear cache");
				// daily upload policy: remember that today's upload is done
				if (AgentConfig.uploadPolicy == 21) {
					PrefsHelper.saveUpdateDate(context, "true");
				}
				
				PrefsHelper.deleteHeaderFile(context);
				CacheFile.deleteCache(context);
			} else {
				AgentUtils.logInfo("send message failed, write back to cache");
				CacheFile.writeCache(context, jbody);
			}
			
		} else {
			AgentUtils.logInfo("NOT the time to send message, write back to cache");
			CacheFile.writeCache(context, jbody);
		}
		
		
		
	}

	
	/**check upload policy
	 * */
	private static boolean checkUploadPolicy(String interface_type, Context context) {

		AgentUtils.logInfo("CheckPolicyPermision start");
		// Without ACCESS_NETWORK_STATE the connectivity check is skipped and the policies decide
		// alone.
		if(context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			if(AgentUtils.isNetworkConnected(context) == false) {
				AgentUtils.logInfo("CheckPolicyPermision false 0");
				return false;
			}
		}

		AgentUtils.logInfo("CheckPolicyPermision at PublicResource.flag_upload_policy: " + AgentConfig.uploadPolicy);		
		AgentUtils.logInfo("CheckPolicyPermision at PublicResource.flag_batch_policy: " + AgentConfig.batchPolicy);	
		
		// An upload policy other than 20, 21, 22 or 29 leaves this false, so nothing is sent and
		// everything stays cached.
		boolean permitUploadPolicy = false;
		
		// upload policy: 20 only on flush, 21 once a day, 22 only on Wi-Fi, 29 anytime
		if(AgentConfig.uploadPolicy == 20) {
			AgentUtils.logInfo("CheckPolicyPermision for ReportPolicy.ONLY_FLUSH");
			permitUploadPolicy = interface_type.equalsIgnoreCase(ReportKeys.FLUSH_TYPE.value());
			AgentUtils.logInfo("CheckPolicyPermision for ReportPolicy.ONLY_FLUSH: " + (permitUploadPolicy==true));
			
		} else if(AgentConfig.uploadPolicy == 21) {
			AgentUtils.logInfo("CheckPolicyPermision for ReportPolicy.ONLY_DAILY");
			SharedPreferences prefs = PrefsHelper.getUpdateStatusPrefs(context);
			// Under the daily policy the status is read under the current date key, and only a
			// SESSION_RESUME message passes while that status is not "true".
			String updateStatus = prefs.getString(AgentUtils.getCurrentDate(), "false");
			if( !updateStatus.equals("true") && interface_type.equals(ReportKeys.SESSION_RESUME.value()) ) {
				permitUploadPolicy = true;
			}
			AgentUtils.logInfo("CheckPolicyPermision for ReportPolicy.ONLY_DAILY: " + (permitUploadPolicy==true));
			
		} else if(AgentConfig.uploadPolicy == 22) {
			AgentUtils.logInfo("CheckPolicyPermision for ReportPolicy.ONLY_WIFI");
			// Only the first element of the network type array is compared, and it must equal
			// "Wi-Fi" exactly.
			permitUploadPolicy = (AgentUtils.getNetworkType(context)[0].equals("Wi-Fi"));
			AgentUtils.logInfo("CheckPolicyPermision for ReportPolicy.ONLY_WIFI: " + (permitUploadPolicy==true));
			
		} else if(AgentConfig.uploadPolicy == 29) {
			AgentUtils.logInfo("CheckPolicyPermision for ReportPolicy.ANYTIME: true");
			permitUploadPolicy = true;
		}

		
		// Example: upload 22 on Wi-Fi with batch 12 sends a START_SESSION message but keeps an
		// event message cached until a later permitted send.
		if( permitUploadPolicy ) {
			
			// Once the upload policy allows, a USER_ID_TYPE message goes regardless of the batch
			// policy.
			if(interface_type == ReportKeys.USER_ID_TYPE.value()) {
				return true;
			}
			
			// batch policy: 11 sends on session resume, 12 on session start, 10 always
			if(AgentConfig.batchPolicy == 11 && interface_type == ReportKeys.SESSION_RESUME.value()) {
				return true;
			} else if(AgentConfig.batchPolicy == 12 && interface_type == ReportKeys.START_SESSION.value()) {
				return true;
			} else if(AgentConfig.batchPolicy == 10) {
				return true;
			} else {
				AgentUtils.logInfo("CheckPolicyPermision false 2");
				return false;
			}
		} else {
			AgentUtils.logInfo("CheckPolicyPermision false 3");
			return false;
		}
	}
	

}
