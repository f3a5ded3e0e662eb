/*
 * The IM SDK's client-side entry point stores configuration, fetches each subscribed topic's
 * missed messages over HTTP before telling the MQTT service to connect, and relays messages and
 * connection status to the app through local broadcasts. Startup runs startIMService, then the
 * topic-list request, then getMessageBeforeStartIMService, which fires one paged fetch per topic.
 * handleFetchTopicsPacket keeps paging each topic by its period-seq cursor, and once the shared
 * topicSize counter drops below one it starts the MQTT connection and releases countDownLatch.
 * That latch makes a later startIMService wait until the previous round finishes or stopIMService
 * releases it. Instances hold listeners and must call register after adding them.
 */
package cn.torsalio.im.protocols.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.torsalio.im.protocols.FetchPacket;
import cn.torsalio.im.protocols.IMConfiguration;
import cn.torsalio.im.protocols.ProcPacket;
import cn.torsalio.im.protocols.SubAddOrder;
import cn.torsalio.im.protocols.SubCancelOrder;
import cn.torsalio.im.protocols.Topic;
import cn.torsalio.im.protocols.mqtt.impl.MqttTopic;
import cn.torsalio.im.protocols.mqtt.service.MqttService;
import cn.torsalio.imclient.db.IMDAOHelper;
import cn.torsalio.imclient.db.IMDAOManager;
import cn.torsalio.imclient.db.model.IMMessageEntity;
import cn.torsalio.imclient.http.IMBaseHttpException;
import cn.torsalio.imclient.http.IMRequestHandler;
import cn.torsalio.imclient.http.api.IMAPI;
import cn.torsalio.imclient.preferences.IMAccountPreferences;
import cn.torsalio.imclient.preferences.IMAppPreferences;
import cn.torsalio.imclient.utils.IMLogUtils;
import cn.torsalio.imclient.utils.IMNetworkUtils;
import cn.torsalio.imclient.utils.IMThreadManager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class IMManager {
	private static String getTAG() {
		return IMManager.class.getSimpleName();
	}
	
	/**
	 * Starts with a count of zero, so the first startIMService passes await at once. Each startup
	 * round replaces it with a fresh latch of count one. The latch is released when all topic
	 * fetches finish, when there are no topics, or by stopIMService.
	 */
	static CountDownLatch countDownLatch = new CountDownLatch(0);
	/**
	 * Number of topics whose backlog fetch is still pending. It is set before a batch of fetches
	 * and decremented once per finished topic. The MQTT connection starts when it falls below one.
	 */
	private static AtomicInteger topicSize = new AtomicInteger(0);
	
	/**
	 * Keys are the broadcast actions themselves: the prefix plus bizSys, an underscore and
	 * bizType, or the prefix plus bizAllMessageAction. A second listener for the same key replaces
	 * the first.
	 */
	Map<String, IMMessageListener> msgListeners = new HashMap<String, IMMessageListener>();
	
	/**
	 * Only one status listener is kept, and each addConnectStatusListener call overwrites it.
	 */
	private IMConnectStatusListener statusListener;
	
	// 订阅某一业务消息 bizSys-业务系统标识，bizType-业务类型
	public void addMessageListener(final String bizSys, final String bizType, final IMMessageListener listener) {
		// For example, bizSys "A" and bizType "B" give the key ending in MSGRECVD_A_B, which must
		// match the action pushMessageToBusiness builds for those messages.
		msgListeners.put("cn.torsalio.services.mqtt.MSGRECVD_"+bizSys+"_"+bizType, listener);
	}
	
	// 订阅所有业务消息
	public void addAllMessageListener(final IMMessageListener listener) {
		msgListeners.put("cn.torsalio.services.mqtt.MSGRECVD_bizAllMessageAction", listener);
	}
	
	// 监听连接状态
	public void addConnectStatusListener(final IMConnectStatusListener listener) {
		statusListener = listener;
	}
	
	// 注册业务事件Receiver
	public void register(Context context) {
		// The filter holds only the keys present at this moment, so listeners added after register
		// get no broadcasts until register is called again.
		IntentFilter intentFilter = new IntentFilter();
		for(String key : msgListeners.keySet()) {
			intentFilter.addAction(key);
		}
		LocalBroadcastManager.getInstance(context).registerReceiver(msgReceiver, intentFilter);
		LocalBroadcastManager.getInstance(context).registerReceiver(connectStatusReceiver, new IntentFilter("cn.torsalio.services.mqtt.STATUS"));
	}
	
	// 注销业务事件Receiver
	public void unRegister(Context context) {
		try {
			if (msgReceiver != null) {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(msgReceiver);
			}
			if (connectStatusReceiver != null) {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(connectStatusReceiver);
			}
		} catch (IllegalArgumentException e) {
			// Only the "Receiver not registered" case is swallowed, which lets unRegister be
			// called before register or twice. Any other IllegalArgumentException is rethrown.
			if (e.getMessage().contains("Receiver not registered")) {
				// Ignore this exception. This is exactly what is desired
			} else {
				// unexpected, re-throw
				throw e;
			}
		}
	}

	/**
	 * Each received intent carries a JSON array of message entities. Whatever its action, the
	 * receiver offers the parsed list to the listener keyed by the intent's bizSystem and bizType
	 * extras and also to the all-messages listener, when each is present.
	 */
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String bizSystem = intent.getStringExtra("bizSystem");
			final String bizType = intent.getStringExtra("bizType");
			final String bizMessage = intent.getStringExtra("bizMessageArray");
			List<IMMessageEntity> listMessageEntities = JSON.parseArray(bizMessage, IMMessageEntity.class);
			IMMessageListener msgLisenter = msgListeners.get("cn.torsalio.services.mqtt.MSGRECVD_"+bizSystem+"_"+bizType);
			if (msgLisenter != null) {
				msgLisenter.onReceiveMessages(listMessageEntities);
			}
			IMMessageListener allLisenter = msgListeners.get("cn.torsalio.services.mqtt.MSGRECVD_bizAllMessageAction");
			if (allLisenter != null) {
				msgListeners.get("cn.torsalio.services.mqtt.MSGRECVD_bizAllMessageAction").onReceiveMessages(listMessageEntities);
			}
		}
	};
	
	BroadcastReceiver connectStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent broadcastIntent) {
			Bundle notificationData        = broadcastIntent.getExtras();
			// The status code is an ordinal of MqttService.ConnectionStatus. Senders must put
			// ordinal() values, as startIMService and broadcastServiceStatus do, or this index
			// lookup picks the wrong constant or throws.
			MqttService.ConnectionStatus statusCode    = MqttService.ConnectionStatus.values()[notificationData.getInt("cn.torsalio.services.mqtt.STATUS_CODE")];
			String statusMsg     = notificationData.getString("cn.torsalio.services.mqtt.STATUS_MSG");
			if (statusListener != null) {
				statusListener.handleConnectStatus(statusCode, statusMsg);
			}
		}
	};
	
	/**
	 * This handles the topic-list response of a startup round. On success it persists the list and
	 * then starts the per-topic backlog fetches. On failure it reports NOTCONNECTED_UNKNOWN to
	 * status listeners.
	 */
	public static class TopicListRequestHandler extends IMRequestHandler<List<Topic>> {
		Context mContext = null;
		public TopicListRequestHandler(Context context) {
			this.mContext = context;
		}
		@Override
		public void onSuccess(List<Topic> result) {
			IMLogUtils.d(getTAG(), "TopicList="+result.toString());
			//主题列表保存到本地
			if (result != null) {
				IMAccountPreferences.getInstance(mContext).setTopics(result);
			}
			getMessageBeforeStartIMService(mContext);
		}
		@Override
		public void onFailure(String errorCode, String errorMessage) {
			IMBaseHttpException.handleException(mContext, errorCode, errorMessage);
			broadcastServiceStatus(mContext, errorMessage);
		}
	}
	
	/**
	 * One instance can serve several page requests for the same fetch. isAddSub is true only when
	 * the fetch comes from subscribeToTopics, and topicPackets then holds the new topics to
	 * announce once all fetches finish. Startup fetches pass false and null.
	 */
	public static class FetchTopicsMsgRequestHandler extends IMRequestHandler<FetchPacket> {
		Context mContext = null;
		boolean isAddSub = false;
		List<Topic> topicPackets = null;
		public FetchTopicsMsgRequestHandler(Context context, boolean isAddSub, List<Topic> topicPackets) {
			this.mContext = context;
			this.isAddSub = isAddSub;
			this.topicPackets = topicPackets;
		}
		@Override
		public void onSuccess(FetchPacket result) {
			if (result != null) {
				IMLogUtils.d(getTAG(), "FetchTopicMessageList="+result.toString());
				handleFetchTopicsPacket(mContext, result, this);
			}
		}
		@Override
		public void onFailure(String errorCode, String errorMessage) {
			IMBaseHttpException.handleException(mContext, errorCode, errorMessage);
			broadcastServiceStatus(mContext, errorMessage);
		}
	}
	
	/**
	 * This handles paged fetches for a single newly subscribed topic, held in mTopicPacket. It
	 * does not touch topicSize. On failure it only passes the error to the HTTP exception handler
	 * and broadcasts no status.
	 */
	public static class SubscribeTopicRequestHandler extends IMRequestHandler<FetchPacket> {
		Context mContext = null;
		public Topic mTopicPacket = null;
		public SubscribeTopicRequestHandler(Context context, Topic topicPacket) {
			this.mContext = context;
			this.mTopicPacket = topicPacket;
		}
		@Override
		public void onSuccess(FetchPacket result) {
			if (result != null) {
				handleSubscribeTopicPacket(mContext, result, this);
			}
		}
		@Override
		public void onFailure(String errorCode, String errorMessage) {
			IMBaseHttpException.handleException(mContext, errorCode, errorMessage);
		}
	}
	
	/**
	 * 业务系统订阅消息主题
	 * @param context
	 * @param proPacket
	 */
	public static void subscribeToTopics(final Context context, final ProcPacket proPacket) {
		// The payload is a JSON SubAddOrder whose added topics each carry the period and seq to
		// resume from.
		SubAddOrder subAddOrder = JSON.parseObject(proPacket.getPayload(), SubAddOrder.class);
		List<Topic> topicPackets = subAddOrder.getAddTopics();
		
		// All new topics count as pending, so the MQTT connect and subscribe broadcast in
		// handleFetchTopicsPacket happen only after the last of them finishes.
		topicSize.set(topicPackets.size());
		
		List<Topic> local_topicPackets = IMAccountPreferences.getInstance(context).getTopics();
		if (local_topicPackets == null) {
			local_topicPackets = new ArrayList<Topic>();
		}
		if (topicPackets != null) {
			local_topicPackets.addAll(topicPackets);
			for ( Topic topicPacket : topicPackets) {
				String topic = topicPacket.getTopic();
				int period = topicPacket.getPeriod();
				long seq = topicPacket.getSeq();
				// The cursor is "period-seq", so period 3 and seq 42 give "3-42". Every handler
				// shares the same topicPackets list, so the final subscribe broadcast names all
				// topics in this order.
				IMAPI.fetchMessage(context, topic, period+"-"+seq, "", new FetchTopicsMsgRequestHandler(context, true, topicPackets));
			}
		}
	}
	
	
	/**
	 * 业务系统取消订阅消息主题
	 * @param context
	 * @param proPacket
	 */
	public static void unsubscribeToTopics(final Context context, final ProcPacket proPacket){
		// The payload is a JSON SubCancelOrder. If it has no topics, or nothing is stored locally,
		// the method returns without persisting or broadcasting anything.
		SubCancelOrder subCancelOrder = JSON.parseObject(proPacket.getPayload(), SubCancelOrder.class);
		List<Topic> cancelTopicPackets = subCancelOrder.getCancelTopics();
		List<Topic> topicPackets = IMAccountPreferences.getInstance(context).getTopics();
		if(cancelTopicPackets == null || cancelTopicPackets.size() <= 0 || topicPackets == null || topicPackets.size() <= 0){
			return;
		}
		for(Topic topicPacket : cancelTopicPackets){
			// Matching uses Topic.equals, so a cancelled topic is removed only if it equals a
			// stored entry.
			if(topicPackets.contains(topicPacket)){
				topicPackets.remove(topicPacket);
			}
		}
		// The remaining topics are persisted before the unsubscribe broadcast. The broadcast lists
		// every cancelled topic, including those that were not found locally.
		IMAccountPreferences.getInstance(context).setTopics(topicPackets);
		final Intent intent = new Intent("cn.torsalio.im.action.UNSUBSCRIBE_MSG_TOPICS");
		List<MqttTopic> topicList = new ArrayList<MqttTopic>();
		for( Topic topicPacket : cancelTopicPackets) {
			MqttTopic mqttTopic = new MqttTopic(topicPacket.getTopic());
			topicList.add(mqttTopic);
		}
		intent.putExtra("topics", JSON.toJSONString(topicList));
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * 设置IM配置信息
	 * @param context
	 * @param imConfiguration
	 */
	public static void setConfig(Context context, IMConfiguration imConfiguration) {
		// A null configuration changes nothing. Otherwise every field is written to app
		// preferences, including the create time that startIMService later uses to select cached
		// messages.
		if (imConfiguration != null) {
			IMAppPreferences.getInstance(context).setAccountArea(imConfiguration.getAccountArea());
			IMAppPreferences.getInstance(context).setAccountId(imConfiguration.getAccountId());
			IMAppPreferences.getInstance(context).setAccountToken(imConfiguration.getAccountToken());
			IMAppPreferences.getInstance(context).setAccountPassword(imConfiguration.getAccountPassword());
			IMAppPreferences.getInstance(context).setIMHost(imConfiguration.getImHost());
			IMAppPreferences.getInstance(context).setIMPort(imConfiguration.getImPort());
			IMAppPreferences.getInstance(context).setIMApiHost(imConfiguration.getImApiHost());
			IMAppPreferences.getInstance(context).setCreateTime(imConfiguration.getCreateTime());
			
			// When an account id is given, the stored topic list is reset to empty, so the next
			// startup takes its topics from the server response.
			if (!TextUtils.isEmpty(imConfiguration.getAccountId())) {
				IMAccountPreferences.getInstance(context).setTopics(new ArrayList<Topic>());
			}
			new IMDAOHelper(context);
			new IMDAOManager(context);
		}
	}
	
	/**
	 * 设置IMSDK最后收到一条消息的时间
	 * @param context
	 */
	public static void setLastMessageCreateTime(Context context, long lastCreateTime) {
		IMAppPreferences.getInstance(context).setCreateTime(lastCreateTime);
	}
	
	/**
	 * 设置IMSDK是否开启调试
	 * @param context
	 * @param isDebug
	 */
	public static void setDebug(Context context, boolean isDebug) {
		IMAppPreferences.getInstance(context).setDebug(isDebug);
		// The flag is persisted and also copied into MqttService's static field, so it takes
		// effect in the running process at once.
		MqttService.boolDebug = isDebug;
	}
	
	/**
	 * 设置IMSDK清理消息缓存方法
	 * @param context
	 */
	public static void clearMessageCache(final Context context) {
		IMDAOManager.getManagerInstance(context).clearLocalData();
	}
	
	/**
	 * 发送给定消息
	 * @param context  上下文环境
	 * @param messageEntity  消息实体
	 * @param requestHandler  返回回调
	 */
	public static <T> void sendMessage(final Context context, final IMMessageEntity messageEntity, final IMRequestHandler<T> requestHandler) {
		// 先插入本地数据库
		IMDAOManager.getManagerInstance(context).saveMessage(context, messageEntity);
		// 调用API发送消息，成功后用服务器返回值更新本地消息，失败则删除本地消息
		ProcPacket procPacket = messageEntity.changeToProcPacket();
		// The caller's handler is notified first, and only then is the local copy changed: it is
		// replaced with the server's entity on success, or deleted by its local mid on failure.
		IMAPI.sendMessage(context, procPacket, new IMRequestHandler<IMMessageEntity>(){
			@Override
			public void onSuccess(IMMessageEntity result) {
				// The cast to T is unchecked; the caller always receives an IMMessageEntity,
				// whatever T is declared as.
				requestHandler.onSuccess((T) result);
				if (result != null) IMDAOManager.getManagerInstance(context).updateMessageOne(context, result);
			}
			@Override
			public void onFailure(String errorCode, String errorMessage) {
				requestHandler.onFailure(errorCode, errorMessage);
				IMDAOManager.getManagerInstance(context).deleteMessageByLocalMid(messageEntity.getLocalMid());
			}
		});
	}
	
	/**
	 * 发布消息至Mqtt中心
	 * @param context
	 * @param messageEntity
	 */
	public static void publish(Context context, IMMessageEntity messageEntity) {
		// A null entity is ignored. The packet is serialized to JSON bytes with the platform
		// default charset, and the topic is sent as a JSON MqttTopic.
		if (messageEntity != null) {
			ProcPacket procPacket = messageEntity.changeToProcPacket();
			
			byte[] payload = JSON.toJSONString(procPacket).getBytes();
			MqttTopic mqttTopic = new MqttTopic(procPacket.getTopic());
			Intent intentPublish = new Intent("cn.torsalio.services.mqtt.SENDMSG");
			intentPublish.setPackage(context.getPackageName());
			intentPublish.putExtra("cn.torsalio.services.mqtt.SENDMSG_TOPIC", JSON.toJSONString(mqttTopic));
			intentPublish.putExtra("cn.torsalio.services.mqtt.SENDMSG_MSG", payload);
			// This is a context-wide ordered broadcast rather than a local one. setPackage limits
			// delivery to receivers in this app's own package.
			context.sendOrderedBroadcast(intentPublish, null);
		}
	}
	
	/**
	 * 保持IMService存活不被系统回收
	 * @param context
	 */
	public static void keepServiceRun(final Context context) {
		// This sends the background-service start action as a local broadcast. It is sent on every
		// startIMService call, whether or not the network is up.
		Intent intentStopMQTT = new Intent("cn.torsalio.services.action.ACTION_BACKGROUND_SERVICE_START");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intentStopMQTT);
	}
	
	/**
	 * 启动IMService
	 * @param context
	 */
	public static void startIMService(final Context context) {
		// The connecting flag is set here and cleared again in startMQTTConnect once the backlog
		// fetch is done.
		MqttService.setHasMqttConnecting(true);
		
		keepServiceRun(context);
		
		boolean isNetworkAvailable = IMNetworkUtils.isNetworkAvailable(context);
		// With no network, listeners get NOTCONNECTED_NOINTERNET and nothing else happens: no
		// cached messages are pushed and no topic request is made.
		if (!isNetworkAvailable) {
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("cn.torsalio.services.mqtt.STATUS");
			broadcastIntent.putExtra("cn.torsalio.services.mqtt.STATUS_CODE", MqttService.ConnectionStatus.NOTCONNECTED_NOINTERNET.ordinal());
			broadcastIntent.putExtra("cn.torsalio.services.mqtt.STATUS_MSG", "");
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
		} else {
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("cn.torsalio.services.mqtt.STATUS");
			broadcastIntent.putExtra("cn.torsalio.services.mqtt.STATUS_CODE", MqttService.ConnectionStatus.CONNECTING.ordinal());
			broadcastIntent.putExtra("cn.torsalio.services.mqtt.STATUS_MSG", "");
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			
			// 推送本地缓存的消息给应用
			List<IMMessageEntity> listMessageEntities = IMDAOManager.getManagerInstance(context).selectMessage(IMAppPreferences.getInstance(context).getCreateTime());
			pushMessageToApplication(context, listMessageEntities);
			
			IMThreadManager.getInstance().start(new Runnable(){
				public void run(){
					try {
						// This blocks the worker until the previous startup round has counted the
						// latch down, so two rounds never fetch topics at the same time.
						countDownLatch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The new latch is created before getTopics, so a round started after this
					// point waits for this one to finish.
					countDownLatch = new CountDownLatch(1);
					IMAPI.getTopics(context, new TopicListRequestHandler(context));
				}
			});
		}
	}
	
	/**
	 * 通知MqttService开始连接
	 * @param context
	 */
	private static void startMQTTConnect(final Context context) {
		// This ends the connecting phase. The persisted started flag is what subscribeOrConnect
		// and handleSubscribeTopicPacket read to choose between subscribing and connecting.
		MqttService.setHasMqttConnecting(false);
		IMAppPreferences.getInstance(context).setMqttServiceStart(true);
		Intent intentStopMQTT = new Intent("cn.torsalio.services.mqtt.ACTION_MQTT_SERVICE_START");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intentStopMQTT);
	}
	
	/**
	 * Messages are grouped by "bizSys_bizType"; for example, entries A/B, A/B and A/C yield groups
	 * "A_B" with two entries and "A_C" with one. Each group is then broadcast to its business
	 * action and to the all-messages action.
	 */
	static void handleFetchPacket(final Context context, List<IMMessageEntity> messageEntities) {
		//根据消息中的BizSystem和BizType，对消息进行分组
		Map<String, List<IMMessageEntity>> messageMap = new HashMap<String, List<IMMessageEntity>>();
		for(IMMessageEntity messageEntity : messageEntities) {
			List<IMMessageEntity> newListMessageEntities = messageMap.get(messageEntity.getBizSys()+"_"+messageEntity.getBizType());
			if (newListMessageEntities == null) {
				newListMessageEntities = new ArrayList<IMMessageEntity>();
			}
			newListMessageEntities.add(messageEntity);
			messageMap.put(messageEntity.getBizSys()+"_"+messageEntity.getBizType(), newListMessageEntities);
		}
		
		//按组广播
		for(List<IMMessageEntity> listMessageEntities : messageMap.values()) {
			// Both pushes filter the group against the topic's last stored message, and they do so
			// before this batch is saved below.
			pushMessageToBusiness(context, clearRepeatMessage(context, listMessageEntities));
			pushMessageToApplication(context, clearRepeatMessage(context, listMessageEntities));
		}
		
		// 保存消息
		IMDAOManager.getManagerInstance(context).saveMessage(context, messageEntities);
	}
	
	/**
	 * 与本地该主题最后一条消息的时期和序号比较，过滤掉已收到的重复消息
	 * @param context
	 * @param listMessageEntities
	 */
	private static List<IMMessageEntity> clearRepeatMessage(Context context, List<IMMessageEntity> listMessageEntities) {
		// A null or empty input gives an empty list. With no stored message for the topic, every
		// entry is kept.
		List<IMMessageEntity> newlistMessageEntities = new ArrayList<IMMessageEntity>();
		if (listMessageEntities != null && listMessageEntities.size() >0 ) {
			// The topic of the first entry is used for the whole list.
			IMMessageEntity imMessageEntity = IMDAOManager.getManagerInstance(context).selectLastMessageByTopic(listMessageEntities.get(0).getTopic());
			if (imMessageEntity != null) {
				int size = listMessageEntities.size();
				for (int i = 0 ; i < size ; i++) {
					// An entry is kept only if it is newer than the stored last message by
					// (period, seq). With stored (2, 10), entry (2, 9) is dropped, (2, 11) is kept
					// and (3, 1) is kept.
					if ((listMessageEntities.get(i).getPeriod() > imMessageEntity.getPeriod()) || ((listMessageEntities.get(i).getPeriod() == imMessageEntity.getPeriod()) && (listMessageEntities.get(i).getSeq() > imMessageEntity.getSeq()))) {
						newlistMessageEntities.add(listMessageEntities.get(i));
					}
				}
				return newlistMessageEntities;
			} else {
				newlistMessageEntities.addAll(listMessageEntities);
			}
		}
		return newlistMessageEntities;
	}
	
	/**
	 * 处理拉取到的主题消息，全部主题拉取完毕后启动MQTT连接
	 * @param context
	 * @param result
	 */
	static void handleFetchTopicsPacket(final Context context, final FetchPacket result, final FetchTopicsMsgRequestHandler requestHandler) {
		// Each page is processed on a worker thread from IMThreadManager, so the HTTP callback
		// returns at once.
		IMThreadManager.getInstance().start(new Runnable(){
			public void run(){
				List<ProcPacket> procPackets = result.getProcPackets();
				List<IMMessageEntity> listMessageEntities = getMessageEntities(procPackets);
				if (procPackets != null && procPackets.size() > 0) {
					handleFetchPacket(context, listMessageEntities);
					
					// The last packet of the page becomes the topic's saved cursor. Period 5 and
					// seq 120 are stored and, if more remain, requested next as "5-120".
					ProcPacket procPacket = procPackets.get(procPackets.size()-1);
					int period = procPacket.getPeriod();
					long seq = procPacket.getSeq();
					String topicStr = procPacket.getTopic();
					
					IMAccountPreferences.getInstance(context).setTopicPeriod(topicStr, period);
					IMAccountPreferences.getInstance(context).setTopicSeq(topicStr, seq);
					
					// A topic counts as finished only when the server marks the fetch as over.
					// Otherwise the same handler requests the next page, and the topic stays
					// pending.
					if (result.isFetchOver()) {
						topicSize.decrementAndGet();
						// Only the fetch that brings the counter below one connects MQTT,
						// announces the new topics for a subscribe, and releases the startup
						// latch.
						if (topicSize.get() < 1) {
							startMQTTConnect(context);
							if (requestHandler.isAddSub) {
								final Intent intent = new Intent("cn.torsalio.im.action.SUBSCRIBE_MSG_TOPICS");
								List<MqttTopic> topicList = new ArrayList<MqttTopic>();
								for( Topic topicPacket : requestHandler.topicPackets) {
									MqttTopic mqttTopic = new MqttTopic(topicPacket.getTopic());
									topicList.add(mqttTopic);
								}
								intent.putExtra("topics", JSON.toJSONString(topicList));
								LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
							}
							countDownLatch.countDown();
						}
					} else {
						IMAPI.fetchMessage(context, topicStr, period+"-"+seq, "", requestHandler);
					}
				} else {
					// An empty page also finishes its topic. In that case no cursor comes from
					// packets.
					topicSize.decrementAndGet();
					if (topicSize.get() < 1) {
						// When the last topic ends on an empty page, the cursors given in the
						// handler's topic list are stored. That list is non-null only for
						// subscribeToTopics.
						if (requestHandler.topicPackets != null && requestHandler.topicPackets.size()>0) {
							for (Topic topicPacket : requestHandler.topicPackets) {
								IMAccountPreferences.getInstance(context).setTopicPeriod(topicPacket.getTopic(), topicPacket.getPeriod());
								IMAccountPreferences.getInstance(context).setTopicSeq(topicPacket.getTopic(), topicPacket.getSeq());
							}
						}
						startMQTTConnect(context);
						if (requestHandler.isAddSub) {
							final Intent intent = new Intent("cn.torsalio.im.action.SUBSCRIBE_MSG_TOPICS");
							List<MqttTopic> topicList = new ArrayList<MqttTopic>();
							for( Topic topicPacket : requestHandler.topicPackets) {
								MqttTopic mqttTopic = new MqttTopic(topicPacket.getTopic());
								topicList.add(mqttTopic);
							}
							intent.putExtra("topics", JSON.toJSONString(topicList));
							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
						}
						countDownLatch.countDown();
					}
				}
			}
		});
	}
	
	/**
	 * 处理新订阅主题的消息拉取结果
	 * @param context
	 * @param result
	 */
	static void handleSubscribeTopicPacket(final Context context, final FetchPacket result,  final SubscribeTopicRequestHandler requestHandler) {
		// This follows the same paging as handleFetchTopicsPacket but for one topic and without
		// the shared counter or latch.
		IMThreadManager.getInstance().start(new Runnable(){
			public void run(){
				List<ProcPacket> procPackets = result.getProcPackets();
				List<IMMessageEntity> listMessageEntities = getMessageEntities(procPackets);
				// An empty page ends the fetch at once, and no cursor is updated.
				if (procPackets == null || procPackets.size() == 0) {
					subscribeOrConnect(context, requestHandler.mTopicPacket);
					return;
				}
				handleFetchPacket(context, listMessageEntities);
					
				
				ProcPacket procPacket = procPackets.get(procPackets.size()-1);
				int period = procPacket.getPeriod();
				long seq = procPacket.getSeq();
				String topic = procPacket.getTopic();
				
				IMAccountPreferences.getInstance(context).setTopicPeriod(topic, period);
				IMAccountPreferences.getInstance(context).setTopicSeq(topic, seq);
				
				if (result.isFetchOver()) {
					// If MQTT is already started, only the new topic is subscribed; otherwise a
					// full connect is requested.
					if (IMAppPreferences.getInstance(context).getMqttServiceStart()) {
						final Intent intent = new Intent("cn.torsalio.im.action.SUBSCRIBE_MSG_TOPICS");
						MqttTopic mqttTopic = new MqttTopic(requestHandler.mTopicPacket.getTopic());
						List<MqttTopic> topicList = new ArrayList<MqttTopic>();
						topicList.add(mqttTopic);
						intent.putExtra("topics", JSON.toJSONString(topicList));
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					} else {
						startMQTTConnect(context);
					}
				} else {
					IMAPI.fetchMessage(context, topic, period+"-"+seq, "", requestHandler);
				}
			}
		});
	}
	
	private static void subscribeOrConnect(final Context context, final Topic topicPacket) {
		// The choice rests on the started flag that startMQTTConnect sets and stopIMService
		// clears.
		if (IMAppPreferences.getInstance(context).getMqttServiceStart()) {
			final Intent intent = new Intent("cn.torsalio.im.action.SUBSCRIBE_MSG_TOPICS");
			List<MqttTopic> topicList = new ArrayList<MqttTopic>();
			topicList.add(new MqttTopic(topicPacket.getTopic()));
			intent.putExtra("topics", JSON.toJSONString(topicList));
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} else {
			startMQTTConnect(context);
		}
	}
	
	private static synchronized <T> void getMessageBeforeStartIMService(final Context context) {
		List<Topic> topicPackets = IMAccountPreferences.getInstance(context).getTopics();
		// Every stored topic starts as pending. With none, MQTT connects at once and the latch is
		// released so the next round can proceed.
		topicSize.set(topicPackets.size());
		if (topicPackets.size() == 0) {
			startMQTTConnect(context);
			countDownLatch.countDown();
			return;
		}
		for (Topic topicPacket : topicPackets) {
			String topic = topicPacket.getTopic();
			int period = IMAccountPreferences.getInstance(context).getTopicPeriod(topic);
			long seq = IMAccountPreferences.getInstance(context).getTopicSeq(topic);
			
			// A period or seq of -1 from preferences means no cursor is stored, so the fetch is
			// sent with an empty cursor instead of "period-seq".
			if (period != -1 && seq != -1L) {
				IMAPI.fetchMessage(context, topic, period+"-"+seq, "", new FetchTopicsMsgRequestHandler(context, false, null));
			} else {
				IMAPI.fetchMessage(context, topic, "", "", new FetchTopicsMsgRequestHandler(context, false, null));
			}
		}
	}
	
	/**
	 * 拉取指定主题丢失的消息
	 * @param context
	 * @param topic
	 * @param f
	 * @param s
	 * @param requestHandler
	 */
	public static synchronized <T> void getLoseMessages(final Context context, String topic, String f, String s, final IMRequestHandler<T> requestHandler){
		// This makes the single requested fetch the only pending topic, so one finished topic
		// brings the counter below one if the handler is a FetchTopicsMsgRequestHandler.
		topicSize.set(1);
		IMAPI.fetchMessage(context, topic, f, s, requestHandler);
	}
	
	/**
	 * 将协议包转换为消息实体
	 * @param procPackets
	 * @return
	 */
	public static List<IMMessageEntity> getMessageEntities(final List<ProcPacket> procPackets) {
		List<IMMessageEntity> listMessageEntities;
		// Null input returns null rather than an empty list. handleFetchTopicsPacket only uses the
		// result when its packet list is non-empty.
		if (procPackets == null) {
			listMessageEntities = null;
		} else {
			listMessageEntities = new ArrayList<IMMessageEntity>();
			for (ProcPacket procPacket : procPackets) {
				listMessageEntities.add(procPacket.changeToMessageEntity());
			}
		}
		return listMessageEntities;
	}
	
	public static void pushMessageToBusiness(final Context context, final List<IMMessageEntity> listMessageEntities){
		if (listMessageEntities != null && listMessageEntities.size() > 0) {
			String messageJSON = JSON.toJSONString(listMessageEntities);
			Intent broadcastIntent = new Intent();
			// The action, bizSystem and bizType all come from the first entry, so the list must
			// hold one business group, as handleFetchPacket's grouping ensures.
			broadcastIntent.setAction("cn.torsalio.services.mqtt.MSGRECVD_"+listMessageEntities.get(0).getBizSys()+"_"+listMessageEntities.get(0).getBizType());
			broadcastIntent.putExtra("bizSystem", listMessageEntities.get(0).getBizSys());
			broadcastIntent.putExtra("bizType", listMessageEntities.get(0).getBizType());
			broadcastIntent.putExtra("bizMessageArray", messageJSON);
			broadcastIntent.setPackage(context.getPackageName());
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
		}
	}
	
	public static void pushMessageToApplication(final Context context, final List<IMMessageEntity> listMessageEntities){
		if (listMessageEntities != null && listMessageEntities.size() > 0) {
			String messageJSON = JSON.toJSONString(listMessageEntities);
			Intent broadcastAllIntent = new Intent();
			// This fixed action reaches the all-messages listener. The extras still carry the
			// first entry's business system and type, which msgReceiver uses to call that group's
			// specific listener as well.
			broadcastAllIntent.setAction("cn.torsalio.services.mqtt.MSGRECVD_bizAllMessageAction");
			broadcastAllIntent.putExtra("bizSystem", listMessageEntities.get(0).getBizSys());
			broadcastAllIntent.putExtra("bizType", listMessageEntities.get(0).getBizType());
			broadcastAllIntent.putExtra("bizMessageArray", messageJSON);
			broadcastAllIntent.setPackage(context.getPackageName());
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastAllIntent);
		}
	}
	
	/**
	 * 广播IM服务状态（未知错误）
	 * @param context
	 * @param statusDescription
	 */
	public static void broadcastServiceStatus(final Context context, String statusDescription) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("cn.torsalio.services.mqtt.STATUS");
		// Status listeners get NOTCONNECTED_UNKNOWN together with the given description, which can
		// be the HTTP error message.
		broadcastIntent.putExtra("cn.torsalio.services.mqtt.STATUS_CODE", MqttService.ConnectionStatus.NOTCONNECTED_UNKNOWN.ordinal());
		broadcastIntent.putExtra("cn.torsalio.services.mqtt.STATUS_MSG", statusDescription);
		LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
	}
	
	/**
	 * 停止IMService
	 */
	public synchronized static void stopIMService(Context context) {
		// 发送停止广播 --> 清理配置 --> 停止线程
		Intent intentStopMQTT = new Intent("cn.torsalio.services.mqtt.ACTION_MQTT_SERVICE_STOP");
		// The stop broadcast goes out first. The started flag is then cleared and preferences data
		// erased.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intentStopMQTT);
		
		IMAppPreferences.getInstance(context).setMqttServiceStart(false);
		IMAppPreferences.getInstance(context).clealAllData();
		IMThreadManager.getInstance().stop();
		// Counting down releases a startIMService worker that is still waiting on the latch, so a
		// new start is not blocked by an unfinished round.
		countDownLatch.countDown();
	}
}
