/*
 * Static helpers that the MQTT service layer uses to drive Android alarms, services and in-app
 * broadcasts. Each start method and its stop method build a PendingIntent from the same request
 * code and intent: 10003 for the ping, 10001 for the push check, 10002 for the core check and
 * 10000 for the manager service. That way a stop call cancels exactly the alarm its partner set.
 * Other helpers look up running processes and services, turn stored topics into MqttTopic objects
 * and wrap outgoing packets in publish intents for MqttManagerService. The rest handle kick-off
 * orders and broadcast connection status and received messages inside the app.
 */
package cn.torsalio.im.mqtt.manager;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.mqtt.impl.MqttTopic;
import cn.torsalio.im.preferences.IMAppPreferences;
import cn.torsalio.im.protocols.model.KickOrder;
import cn.torsalio.im.protocols.model.ProcPacket;
import cn.torsalio.im.protocols.model.Topic;
import cn.torsalio.im.utils.IMLogUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IMManagerUtils {

	private static String getTAG() {
		return IMManagerUtils.class.getSimpleName();
	}
	/**
	 * 安排下一次心跳检测
	 */
	static void scheduleNextPing(Context context) {
		// Request code 10003 with FLAG_UPDATE_CURRENT returns the same PendingIntent on every
		// call. The cancel below therefore removes the previously scheduled ping before the new
		// one is set, so at most one ping alarm from this method is pending.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				10003, new Intent(
						IMConstants.getMqttPingAction(context)),
				PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar wakeUpTime = Calendar.getInstance();

		IMLogUtils.d(getTAG(), "scheduleNextPing  pingSender MqttManagerService.mqtt_keep_connection_multiple = " + MqttManagerService.mqtt_keep_connection_multiple.get());
		// The delay is the shared multiple times 60 seconds, so a multiple of 3 wakes the device
		// 180 seconds from now. RTC_WAKEUP uses wall-clock time, so changing the device clock
		// shifts the ping.
		wakeUpTime.add(Calendar.SECOND, MqttManagerService.mqtt_keep_connection_multiple
				.get() * 60);

		AlarmManager aMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		aMgr.cancel(pendingIntent);
		aMgr.set(AlarmManager.RTC_WAKEUP, wakeUpTime.getTimeInMillis(),
				pendingIntent);
	}

	/**
	 * 取消心跳检测
	 */
	static void cancelScheduleNextPing(Context context) {
		// This must rebuild the PendingIntent with the same request code and action as
		// scheduleNextPing, or the cancel would not match the pending ping alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				10003, new Intent(
						IMConstants.getMqttPingAction(context)),
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager aMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		aMgr.cancel(pendingIntent);
	}
	static void startCheckPushService(Context ctx)
	{
		// Any failure while building or setting the alarm is printed and swallowed, so callers
		// cannot tell whether the check is running.
		try {
			Intent intent = new Intent();
			intent.setAction("cn.torsalio.im.action.pushService");

			if (Build.VERSION.SDK_INT >= 12) {
				intent.setFlags(0x0020);
			}

			// Request code 10001 and this action tie the alarm to stopCheckPushService, which
			// rebuilds the same PendingIntent to cancel it.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx,10001,intent,PendingIntent.FLAG_UPDATE_CURRENT);

			int _10Min = 10*60*1000;
			// The first broadcast fires immediately, then every 600000 ms (10 minutes). It runs on
			// the elapsed-time clock, which keeps counting through sleep and ignores wall-clock
			// changes.
			long triggerAtTime = SystemClock.elapsedRealtime();
			AlarmManager aMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			aMgr.cancel(pendingIntent);
			aMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					triggerAtTime, _10Min, pendingIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	static void stopCheckPushService(Context ctx)
	{
		try {
			Intent intent = new Intent();
			intent.setAction("cn.torsalio.im.action.pushService");

			if (Build.VERSION.SDK_INT >= 12) {
				intent.setFlags(0x0020);
			}

			PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx,
					10001, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarmManager = (AlarmManager) ctx
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);

			// After the repeating check is cancelled, the push service itself is stopped, so the
			// alarm and the service go down together.
			Intent serviceIntent = new Intent();
			serviceIntent.setComponent(new ComponentName(ctx.getPackageName(),
					MqttPushService.class.getName()));
			ctx.stopService(serviceIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void startMqttPushService(Context ctx)
	{
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(ctx.getPackageName(),MqttPushService.class.getName()));

		if (Build.VERSION.SDK_INT >= 12) {
			intent.setFlags(0x0020);
		}

		// start
		ctx.startService(intent);
	}

	static void stopCheckMqttService(Context ctx)
	{
		// The alarm is cancelled only when the stored start flag is false. While
		// IMSDK.startIMService has left the flag true, this method does nothing and the manager
		// service keeps receiving start requests every 10 minutes.
		boolean start = IMAppPreferences.getInstance(ctx).getMqttServiceStart();

		if (!start) {
			try {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(ctx.getPackageName(),
						MqttManagerService.class.getName()));

				if (Build.VERSION.SDK_INT >= 12) {
					intent.setFlags(0x0020);
				}
				// getService with request code 10000 and the MqttManagerService component matches
				// the alarm created in startCheckMqttService.
				PendingIntent pendingIntent = PendingIntent.getService(ctx,10000, intent,PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmManager = (AlarmManager) ctx
						.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	static void startCheckMqttService(Context ctx)
	{
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(ctx.getPackageName(),MqttManagerService.class.getName()));

			if (Build.VERSION.SDK_INT >= 12) {
				intent.setFlags(0x0020);
			}

			PendingIntent pendingIntent = PendingIntent.getService(ctx,10000, intent,PendingIntent.FLAG_UPDATE_CURRENT);

			// Unlike the other checks, the first start request comes 30 seconds from now on the
			// elapsed clock, then every 10 minutes.
			long triggerAtTime = SystemClock.elapsedRealtime() + 30 * 1000;
			AlarmManager aMgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			aMgr.cancel(pendingIntent);
			aMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					triggerAtTime, 10 * 60 * 1000, pendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//检查自己是否成功运行
	static void startCheckMqttManagerService(Context mContext) {
		try {
			// 确保MqttManagerService不死
			Intent intent = new Intent();
			intent.setAction("cn.torsalio.im.action.coreService");

			if (Build.VERSION.SDK_INT >= 12) {
				intent.setFlags(0x0020);
			}

			// Request code 10002 with the coreService action pairs this alarm with
			// stopCheckMqttManagerService. The first broadcast fires at once and then repeats
			// every 10 minutes.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,10002,intent, PendingIntent.FLAG_UPDATE_CURRENT);

			long triggerAtTime = SystemClock.elapsedRealtime();
			AlarmManager aMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			aMgr.cancel(pendingIntent);
			aMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,triggerAtTime, 10 * 60 * 1000, pendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	static void stopCheckMqttManagerService(Context mContext) {
		try {
			Intent intent = new Intent();
			intent.setAction("cn.torsalio.im.action.coreService");

			if (Build.VERSION.SDK_INT >= 12) {
				intent.setFlags(0x0020);
			}

			// This must match the request code and action of startCheckMqttManagerService for the
			// cancel to take effect.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,10002,intent,PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void startMqttManagerService(Context ctx)
	{
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(ctx.getPackageName(),MqttManagerService.class.getName()));
		if (Build.VERSION.SDK_INT >= 12) {
			intent.setFlags(0x0020);
		}

		// start
		ctx.startService(intent);
	}

	/*
	 * get process name
	 */

	static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		// Returns null both when the system gives no process list and when no entry has the given
		// pid, so callers must handle both cases.
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				IMLogUtils.d(getTAG(),
						"processName:" + procInfo.processName);
				return procInfo.processName;
			}
		}
		return null;
	}

	static List<ActivityManager.RunningServiceInfo> getAllBackgroundStartServices(
			Context ctx) {
		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);

		// At most 200 running services are requested, so a service beyond that count would not be
		// seen by isServiceStart.
		List<ActivityManager.RunningServiceInfo> infos = activityManager
				.getRunningServices(200);

		return infos;
	}

	static String getServiceClassName(List<ActivityManager.RunningServiceInfo> infos) {
		// Every class name is followed by a space and a newline, so the result ends with that
		// separator. An empty list yields an empty string.
		String servicename = "";
		for (int i = 0; i < infos.size(); ++i) {
			servicename += infos.get(i).service.getClassName() + " \n";
		}

		return servicename;
	}

	/**
	 * Synchronized on the class. It returns true only when a running service matches both the
	 * class name and the package, so a same-named class from another app does not count.
	 */
	static synchronized boolean isServiceStart(Context ctx,
			String packageName, String serviceName) {
		List<ActivityManager.RunningServiceInfo> allServices = getAllBackgroundStartServices(ctx);

		for (int i = 0; i < allServices.size(); i++) {
			if (serviceName.equals(allServices.get(i).service.getClassName())
					&& packageName.equals(allServices.get(i).service
							.getPackageName())) {
				IMLogUtils.d(getTAG(), "serviceName: " + serviceName
						+ " isStart: true");
				return true;
			}
		}

		IMLogUtils.d(getTAG(), "serviceName: " + serviceName
				+ " isStart: false");
		return false;

	}

	/**
	 * Keeps the input order and copies only the topic string; an empty list yields an empty list.
	 */
	static List<MqttTopic> changeToMqttTopic(List<Topic> topics) {
		List<MqttTopic> mqttTopics=new ArrayList<MqttTopic>();
		for (Topic topic : topics) {
			mqttTopics.add(new MqttTopic(topic.getTopic()));
		}
		return mqttTopics;
	}

	/**
	 * 发送消息给IM
	 */
	static void sendMessageByMqtt(Context mContext,IMMessageEntity messageEntity) {
		// A null entity is ignored. The topic comes from the converted packet rather than the
		// entity, and the publish intent reaches MqttManagerService through startService.
		if(messageEntity!=null){
			//组装数据
			ProcPacket protocol = messageEntity.changeToProcPacket();
			
			//执行发送消息
			Intent intent = getSendMsgIntent(mContext,new MqttTopic(protocol.getTopic()),protocol);
			mContext.startService(intent);
		}
	}


	static Intent getSendMsgIntent(Context context,MqttTopic topic, Object contentObj) {
		Intent serviceIntent = new Intent(context, MqttManagerService.class);
		// The topic is passed as a JSON string. The content is passed as the bytes of its JSON
		// string, encoded with the platform default charset because getBytes() is called without
		// one.
		serviceIntent.setAction(IMConstants.getActionMqttPublishMsg(context));
		serviceIntent.putExtra("cn.torsalio.im.key.SENDMSG_TOPIC",
				JSON.toJSONString(topic));
		serviceIntent.putExtra("cn.torsalio.im.key.SENDMSG_MSG",
				JSON.toJSONString(contentObj).getBytes());

		return serviceIntent;
	}

	static void kickOff(Context context, MqttManagerService mqttManagerService, ProcPacket protocol) {
		// The payload is parsed as a KickOrder; a null result means there is nothing to act on.
		KickOrder kickOrder = JSON.parseObject(protocol.getPayload(), KickOrder.class);
		
		if(kickOrder==null){
			return;
		}
		
		String clientId = IMAppPreferences.getInstance(context).getClientId();
		IMLogUtils.e(getTAG(), "kickOrder.clientId:"+kickOrder.getClientId()+", local clientId:"+clientId);
		// Only an order whose clientId equals the stored one, ignoring case, stops this client.
		// Orders for other clients are logged and otherwise ignored.
		if(kickOrder.getClientId().equalsIgnoreCase(clientId)){
			IMLogUtils.e(getTAG(), "\n\r\n\r\n\r\n\r\n\r\n\r\n"
					+ "==========用户被其他用户挤下线============"+
					"\n\r\n\r\n\r\n\r\n\r\n\r\n");
			String status= "Not connected - kickOffOder reason:"+kickOrder.getReason();
			//1、修改当前联接状态:CONNECTION_CONFLICT
			MqttManagerService.changeMqttStatusNow(context, ConnectionStatus.CONNECTION_CONFLICT, status);
			//2:取消联接、重连状态
			IMAppPreferences.getInstance(context).setMqttServiceStart(false);
			// With the stopping flag set, IMSDK.startIMService rejects new starts with code 3.
			// Clearing the start flag just above also lets stopCheckMqttService cancel the restart
			// alarm.
			MqttManagerService.MQTTSERVICEISSTOPPING.set(true);
			//3:停止当前Mqtt联接
			MqttManagerService.setIMServiceListener(null);
			// The listener is cleared before stopping, so no listener stored by an earlier
			// stopIMService call is attached to this stop.
			context.stopService(new Intent(context, MqttManagerService.class));
		}
	}
	
	
	/**
	 * 根据当前的联接状态广播通知当前的联接状态
	 * @param connectionStatus
	 * @param statusMsg
	 */
	static void broadcastMqttConnectionStatus(Context context,ConnectionStatus connectionStatus,String statusMsg){
		Intent intent = new Intent();
		intent.setAction(IMConstants.getActionMqttConnectionStatus(context));
		// The status is sent as the enum ordinal, so reordering the ConnectionStatus constants
		// changes the codes that receivers see.
		intent.putExtra("cn.torsalio.im.key.STATUS_CODE", connectionStatus.ordinal());
		intent.putExtra("cn.torsalio.im.key.STATUS_MSG", statusMsg);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * 将收到的消息广播出去
	 */
	static void broadcastToPushMessage(Context context,List<IMMessageEntity> listMessageEntities){
		
		if(listMessageEntities!=null && listMessageEntities.size()>0){
			String messageJSON = JSON.toJSONString(listMessageEntities);
			IMLogUtils.d(getTAG(), "broadcast message to client :listMessageEntities size = "+listMessageEntities.size());
			IMLogUtils.d(getTAG(), "broadcast message to client :listMessageEntities   messageJSON="+messageJSON);
			// bizSystem and bizType are read from the first entity only, so the whole list is
			// treated as sharing them. Entities with other values are still delivered under the
			// first one's action.
			String bizSystem = listMessageEntities.get(0).getBizSys();
			String bizType = listMessageEntities.get(0).getBizType();
			//广播给指定的业务系统中指定的Activity
			Intent intent = new Intent();
			// The action is the received-message base plus both values. With bizSystem "crm" and
			// bizType "chat" it ends in "_crm_chat", so only receivers registered for that pair
			// get it.
			intent.setAction(IMConstants.getMqttMsgReceivedIntent(context)+"_"+bizSystem+"_"+bizType);
			// LocalBroadcastManager keeps both broadcasts inside the app's process; the package is set as well.
			intent.setPackage(context.getPackageName());
			intent.putExtra("bizSystem", bizSystem);
			intent.putExtra("bizType", bizType);
			intent.putExtra("bizMessageArray", messageJSON);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			
			//广播给开通了此业务系统的所有Activity	
			Intent intentAll = new Intent();
			// A second broadcast with a fixed suffix carries the same JSON and extras to receivers
			// that want every message, whatever its business pair.
			intentAll.setAction(IMConstants.getMqttMsgReceivedIntent(context)+"_bizAllMessageAction");
			intentAll.setPackage(context.getPackageName());
			intentAll.putExtra("bizSystem", bizSystem);
			intentAll.putExtra("bizType", bizType);
			intentAll.putExtra("bizMessageArray", messageJSON);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intentAll);
		}
	}
}
