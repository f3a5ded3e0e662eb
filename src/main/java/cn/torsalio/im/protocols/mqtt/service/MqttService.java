/*
 * Runs as a sticky Android background service that keeps one MQTT client connected to the IM
 * broker, receives IM packets and passes them to storage and to the app, and reports per-topic
 * read progress back to the server. Start and stop requests arrive as local broadcasts. doStart
 * reloads account settings from preferences and builds the client on the calling thread, then runs
 * handleStart on a worker pool to connect and subscribe. A ten-second wake-up alarm (PingSender),
 * the connectivity receiver and connectionLost re-run that path when the link drops. Incoming
 * packets go from messageArrived through receivedMessage, which tracks the last (period, seq) per
 * topic, fetches gaps and feeds topicTimeHandler so quiet topics are reported on /up/realTime,
 * while a ten-minute repeating alarm reports all topics on /up/spanTime. connectionStatus and its
 * timestamp are shared state written by changeStatusNow and read by every status broadcast.
 */
package cn.torsalio.im.protocols.mqtt.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.torsalio.im.common.IMClientIds;
import cn.torsalio.im.common.IMPlatformType;
import cn.torsalio.im.protocols.KickOrder;
import cn.torsalio.im.protocols.ProcPacket;
import cn.torsalio.im.protocols.Topic;
import cn.torsalio.im.protocols.UpRealTimePacket;
import cn.torsalio.im.protocols.UpSpanTimePacket;
import cn.torsalio.im.protocols.mqtt.IMManager;
import cn.torsalio.im.protocols.mqtt.impl.MqttConnectOptions;
import cn.torsalio.im.protocols.mqtt.impl.MqttException;
import cn.torsalio.im.protocols.mqtt.impl.MqttMessage;
import cn.torsalio.im.protocols.mqtt.impl.MqttPersistenceException;
import cn.torsalio.im.protocols.mqtt.impl.MqttTopic;
import cn.torsalio.im.protocols.mqtt.impl.paho.PahoMqttClientFactory;
import cn.torsalio.im.protocols.mqtt.interfaces.IMqttCallback;
import cn.torsalio.im.protocols.mqtt.interfaces.IMqttClient;
import cn.torsalio.im.protocols.mqtt.interfaces.IMqttClientFactory;
import cn.torsalio.im.protocols.mqtt.interfaces.IMqttConnectOptions;
import cn.torsalio.im.protocols.mqtt.interfaces.IMqttMessage;
import cn.torsalio.im.protocols.mqtt.interfaces.IMqttPersistence;
import cn.torsalio.im.protocols.mqtt.interfaces.IMqttTopic;
import cn.torsalio.imclient.db.IMDAOHelper;
import cn.torsalio.imclient.db.IMDAOManager;
import cn.torsalio.imclient.db.model.IMMessageEntity;
import cn.torsalio.imclient.preferences.IMAccountPreferences;
import cn.torsalio.imclient.preferences.IMAppPreferences;
import cn.torsalio.imclient.utils.IMLogUtils;
import cn.torsalio.imclient.utils.IMNetworkUtils;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements IMqttCallback so the client built in initMqttClient reports drops to connectionLost
 * and packets to messageArrived on this instance.
 */
public class MqttService extends Service implements IMqttCallback {

    /**
     * Static, so it is shared by the whole process; initParams overwrites it from app preferences.
     */
    public static boolean boolDebug = false;
    /**
     * Seconds added to the current time in scheduleNextPing, so the connection-check alarm fires
     * about every 10 seconds while online.
     */
    private static short mqttKeepConnection = 10;        //10 seconds 间查看连接是否正常
    /**
     * Passed to setKeepAliveInterval in connectToBroker as the MQTT keep-alive period in seconds.
     */
    private static short mqttKeepAliveSeconds = 60;    //60 seconds 发送keepalive消息

    public static final int KeepServiceStartTime = 10 * 1000;

    public static final int MQTT_NOTIFICATION_ONGOING = 1;
    public static final int MQTT_NOTIFICATION_UPDATE = 2;
    // Intent used to trigger the periodic connection check
    public static final String MQTT_PING_ACTION = "cn.torsalio.services.mqtt.PING";
    /**
     * Extras on the ACTION_MQTT_STATUS_INTENT local broadcast: the code carries
     * ConnectionStatus.ordinal() and the message carries the client id plus a description.
     */
    public static final String MQTT_STATUS_MSG = "cn.torsalio.services.mqtt.STATUS_MSG";
    public static final String MQTT_STATUS_CODE = "cn.torsalio.services.mqtt.STATUS_CODE";
    // Intent used for the status update
    public static final String ACTION_MQTT_STATUS_INTENT = "cn.torsalio.services.mqtt.STATUS";
    // Intent used to publish a message through the MQTT service
    public static final String MQTT_PUBLISH_MSG_INTENT = "cn.torsalio.services.mqtt.SENDMSG";
    /**
     * Extras read by publishMessageIntent: the topic as a JSON-serialized MqttTopic and the
     * payload as a byte array.
     */
    public static final String MQTT_PUBLISH_MSG_TOPIC = "cn.torsalio.services.mqtt.SENDMSG_TOPIC";
    public static final String MQTT_PUBLISH_MSG = "cn.torsalio.services.mqtt.SENDMSG_MSG";
    // Intent used to add the MQTT service receive msg
    public static final String MQTT_MSG_RECEIVED_INTENT = "cn.torsalio.services.mqtt.MSGRECVD";
    //启动后台服务
    public static final String ACTION_BACKGROUND_SERVICE_START = "cn.torsalio.services.action.ACTION_BACKGROUND_SERVICE_START";
    //关闭后台服务
    public static final String ACTION_BACKGROUND_SERVICE_STOP = "cn.torsalio.services.action.ACTION_BACKGROUND_SERVICE_STOP";
    //是否已经启动MQTT服务
    public static boolean hasMqttConnecting = false;
    /**
     * Process-wide flag checked by startIMServices; NetworkConnectionReceiver clears it just
     * before calling startIMServices so that the reconnect check passes.
     */
    public static boolean isHasMqttConnecting() {
        return hasMqttConnecting;
    }
    public static void setHasMqttConnecting(boolean hasMqttConnecting) {
        MqttService.hasMqttConnecting = hasMqttConnecting;
    }

    //启动MQTT服务
    public static final String ACTION_MQTT_SERVICE_START = "cn.torsalio.services.mqtt.ACTION_MQTT_SERVICE_START";
    //关闭MQTT服务
    public static final String ACTION_MQTT_SERVICE_STOP = "cn.torsalio.services.mqtt.ACTION_MQTT_SERVICE_STOP";
    // Mqtt服务发送全部消息
    public static final String BIZAllMESSAGE_ACTION = "bizAllMessageAction";
    // 消息类型
    public static final String BIZTYPE = "bizType";
    // 消息
    public static final String BIZMESSAGEARRAY = "bizMessageArray";
    // 系统名称
    public static final String BIZSYSTEM = "bizSystem";
    //订阅
    public static final String ACTION_SUBSCRIBE_MSG_TOPICS = "cn.torsalio.im.action.SUBSCRIBE_MSG_TOPICS";
    //移除订阅
    public static final String ACTION_UNSUBSCRIBE_MSG_TOPICS = "cn.torsalio.im.action.UNSUBSCRIBE_MSG_TOPICS";
    /**
     * Extra key on subscribe and unsubscribe broadcasts; TopicReceiver parses its value as a JSON
     * array of MqttTopic.
     */
    public static final String TOPICS = "topics";

    // 系统消息的业务系统和业务类型
    private final String BIZ_SDK_SYS = "im-sys";
    /**
     * bizType values that receivedMessage handles itself when bizSys equals BIZ_SDK_SYS; such
     * packets return early and are not stored or forwarded.
     */
    private final String BIZ_ADD_TYPE = "subAdd";
    private final String BIZ_CANCEL_TYPE = "subCancel";
    private final String BIZ_KICK_TYPE = "kick";

    // Static Connection state
    public static enum ConnectionStatus {
        /**
         * The ordinal() of these values is sent as MQTT_STATUS_CODE, so reordering or inserting
         * constants changes the codes that status listeners receive.
         */
        CONNECTING, CONNECTED, CONNECTION_CONFLICT, NOTCONNECTED_NOINTERNET, NOTCONNECTED_USERSTOP, NOTCONNECTED_UNKNOWN
    }

    //当前连接状态
    private ConnectionStatus connectionStatus = ConnectionStatus.CONNECTING;
    //MQTT类
    private IMqttClient mqttClient;
    //主类的Context
    private Context mContext;
    //主题列表
    private List<MqttTopic> listTopics = new ArrayList<MqttTopic>();
    // Time of last status change:
    private Timestamp connectionStatusChangeTime;
    // Network connection
    private NetworkConnectionReceiver netConnReceiver;
    /**
     * Receivers are created and registered once in receiverRegister and set to null in
     * receiverUnRegister; the null checks there make a repeated registration do nothing.
     */
    private PingSender pingSender;
    private PublishMessageReceiver publishMessageReceiver;
    private MqttServiceReceiver mqttServiceReceiver;
    private TopicReceiver topicReceiver;
    private LocalBinder<MqttService> mBinder;
    /**
     * Three worker threads run handleStart. Because handleStart is synchronized, concurrent starts
     * run one after another.
     */
    private ExecutorService executor;
    // MQTT classes
    private IMqttPersistence usePersistence = null;
    private IMqttClientFactory mqttClientFactory;
    /**
     * Fixed at true and passed to setCleanSession in connectToBroker.
     */
    private boolean mqttCleanSession = true;
    /**
     * Rebuilt by getClientId from area, account id and platform, and cleared by
     * disconnectFromBroker. While it is empty, broadcastServiceStatus sends nothing.
     */
    private String mqttClientId = null;
    /**
     * onCreate calls initParams, which overwrites host, port, credentials and account fields from
     * preferences before any client is built.
     */
    private String mqttAPIHost = "";
    private String mqttHost = "";
    private int mqttPort = 1883; //1883
    // Mqtt服务器上唯一标示
    private String sysAccountArea = "";
    private String sysAccountId = "";
    private String mqttUsername = "";
    private char[] mqttPassword = "111111".toCharArray();
    private IMPlatformType sysPlatform = IMPlatformType.Android;

    /**
     * START_STICKY asks the system to recreate the service after it is killed. onCreate then
     * reloads settings and arms the ping alarm, and the first PingSender alarm calls doStart,
     * which connects only if the MqttServiceStart preference is still true.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    // constructor
    public MqttService() {
    }

    private static String getTAG() {
        return MqttService.class.getSimpleName();
    }

    /**
     * Shared partial wake lock held while messageArrived processes one packet; onDestroy releases
     * it if it is still held.
     */
    private PowerManager.WakeLock wakeLockKeepScreenOn;

    // Service methods
    @Override
    public void onCreate() {
        // The executor must exist before any receiver can trigger doStart, so it is created before
        // receiverRegister, and the first ping alarm is armed last.
        super.onCreate();
        IMLogUtils.d(getTAG(), "mqttServices oncreate begin......");
        mContext = this;
        //获取当前的网络状态
        curNetwprkStatus = IMNetworkUtils.isNetworkAvailable(mContext);
        initParams();
        mBinder = new LocalBinder<MqttService>(this);
        mqttClientFactory = new PahoMqttClientFactory();
        executor = Executors.newFixedThreadPool(3);
        IMLogUtils.d(getTAG(), "mqttServices oncreate success");
        receiverRegister();
        scheduleNextPing();
    }

    /**
     * The binder holds this service in a weak reference; onDestroy closes it.
     */
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        IMLogUtils.d(getTAG(), "onStart: intent=" + intent.getFlags() + ", startId=" + startId);
    }

    /**
     * Teardown order: release the wake lock, cancel the ten-minute span alarm, stop the receivers
     * so no new work arrives, disconnect while mqttClientId is still set so the final status
     * broadcast goes out, then stop the pool and drop pending handler messages.
     */
    @Override
    public void onDestroy() {
        IMLogUtils.d(getTAG(), "onDestroy");
        if (wakeLockKeepScreenOn != null) {
            if (wakeLockKeepScreenOn.isHeld()) {
                wakeLockKeepScreenOn.release();
            }
            wakeLockKeepScreenOn  = null;
        }
        cancelUploadAllTopicsStatusTask(mContext);
        receiverUnRegister();
        disconnectFromBroker();
        // shutdown lets an already running handleStart finish but accepts no new tasks.
        executor.shutdown();
        // Removing the pending TOPIC_TIMES message ends the recurring three-second quiet-topic
        // loop.
        if (topicTimeHandler.hasMessages(TOPIC_TIMES))
        {
            topicTimeHandler.removeMessages(TOPIC_TIMES);
        }
        if (topicTimeHandler.hasMessages(ADD_TOPIC))
        {
            topicTimeHandler.removeMessages(ADD_TOPIC);
        }

        if (mBinder != null) {
            mBinder.close();
            mBinder = null;
        }

    }

    // Reconnect to the broker
    public void connectionLost(Throwable t) {
        // get the wake lock
        PowerManager.WakeLock wl = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
        // The partial wake lock keeps the CPU awake while the reconnect is queued.
        wl.acquire();

        // Dropping the client makes initMqttClient in doStart build a new one. When offline,
        // nothing is queued here and the reconnect is left to the network and ping receivers.
        mqttClient = null;
        if (isOnline()) {
            changeStatusNow(ConnectionStatus.NOTCONNECTED_UNKNOWN);
            broadcastServiceStatus("connectionLost @ " + getConnectionChangeTimestamp());
            doStart(-1);
        }
        // release the wake lock
        wl.release();
    }

    /**
     * Releasing before acquiring keeps the shared wake lock at a single hold even if a previous
     * packet left it held; it is released again after receivedMessage returns.
     */
    public void messageArrived(IMqttTopic topic, IMqttMessage message) throws Exception {
        if (wakeLockKeepScreenOn == null)
        {
            wakeLockKeepScreenOn = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
        }
        if (wakeLockKeepScreenOn.isHeld())
        {
            wakeLockKeepScreenOn.release();
        }
        wakeLockKeepScreenOn.acquire();

        try {
            // Logs the full payload decoded with the platform default charset, the same decoding
            // that receivedMessage uses.
            IMLogUtils.d(getTAG(), "messageArrived: topic=" + topic.getName() + ", message=" + new String(message.getPayload()));
            receivedMessage(topic.getName(), message.getPayload());
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // 释放掉WakeLock
        wakeLockKeepScreenOn.release();
    }

    // Receive Message
    private void receivedMessage(String topic, byte[] message) {
        // Any exception from parsing through delivery is caught at the end and logged, so a bad
        // packet is dropped and the callback thread keeps running.
        try {
            String msgStr = new String(message);
            //接收到消息  对消息进行重组
            ProcPacket proPacket = JSON.parseObject(msgStr, ProcPacket.class);
            // topic_t replaces a null topic with an empty string for the gap fetch and for the
            // keys of the stored progress.
            String topic_t = proPacket.getTopic() == null ? "" : proPacket.getTopic();
            int period = proPacket.getPeriod();
            long seq = proPacket.getSeq();

            String bizSystem ="";
            String bizType = "";
            try {
                // bizSystem and bizType stay empty if the getters throw, which sends the packet
                // down the normal message path.
                bizSystem = proPacket.getBizSys();
                bizType = proPacket.getBizType();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 系统消息
            if(BIZ_SDK_SYS.equals(bizSystem))
            {
                // 订阅
                if (BIZ_ADD_TYPE.equals(bizType)) {
                    // subAdd and subCancel are delegated to IMManager with the whole packet;
                    // returning here keeps control packets out of storage and delivery.
                    IMManager.subscribeToTopics(this, proPacket);
                    return;
                }
                // 取消订阅
                if(BIZ_CANCEL_TYPE.equals(bizType)){
                    IMManager.unsubscribeToTopics(this, proPacket);
                    return;
                }
                // 踢下线
                if(BIZ_KICK_TYPE.equals(bizType)){
                    // kickOff decides whether the kick is meant for this client.
                    kickOff(this, proPacket);
                    return;
                }
            }

            // 本地最新消息
            int local_period = IMAccountPreferences.getInstance(mContext).getTopicPeriod(proPacket.getTopic());
            // Last (period, seq) saved for this topic; the packet is compared against it to detect
            // missing messages.
            long local_seq = IMAccountPreferences.getInstance(mContext).getTopicSeq(proPacket.getTopic());

            // Stays true unless a gap is found. When it is false, this packet is neither saved nor
            // delivered here, because the fetch range below already covers it.
            boolean boolean_ = true;

            // Gap rule, traced: stored (3,10) and packet (3,13) give a seq difference of 3 > 1, so
            // 3-10 through 3-14 is requested. A packet (3,11) differs by 1 and is processed
            // directly. A packet (4,1) passes the period test, but its difference is -9, so it is
            // processed directly too. A lower period than the stored one skips the check.
            if ( period - local_period >= 0 ) {
                // 中间缺少消息时，从服务器拉取缺失的消息
                if ( (seq - local_seq) > 1 ) {
                    boolean_ = false;
                    List<Topic> topicEntityList = new ArrayList<Topic>();
                    Topic topicEntity = new Topic();
                    topicEntity.setPeriod(period);
                    topicEntity.setSeq(seq);
                    topicEntity.setTopic(topic_t);
                    topicEntityList.add(topicEntity);

                    // The range runs from the stored position to seq + 1, so it includes the
                    // packet just received; the handler gets the single topic entity built above.
                    IMManager.getLoseMessages(this, topic_t, local_period + "-" + local_seq ,  period + "-" + (seq + 1), new IMManager.FetchTopicsMsgRequestHandler(this, false, topicEntityList));
                }
            }

            if (boolean_)
            {
                // Only packets with a topic and a positive period and seq are saved and advance
                // the stored position; other packets are still delivered below.
                if (proPacket.getTopic() != null && proPacket.getPeriod() > 0 && proPacket.getSeq() > 0)
                {
                    int topicPeiod = proPacket.getPeriod() ;
                    long topicSeq = proPacket.getSeq() ;

                    IMDAOManager.getManagerInstance(mContext).saveMessage(mContext, proPacket.changeToMessageEntity());
                    //更新本地保存的收到消息的（period，seq）
                    IMAccountPreferences.getInstance(mContext).setTopicPeriod(topic_t, topicPeiod);
                    IMAccountPreferences.getInstance(mContext).setTopicSeq(topic_t, topicSeq);
                }
                // Each packet is delivered on its own, first to business receivers and then to the
                // application.
                List<ProcPacket> procPackets = new ArrayList<ProcPacket>();
                procPackets.add(proPacket);
                List<IMMessageEntity> listMessageEntities = IMManager.getMessageEntities(procPackets);
                //消息返回
                IMManager.pushMessageToBusiness(mContext, listMessageEntities);
                IMManager.pushMessageToApplication(mContext, listMessageEntities) ;

                if (proPacket.getTopic() != null && proPacket.getPeriod() > 0 && proPacket.getSeq() > 0)
                {
                    // what = 1 equals ADD_TOPIC, so topicTimeHandler records this topic's arrival
                    // time on the handler's own thread.
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    Topic tempTopic = new Topic(proPacket.getTopic(), proPacket.getPeriod(), proPacket.getSeq());
                    bundle.putString("TOPIC", JSON.toJSONString(tempTopic));
                    msg.setData(bundle);
                    topicTimeHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            IMLogUtils.e(getTAG(), "接收消息错误");
            e.printStackTrace();
        }
    }


    /**
     * 踢下线处理
     * @param context
     * @param proPacket
     */
    private void kickOff(Context context, ProcPacket proPacket) {
        // The kick order comes from the packet payload and applies only when its client id
        // matches, ignoring case, the one saved by getClientId; kicks for other clients are
        // ignored.
        KickOrder kickOrder = JSON.parseObject(proPacket.getPayload(), KickOrder.class);
        if (kickOrder != null) {
            String clientIdString = IMAppPreferences.getInstance(mContext).getClientId();
            if (kickOrder.getClientId().equalsIgnoreCase(clientIdString)) {
                // Clears the MqttServiceStart preference first, so later doStart calls from
                // PingSender or connectionLost do nothing until a start action sets it again.
                stopAutoCheckMqttConnection();
                changeStatusNow(ConnectionStatus.CONNECTION_CONFLICT);
                broadcastServiceStatus("Not connected - "
                        + kickOrder.getReason() + " @ " + getConnectionChangeTimestamp());
                IMManager.stopIMService(context);
            }
        }
    }

    //转发带有Topic的消息(通过广播)
    private void publishMessageIntent(Intent intent) {
        // Publishes are dropped with a log entry while disconnected; nothing is queued for later.
        try {
            IMLogUtils.d(getTAG(), "publishMessageIntent: intent=" + intent);
            if (!isConnected()) {
                IMLogUtils.e(getTAG(), "handlePublishMessageIntent: isConnected()=" + isConnected());
            } else {
                String topicStr = intent.getStringExtra(MQTT_PUBLISH_MSG_TOPIC);
                MqttTopic mqttTopic = JSON.parseObject(topicStr, MqttTopic.class);
                byte[] payload = intent.getByteArrayExtra(MQTT_PUBLISH_MSG);
                // /up/spanTime payloads are rebuilt at send time, so the repeating alarm reports
                // current topic progress instead of the list captured when the alarm was set.
                if (mqttTopic != null && "/up/spanTime".equals(mqttTopic.getName())) {
                    payload = buildUpSpanTimePayload(mContext);
                }
                try {
                    // The QoS comes from the JSON-decoded topic; the uploads built in this service
                    // set QoS 1.
                    mqttClient.publish(mqttTopic, new MqttMessage(payload));
                }
                catch (MqttException e) {
                    IMLogUtils.e(getTAG(), "publishMessageIntent is failed! error=" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            IMLogUtils.e(getTAG(), "publishMessageIntent is failed! error=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /*******************************************************************************
     * Handle something to connect to the Broker 1. Make sure connection is ok 2.
     * Publish topic 3. Subscribe topic 4. Consume msg in cache
     *******************************************************************************/

    private void initParams() {
        // Reloads every connection and account field from preferences and rebuilds listTopics from
        // the saved Topic list, so a reconnect subscribes to the latest saved topics.
        boolDebug = IMAppPreferences.getInstance(mContext).getDebug();
        sysAccountArea = IMAppPreferences.getInstance(mContext).getAccountArea();
        sysAccountId = IMAppPreferences.getInstance(mContext).getAccountId();
        mqttUsername = IMAppPreferences.getInstance(mContext).getAccountToken();
        mqttPassword = IMAppPreferences.getInstance(mContext).getAccountPassword().toCharArray();
        mqttHost = IMAppPreferences.getInstance(mContext).getIMHost();
        mqttPort = IMAppPreferences.getInstance(mContext).getIMPort();
        mqttAPIHost = IMAppPreferences.getInstance(mContext).getIMApiHost();
        listTopics = new ArrayList<MqttTopic>();
        List<Topic> topicPackets = IMAccountPreferences.getInstance(mContext).getTopics();
        for (Topic topic : topicPackets) {
            listTopics.add(new MqttTopic(topic.getTopic()));
        }
        IMLogUtils.d(getTAG(), "initParams() success");
    }

    // 根据用户区域号和用户工号生成唯一标示
    private String getClientId() {
        // Both area and account id must be non-empty; otherwise the id becomes empty and
        // broadcastServiceStatus stays silent.
        if (!TextUtils.isEmpty(sysAccountArea) && !TextUtils.isEmpty(sysAccountId)) {
            try {
                // If generation throws, mqttClientId keeps its previous value, and that value is
                // still saved below.
                mqttClientId = IMClientIds.generateClientId(sysAccountArea, sysAccountId, sysPlatform);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Saved so that kickOff can compare incoming kick orders against it.
            IMAppPreferences.getInstance(mContext).setClientId(mqttClientId);
        } else {
            mqttClientId = "";
        }
        IMLogUtils.i(getTAG(),"mqttClientId :"+mqttClientId);
        return mqttClientId;
    }

    //　初始化MQTTClient
    private void initMqttClient() {
        // A client is built only when none exists. connectionLost, reloadConfigParams and
        // disconnectFromBroker set it to null, so the next doStart builds a new one with the
        // current client id.
        if (mqttClient == null) {
            try {
                mqttClient = mqttClientFactory.create(mqttHost, mqttPort, getClientId(), usePersistence);
                // Routes connectionLost and messageArrived for this client to this service.
                mqttClient.setCallback(this);
            } catch (MqttException e) {
                mqttClient = null;
                changeStatusNow(ConnectionStatus.NOTCONNECTED_UNKNOWN);
                broadcastServiceStatus("Invalid connection parameters");
                notifyUser("Unable to connect", "MQTT",
                        "Unable to connect");
            }
        }
    }

    /**
     * Setup runs on the caller's thread and the blocking connect is handed to the executor. The
     * method does nothing while the MqttServiceStart preference is false.
     */
    private void doStart(int startId) {
        //只有MQTT服务被设置为启动时才连接
        if((IMAppPreferences.getInstance(mContext).getMqttServiceStart())) {
            // A saved account id that differs from the loaded one means the account changed, so
            // the old client is disconnected and dropped and the new client gets the new account's
            // id.
            if (!sysAccountId.equalsIgnoreCase(IMAppPreferences.getInstance(mContext).getAccountId()) ){
                IMDAOHelper imDAOHelper = new IMDAOHelper(mContext);
                reloadConfigParams();
            }
            // initParams must run before initMqttClient because the factory reads the host, the
            // port and the client id built from the reloaded account fields.
            initParams();
            initMqttClient();
            IMLogUtils.i(getTAG(), "doStart! mqttClientId :" + mqttClientId);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    handleStart(startId);
                }
            });
        }
    }

    //配置参数恢复初始状态
    private void reloadConfigParams() {
        // Disconnect errors are ignored; the finally block still clears mqttClient, which is what
        // doStart relies on.
        try{
            if (mqttClient != null && mqttClient.isConnected()) {
                mqttClient.disconnect();
            }
        }catch (MqttPersistenceException p ){

        }catch (MqttException q ){

        }finally{
            mqttClient = null;
        }
    }


    /**
     * 到初始化都是在主线程中
     * 以下操作都通过异步
     *
     * @param startId
     */
    synchronized void handleStart(int startId) {
        // Checks run in order: no client, no network, not connected, connected. Only the
        // not-connected branch talks to the broker, and topics are subscribed only after the
        // connect succeeds.
        IMLogUtils.i(getTAG(), "handleStart! mqttClientId :" + mqttClientId);
        if (mqttClient == null) {
            // Reached when initMqttClient failed. Nothing is retried here; the next ping or
            // connection loss calls doStart again.
            IMLogUtils.i(getTAG(), "handleStart! mqttClient == null , mqttClientId :" + mqttClientId);
        }
        else if (!isOnline()) {
            changeStatusNow(ConnectionStatus.NOTCONNECTED_NOINTERNET);
            broadcastServiceStatus("Waiting for useful network connection @ "
                    + getConnectionChangeTimestamp());
        }
        else if (!isConnected()) {
            if (connectToBroker()) {
                subscribeToTopics(listTopics);
            }
        }
        else {
            changeStatusNow(ConnectionStatus.CONNECTED);
            broadcastServiceStatus("Connected @" + getConnectionChangeTimestamp());
        }
    }

    //判断是否在线 即网络是否通畅
    private boolean isOnline() {
        // Online means there is an active network that is both available and connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    //判断是否处于连接中状态
    private boolean isConnected() {
        // The null check comes first because connectionLost and disconnectFromBroker set
        // mqttClient to null.
        return this.mqttClient != null && this.mqttClient.isConnected();
    }

    //调用mqtt发起连接
    private boolean connectToBroker() {
        // Blocking connect run from handleStart on an executor thread. It returns true only when
        // connect returns without MqttException, and the status stays CONNECTING until then.
        IMLogUtils.i(getTAG(), "connectToBroker!  mqttClientId :" + mqttClientId);
        changeStatusNow(ConnectionStatus.CONNECTING);
        broadcastServiceStatus("Waiting  Connecting @ " + getConnectionChangeTimestamp());

        boolean result = false;
        try {
            IMqttConnectOptions options = new MqttConnectOptions();
            // The username is the account token from preferences; the password and clean-session
            // flag come from fields loaded earlier.
            options.setCleanSession(mqttCleanSession);
            options.setUserName(mqttUsername);
            options.setPassword(mqttPassword);
            options.setKeepAliveInterval(mqttKeepAliveSeconds);
            mqttClient.connect(options);
            changeStatusNow(ConnectionStatus.CONNECTED);
            broadcastServiceStatus("Connected @" + getConnectionChangeTimestamp());
            result = true;
        } catch (MqttException ex) {
            changeStatusNow(ConnectionStatus.NOTCONNECTED_UNKNOWN);
            broadcastServiceStatus("Unable to connect @ ("
                    + ex.getMessage() + ")"
                    + getConnectionChangeTimestamp());
        }
        return result;
    }

    private void subscribeToTopics(List<MqttTopic> topics) {
        // Starts the TOPIC_TIMES loop after 3 s and re-arms the ten-minute span alarm before
        // subscribing, so both run even when the subscribe fails.
        topicTimeHandler.sendEmptyMessageDelayed(TOPIC_TIMES, 3000);
        uploadAllTopicsStatusTask(mContext);
        IMLogUtils.i(getTAG(), "subscribeToTopics!  mqttClientId :" + mqttClientId);

        boolean subscribed = false;
        if (listTopics == null) {
            listTopics = new ArrayList<MqttTopic>();
        }

        // The summary text lists the stored listTopics, not the topics argument.
        String strTopic = "topic count=" + listTopics.size() + ",topic=";

        for (MqttTopic item : listTopics) {
            strTopic += item.getName() + " ";
        }

        // checkConnetctionStatus also updates and broadcasts the status, so listeners see the
        // current state before the subscribe result.
        if (!checkConnetctionStatus()) {
            IMLogUtils.e(getTAG(), "subscribeToTopics Unable to subscribe as we are not connected");
        } else {
            try {
                // An empty or null list sends nothing to the broker but still counts as success.
                if (topics != null && topics.size() > 0) {
                    mqttClient.subscribe(topics.toArray(new MqttTopic[topics.size()]));
                }

                subscribed = true;
                broadcastServiceStatus("subscribeToTopics is success! topicList=" + strTopic + " @ "
                        + getConnectionChangeTimestamp());
            } catch (IllegalArgumentException iae) {
                IMLogUtils.e(getTAG(), "subscribeToTopics is failed - illegal argument", iae);
            } catch (MqttException e) {
                IMLogUtils.e(getTAG(), "subscribeToTopics is failed - MQTT exception", e);
            }
        }

        // notifyUser only logs, so a failure is visible only in the log and the status broadcast.
        if (!subscribed) {
            broadcastServiceStatus("subscribeToTopics is failed ! topicList="
                    + strTopic
                    + " @ " + getConnectionChangeTimestamp());
            notifyUser("Unable to subscribe", "MQTT", "Unable to subscribe");
        }
    }

    /**
     * Follows the same pattern as subscribeToTopics but does not touch the loop or the alarm; the
     * topics list goes into the status text.
     */
    private void unsubscribeToTopics(List<MqttTopic> topics) {
        IMLogUtils.i(getTAG(), "unsubscribeToTopics!  mqttClientId :" + mqttClientId);

        boolean unsubscribed = false;
        if (!checkConnetctionStatus()) {
            IMLogUtils.e(getTAG(), "unsubscribeToTopics Unable to subscribe as we are not connected");
        } else {
            try {
                if (topics != null && topics.size() > 0) {
                    mqttClient.unsubscribe(topics.toArray(new MqttTopic[topics.size()]));
                }
                unsubscribed = true;
                broadcastServiceStatus("unsubscribeToTopics is success ! topicList="
                        + topics.toString() + " @ " + getConnectionChangeTimestamp());
            } catch (IllegalArgumentException iae) {
                IMLogUtils.e(getTAG(), "unsubscribeToTopics is failed - illegal argument", iae);
            } catch (MqttException e) {
                IMLogUtils.e(getTAG(), "unsubscribeToTopics is failed - MQTT exception", e);
            }
        }
        if (!unsubscribed) {
            broadcastServiceStatus("unsubscribeToTopics is failed ! topicList="
                    + topics.toString() + " @ " + getConnectionChangeTimestamp());
            notifyUser("Unable to unsubscribe", "MQTT", "Unable to subscribe");
        }
    }

    // 定时上报全部Topic的状态
    private static void uploadAllTopicsStatusTask(Context context) {
        // Builds a /up/spanTime publish broadcast and wraps it in an alarm PendingIntent with
        // request code 0; PublishMessageReceiver sends it and swaps this payload for a fresh one.
        UpSpanTimePacket upSpanTimePacket = new UpSpanTimePacket();
        List<Topic> topics = IMAccountPreferences.getInstance(context).getTopics();
        upSpanTimePacket.setTopics(topics);
        String sysAccountArea = IMAppPreferences.getInstance(context).getAccountArea();
        String sysAccount = IMAppPreferences.getInstance(context).getAccountId();
        String clientId = "";
        try {
            clientId = IMClientIds.generateClientId(sysAccountArea, sysAccount, IMPlatformType.Android);
        } catch (Exception e) {
            e.printStackTrace();
        }
        upSpanTimePacket.setClientId(clientId);
        byte[] payload = JSON.toJSONString(upSpanTimePacket).getBytes();
        MqttTopic mqttTopic = new MqttTopic("/up/spanTime");
        mqttTopic.setQoS(1);
        Intent intentPublish = new Intent(MQTT_PUBLISH_MSG_INTENT);
        intentPublish.putExtra(MQTT_PUBLISH_MSG_TOPIC, JSON.toJSONString(mqttTopic));
        intentPublish.putExtra(MQTT_PUBLISH_MSG, payload);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentPublish, PendingIntent.FLAG_IMMUTABLE);
        long firstTime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first drops any alarm from an earlier subscribe, so each call leaves one
        // repeating alarm that fires at once and then every UploadTopicsStatusTime (ten minutes).
        am.cancel(pendingIntent);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, UploadTopicsStatusTime, pendingIntent);// 10分钟定时提交
    }


    // 生成全部Topic当前状态的上报内容
    private static byte[] buildUpSpanTimePayload(Context context) {
        // Same content as the alarm payload but read at call time: all saved topics plus a client
        // id rebuilt from preferences, which stays empty if generation throws.
        UpSpanTimePacket upSpanTimePacket = new UpSpanTimePacket();
        upSpanTimePacket.setTopics(IMAccountPreferences.getInstance(context).getTopics());
        String clientId = "";
        try {
            clientId = IMClientIds.generateClientId(IMAppPreferences.getInstance(context).getAccountArea(), IMAppPreferences.getInstance(context).getAccountId(), IMPlatformType.Android);
        } catch (Exception e) {
            e.printStackTrace();
        }
        upSpanTimePacket.setClientId(clientId);
        return JSON.toJSONString(upSpanTimePacket).getBytes();
    }

    // 立即上报单个Topic的状态
    public static void uploadOneTopicStatusTask(Context context, Topic topic) {
        // Reports one topic on /up/realTime with QoS 1. The broadcast goes to
        // PublishMessageReceiver, which publishes only while connected, so reports made while
        // disconnected are not sent.
        UpRealTimePacket upRealTimePacket = new UpRealTimePacket();
        upRealTimePacket.setTopic(topic);
        String sysAccountArea = IMAppPreferences.getInstance(context).getAccountArea();
        String sysAccount = IMAppPreferences.getInstance(context).getAccountId();
        String clientId = "";
        try {
            clientId = IMClientIds.generateClientId(sysAccountArea, sysAccount, IMPlatformType.Android);
        } catch (Exception e) {
            e.printStackTrace();
        }
        upRealTimePacket.setClientId(clientId);
        byte[] payload = JSON.toJSONString(upRealTimePacket).getBytes();
        MqttTopic mqttTopic = new MqttTopic("/up/realTime");
        mqttTopic.setQoS(1);
        Intent intentPublish = new Intent(MQTT_PUBLISH_MSG_INTENT);
        intentPublish.putExtra(MQTT_PUBLISH_MSG_TOPIC, JSON.toJSONString(mqttTopic));
        intentPublish.putExtra(MQTT_PUBLISH_MSG, payload);

        // Sent as an ordered broadcast so that PublishMessageReceiver can call abortBroadcast
        // after handling it.
        context.sendOrderedBroadcast(intentPublish, null);
    }

    private static void cancelUploadAllTopicsStatusTask(Context context) {

        // This payload differs from the one set in uploadAllTopicsStatusTask, but PendingIntent
        // matching ignores extras, so the same action and request code 0 find and cancel that
        // alarm.
        List<Topic> topics = IMAccountPreferences.getInstance(context).getTopics();
        byte[] payload = JSON.toJSONString(topics).getBytes();
        MqttTopic mqttTopic = new MqttTopic("/up/spanTime");
        mqttTopic.setQoS(1);
        Intent intentPublish = new Intent(MQTT_PUBLISH_MSG_INTENT);
        intentPublish.putExtra(MQTT_PUBLISH_MSG_TOPIC, JSON.toJSONString(mqttTopic));
        intentPublish.putExtra(MQTT_PUBLISH_MSG, payload);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentPublish, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    private void disconnectFromBroker() {
        // Ends with no client, status NOTCONNECTED_USERSTOP and cleared client and account fields.
        // The status broadcast goes out before mqttClientId is cleared, because
        // broadcastServiceStatus is silent when it is empty.
        IMLogUtils.i(getTAG(), "disconnectFromBroker!  mqttClientId :" + mqttClientId);
        try {
            if (mqttClient != null && mqttClient.isConnected()) {
                mqttClient.disconnect();
            }
        } catch (MqttPersistenceException e) {
            IMLogUtils.e(getTAG(), "disconnect failed - persistence exception", e);
        } catch (MqttException e) {
            IMLogUtils.e(getTAG(), "disconnect failed - mqtt exception", e);
        } finally {
            mqttClient = null;
        }

        changeStatusNow(ConnectionStatus.NOTCONNECTED_USERSTOP);
        broadcastServiceStatus("Not connected -  disconnected @ " + getConnectionChangeTimestamp());
        mqttClientId = "";
        // With an account saved in preferences, the cleared sysAccountId makes the next doStart
        // see an account change and run reloadConfigParams.
        sysAccountId = "";
        sysAccountArea = "";
    }

        /*******************************************************************************
     * Receiver 1. Network State Changed Detection 2. sendBroadcast MESSAGE use Local
     * 3. Publish MESSAGE_ACTION
     *******************************************************************************/
    // Sending a new msg
    public class PublishMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered as not exported on newer platforms, so only this app's broadcasts and its
            // own alarms reach it; abortBroadcast stops later receivers of ordered sends such as
            // uploadOneTopicStatusTask.
            IMLogUtils.d(getTAG(), "PublishMessageReceiver: action == MQTT_PUBLISH_MSG_INTENT");
            publishMessageIntent(intent);
            abortBroadcast();
        }
    }

    public class TopicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reached only through LocalBroadcastManager; the TOPICS extra must be a JSON array of
            // MqttTopic.
            String topics = intent.getStringExtra(TOPICS);
            List<MqttTopic> topicList = JSON.parseArray(topics, MqttTopic.class);
            if (ACTION_SUBSCRIBE_MSG_TOPICS.equals(intent.getAction())) {
                subscribeToTopics(topicList);
            } else if (ACTION_UNSUBSCRIBE_MSG_TOPICS.equals(intent.getAction())) {
                unsubscribeToTopics(topicList);
            }
        }
    }

    private class NetworkConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // curNetwprkStatus remembers whether the last event saw a network. A reconnect is
            // tried only on the first online event after an offline one, and only while
            // disconnected.
            IMLogUtils.d(getTAG(), "NetworkConnectionReceiver: isOnline()=" + isOnline() + ", checkConnetctionStatus()=" + checkConnetctionStatus());
            if (!isOnline()) {
                curNetwprkStatus = false;
                changeStatusNow(ConnectionStatus.NOTCONNECTED_NOINTERNET);
                broadcastServiceStatus("Waiting for useful network connection @ " + getConnectionChangeTimestamp());
            }
            else if (!isConnected()) {
                if (!curNetwprkStatus) {
                    curNetwprkStatus = true;
                    // Clears the flag so the check in startIMServices passes.
                    setHasMqttConnecting(false);
                    // 重连IM
                    startIMServices();
                }
                curNetwprkStatus = true;
            }
        }
    }

    private boolean curNetwprkStatus = true;

    public class MqttServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Background start and stop are only logged. MQTT start must set the preference before
            // doStart, because doStart returns early while it is false. MQTT stop clears it first
            // so pending pings cannot reconnect, calls clealAllData, then disconnects.
            if (intent.getAction().equalsIgnoreCase(ACTION_BACKGROUND_SERVICE_START)) {
                IMLogUtils.i(getTAG(), "onReceive="+ACTION_BACKGROUND_SERVICE_START);
            }
            if (intent.getAction().equalsIgnoreCase(ACTION_BACKGROUND_SERVICE_STOP)) {
                IMLogUtils.i(getTAG(), "onReceive="+ACTION_BACKGROUND_SERVICE_STOP);

            }
            if (intent.getAction().equalsIgnoreCase(ACTION_MQTT_SERVICE_START)) {
                IMLogUtils.i(getTAG(), "onReceive="+ACTION_MQTT_SERVICE_START);

                startAutoCheckMqttConnection();
                IMAppPreferences.getInstance(context).setMqttServiceStart(true);
                doStart(100);
            }
            if (intent.getAction().equalsIgnoreCase(ACTION_MQTT_SERVICE_STOP)) {
                IMLogUtils.i(getTAG(), "onReceive="+ACTION_MQTT_SERVICE_STOP);
                IMAppPreferences.getInstance(mContext).setMqttServiceStart(false);
                IMAppPreferences.getInstance(mContext).clealAllData();
                disconnectFromBroker();
            }
        }
    }

    //定时检测连接状态，断开时重连
    public class PingSender extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires from the one-shot alarm set by scheduleNextPing. Online, it restarts the
            // connection if needed and arms the next check. Offline, no next alarm is set, so
            // checks resume only when scheduleNextPing is called again.
            IMLogUtils.d(getTAG(), "PingSender: isOnline()=" + isOnline() + ", checkConnetctionStatus()=" + checkConnetctionStatus());
            if (!isOnline()) {
                changeStatusNow(ConnectionStatus.NOTCONNECTED_NOINTERNET);
                broadcastServiceStatus("Waiting for useful network connection @ " + getConnectionChangeTimestamp());
            }
            else {
                if (!checkConnetctionStatus()) {
                    // 重连IM
                    doStart(-1);
                }
                scheduleNextPing();
            }
        }
    }

    /**
     * Returns true only when online with a connected client. Each branch sets and broadcasts a
     * status; the not-connected branch re-stamps the current status, so the time changes but the
     * code does not.
     */
    private boolean checkConnetctionStatus() {
        boolean connectStatus = false;
        if (!isOnline()) {
            changeStatusNow(ConnectionStatus.NOTCONNECTED_NOINTERNET);
            broadcastServiceStatus("Waiting for useful network connection @ " + getConnectionChangeTimestamp());
        } else if (!isConnected()) {
            changeStatusNow(connectionStatus);
            broadcastServiceStatus("not connected" + getConnectionChangeTimestamp());
        } else {
            connectStatus = true;
            changeStatusNow(ConnectionStatus.CONNECTED);
            broadcastServiceStatus("Connected @" + getConnectionChangeTimestamp());
        }
        return connectStatus;
    }

    /*******************************************************************************
     * Apps Miscellaneous Service Usage methods 1. Receiver 2. Notification 3.
     * Broadcast MESSAGE Usage
     *******************************************************************************/
    private void changeStatusNow(ConnectionStatus newStatus) {
        // Sets the status and its time together. connectionStatusChangeTime starts null, so
        // callers here set a status before calling getConnectionChangeTimestamp.
        this.connectionStatus = newStatus;
        this.connectionStatusChangeTime = new Timestamp(new Date().getTime());
    }

    private String getConnectionChangeTimestamp() {
        return connectionStatusChangeTime.toString();
    }

    private void broadcastServiceStatus(String statusDescription) {
        // Sent only through LocalBroadcastManager and only while a client id exists, so status
        // changes before getClientId or after disconnectFromBroker are neither logged nor
        // broadcast.
        if (!TextUtils.isEmpty(mqttClientId)) {
            IMLogUtils.d(getTAG(), "connectionStatus -> " + connectionStatus.toString() + "\n" + " (" + mqttClientId + ") " + statusDescription);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(MqttService.ACTION_MQTT_STATUS_INTENT);

            broadcastIntent.putExtra(MqttService.MQTT_STATUS_CODE, connectionStatus.ordinal());
            broadcastIntent.putExtra(MqttService.MQTT_STATUS_MSG, " (" + mqttClientId + ") " + statusDescription);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Only writes a debug log; no notification is shown.
     */
    private void notifyUser(String alert, String title, String body) {
        IMLogUtils.d(getTAG(), "notifyUser: alert=" + alert + ", title=" + title + ", body=" + body);
    }

    /**
     * schedule the start of the next ping ，在mqttKeepConnection秒后 启动一个广播 MQTT_PING_ACTION ,在收到这个广播后，对连接进行检测
     */
    private void scheduleNextPing() {
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent, so a new set replaces
        // a pending alarm instead of adding one. RTC_WAKEUP wakes the device at wall-clock now
        // plus mqttKeepConnection seconds.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(MQTT_PING_ACTION), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Calendar wakeUpTime = Calendar.getInstance();
        wakeUpTime.add(Calendar.SECOND, mqttKeepConnection);

        AlarmManager aMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        aMgr.set(AlarmManager.RTC_WAKEUP, wakeUpTime.getTimeInMillis(), pendingIntent);
    }

    //注册
    private void receiverRegister() {
        // Connectivity changes are system broadcasts, so that receiver uses plain registration.
        // The ping and publish receivers use registerAppReceiver, and the topic and control
        // receivers are local-only.
        if (null == netConnReceiver) {
            netConnReceiver = new NetworkConnectionReceiver();
            this.registerReceiver(netConnReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        }

        if (pingSender == null) {
            pingSender = new PingSender();
            registerAppReceiver(pingSender, new IntentFilter(MQTT_PING_ACTION));
        }

        if (pingSender == null) {
            pingSender = new PingSender();
            registerAppReceiver(pingSender, new IntentFilter(MQTT_PING_ACTION));
        }

        if (topicReceiver == null) {
            topicReceiver = new TopicReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_SUBSCRIBE_MSG_TOPICS);
            filter.addAction(ACTION_UNSUBSCRIBE_MSG_TOPICS);
            LocalBroadcastManager.getInstance(this).registerReceiver(topicReceiver, filter);
        }

        if (publishMessageReceiver == null) {
            publishMessageReceiver = new PublishMessageReceiver();
            registerAppReceiver(publishMessageReceiver, new IntentFilter(MQTT_PUBLISH_MSG_INTENT));
        }

        if (mqttServiceReceiver == null) {
            mqttServiceReceiver =  new MqttServiceReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_BACKGROUND_SERVICE_START);
            filter.addAction(ACTION_BACKGROUND_SERVICE_STOP);
            filter.addAction(ACTION_MQTT_SERVICE_START);
            filter.addAction(ACTION_MQTT_SERVICE_STOP);
            LocalBroadcastManager.getInstance(this).registerReceiver(mqttServiceReceiver, filter);
        }
    }

    // 仅接收本应用发出的广播
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the not-exported flag limits delivery to this app's own broadcasts,
        // including its alarm PendingIntents; earlier versions register without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    //取消注册
    private void receiverUnRegister() {
        // Each receiver is unregistered through the same mechanism that registered it, and its
        // field is then cleared.
        try {
            if (netConnReceiver != null) {
                unregisterReceiver(netConnReceiver);
                netConnReceiver = null;
            }
            if (pingSender != null) {
                unregisterReceiver(pingSender);
                pingSender = null;
            }
            if (topicReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(topicReceiver);
                topicReceiver = null;
            }
            if (publishMessageReceiver != null) {
                unregisterReceiver(publishMessageReceiver);
                publishMessageReceiver = null;
            }

            if (mqttServiceReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mqttServiceReceiver);
                mqttServiceReceiver = null;
            }
        } catch (Exception eee) {
            IMLogUtils.e(getTAG(), "unregister failed", eee);
        }
    }


    /**
     * Holds the service weakly, and getService returns null once the reference is cleared; close
     * drops the reference itself.
     */
    public class LocalBinder<S> extends Binder {
        private WeakReference<S> mService;

        public LocalBinder(S service) {
            mService = new WeakReference<S>(service);
        }

        public S getService() {
            return mService.get();
        }

        public void close() {
            mService = null;
        }
    }


    /**
     * 自启动mqtt服务
     */
    private void startAutoCheckMqttConnection() {
        // Restarts the ping chain, which stops while offline.
        scheduleNextPing();
    }

    /**
     * 停止自启动mqtt服务
     */
    private void stopAutoCheckMqttConnection() {
        // Only clears the MqttServiceStart preference. Alarms keep firing, but doStart then
        // returns early.
        IMAppPreferences.getInstance(mContext).setMqttServiceStart(false);
    }

    private void startIMServices(){
        // Clears the start preference before asking IMManager to start the IM service. Nothing
        // happens when offline, when the flag is set or when no account id is saved.
        stopAutoCheckMqttConnection();
        // 账号登陆状态，没有MQTT链接时，重连IM
        if (!isHasMqttConnecting() && isOnline()) {
            IMLogUtils.i(getTAG(), "startIMServices!  mqttClientId :" + mqttClientId);
            if (!TextUtils.isEmpty(IMAppPreferences.getInstance(mContext).getAccountId())) {
                IMManager.startIMService(mContext);
            }
        }
    }

    // 上传在线的Topic状态的handler消息
    private static final int TOPIC_TIMES = 0;
    /**
     * ADD_TOPIC equals the what value 1 sent by receivedMessage.
     */
    private static final int ADD_TOPIC = 1;
    /**
     * A topic counts as quiet 30 s after its last message, the loop checks every 3 s, and the span
     * alarm repeats every 10 minutes.
     */
    private static final int TopicUploadStatusIntervalTime = 30 * 1000;
    private static final int TopicUploadStatusSendTime = 3 *  1000;
    private static final int UploadTopicsStatusTime = 10 * 60 * 1000; // 10分钟定时提交
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the service. topicTimeStatusMap is used only in handleMessage, and so only on
     * that thread.
     */
    Handler topicTimeHandler = new Handler(){
        /**
         * Map<Topic, Long>  用于保存topic 最近收到消息的时间
         */
        Map<Topic,Long> topicTimeStatusMap = new HashMap<Topic, Long>();
        public void handleMessage(android.os.Message msg) {
            if (msg.what == TOPIC_TIMES) {
                try{
                    // Worked case: last message at elapsed 100 s, checks at 103, 106 and so on;
                    // the first check after 130 s removes the topic and reports it once, and a
                    // later message adds it back.
                    Iterator<Topic> iterator = topicTimeStatusMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        Topic topic = iterator.next();
                        long recordTime = topicTimeStatusMap.get(topic);
                        long currentTime = SystemClock.elapsedRealtime();
                        if (currentTime - recordTime > TopicUploadStatusIntervalTime){
                            iterator.remove();
                            uploadOneTopicStatusTask(MqttService.this, topic);
                        }
                    }
                    // Reschedules itself only when the loop body finishes; an exception ends the
                    // loop until subscribeToTopics starts it again.
                    topicTimeHandler.sendEmptyMessageDelayed(TOPIC_TIMES,TopicUploadStatusSendTime);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if (msg.what == ADD_TOPIC){
                String topicStr = msg.getData().getString("TOPIC");
                Topic topic = JSON.parseObject(topicStr,Topic.class);
                // Records the elapsed time of the latest message for this topic.
                topicTimeStatusMap.put(topic, SystemClock.elapsedRealtime());
            }
            super.handleMessage(msg);
        }
    };
}
