/*
 * Keeps one MQTT connection alive in a started Android service. onCreate builds the client from
 * the stored host, port and client id, registers network, ping and phone-state listeners, and
 * submits a connect task to a single-thread executor. doStart runs on that executor: it tries to
 * connect up to three times, subscribes to the topics stored in account preferences, and schedules
 * the next ping. Ping and network broadcasts submit the task again while the client is
 * disconnected. Intents with the publish action are sent out through publishMessage, and a
 * main-thread handler batches per-topic status reports. Connection state lives in static fields
 * shared across the package, and every change is broadcast through changeMqttStatusNow.
 */
package cn.torsalio.im.mqtt.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.torsalio.im.db.IMDAOManager;
import cn.torsalio.im.http.IMBaseHttpRequest;
import cn.torsalio.im.mqtt.impl.MqttConnectOptions;
import cn.torsalio.im.mqtt.impl.MqttException;
import cn.torsalio.im.mqtt.impl.MqttMessage;
import cn.torsalio.im.mqtt.impl.MqttPersistenceException;
import cn.torsalio.im.mqtt.impl.MqttTopic;
import cn.torsalio.im.mqtt.impl.paho.PahoMqttClientFactory;
import cn.torsalio.im.mqtt.interfaces.IMqttClient;
import cn.torsalio.im.mqtt.interfaces.IMqttClientFactory;
import cn.torsalio.im.mqtt.interfaces.IMqttConnectOptions;
import cn.torsalio.im.mqtt.interfaces.IMqttPersistence;
import cn.torsalio.im.preferences.IMAccountPreferences;
import cn.torsalio.im.preferences.IMAppPreferences;
import cn.torsalio.im.protocols.model.Topic;
import cn.torsalio.im.protocols.model.UpRealTimePacket;
import cn.torsalio.im.protocols.model.UpSpanTimePacket;
import cn.torsalio.im.utils.IMLogUtils;
import cn.torsalio.im.utils.IMNetworkUtils;
import cn.torsalio.im.utils.IMThreadManager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Started, not bound: onBind returns null and onStartCommand returns START_STICKY, so the system
 * may recreate the service after killing it and then call onStartCommand with a null intent, which
 * startPublishMsg ignores.
 */
public class MqttManagerService extends Service {

    public static final int SERVICE_KEEP_START = 10 * 60 * 1000;// 保留时间

    /**
     * Also reused in stopRunnable as the number of stopService attempts, one per second, so
     * shutdown waits about 60 seconds before reporting failure.
     */
    static final short MQTT_KEEP_CONNECTION = 60;
    /**
     * A topic stamped through topicTimeHandler message 1 is published only after it has gone this
     * long, 60000 ms, without a newer stamp.
     */
    private static final int TOPICUPLOADSTATUS_INTERVALTIME = 1* 60 * 1000;//1 min 话题状态上传时间间隔
	/**
	 * Period of the topicTimeHandler check loop; with the one-minute threshold, a quiet topic is
	 * reported between 60 and 70 seconds after its last stamp.
	 */
	private static final int TOPICUPLOADSTATUS_SENDTIME = 10* 1000;//10 s 话题状态上传时间间隔

    /**
     * Repeat interval, 600000 ms, of the /up/spanTime alarm set in uploadAllTopicsStatusTask.
     */
    private static final int UPLOADTOPICSSTATUS_SENDTIME = 10 * 60 * 1000;//10 min 话题状态上传时间间隔



    /**
     * Static, so each onCreate replaces it with a fresh executor; after onDestroy calls
     * shutdownNow, doStart and submitConnectMqttTask refuse to queue work on it.
     */
    private static ExecutorService executor;

    /**
     * Set by submitConnectMqttTask and cleared at the end of doStart's task, on network loss and
     * in stopRunnable. While it is set, no further connect task is submitted and PingSender skips
     * the status check.
     */
    static AtomicBoolean isMqttConnecting= new AtomicBoolean(false);

    /**
     * Told the stop result once by stopServiceHandler, then cleared.
     */
    static IMStopServiceListener imServiceListener;

    /**
     * Set when connectivity is lost, so the next available-network broadcast sends
     * HADCONNECTED_INTERNET only once per loss.
     */
    private static AtomicBoolean isNetChanged= new AtomicBoolean(false);

    /**
     * Static and shared by every instance; initMqttClient replaces it and sets it to null when
     * creation fails, which makes connectMqtt return false at once.
     */
    private static IMqttClient mqttClient = null;

    /**
     * Last status passed to changeMqttStatusNow; subscribe results and checkConnetctionStatus
     * rebroadcast it with only a new description.
     */
    static ConnectionStatus connectionStatus = ConnectionStatus.NONE;

    /**
     * Put back to 1 wherever the connecting state is cleared.
     */
    static AtomicInteger mqtt_keep_connection_multiple = new AtomicInteger(1);

    /**
     * Incremented once per submitted connect task and reset to 0 by doStart, on network loss and
     * in stopRunnable.
     */
    static AtomicInteger pingCount= new AtomicInteger(0);

    /**
     * Set when onDestroy starts tearing down and cleared by stopServiceHandler once the stop
     * result is known.
     */
    final static AtomicBoolean MQTTSERVICEISSTOPPING = new AtomicBoolean(false);

    private IMqttClientFactory mqttClientFactory;

    private String mqttClientId;

    /**
     * Left null and handed to the client factory as the persistence argument.
     */
    private IMqttPersistence usePersistence = null;

    private MqttCallback mqttCallback;

    /**
     * Passed to setCleanSession on every connect.
     */
    private boolean mqttCleanSession = true;

    private NetworkConnectionReceiver netConnReceiver;

    private PingSender pingSender;

    private Context mContext;

    private IMManagerInternal imManager;

    /**
     * 5 * 60 = 300, passed to setKeepAliveInterval on each connect.
     */
    private static final short MQTT_KEEP_ALIVE = 5 * 60;

    /**
     * Partial wake lock taken by the connect task and released when doStart finishes or the stop
     * handler runs.
     */
    private PowerManager.WakeLock mWakeLockKeepRunningCPU = null;

    /**
     * Runs on its own thread started by onDestroy, because it sleeps and polls for up to about a
     * minute. It disconnects, stops HTTP and pooled work, resets the DAO and the shared flags,
     * then calls stopService until the service no longer reports as started.
     */
    private Runnable stopRunnable = new Runnable() {

        @Override
        public void run() {

            disconnectMqtt(mContext);

            IMLogUtils.d(getTAG(), "************onDestroy "
                    + "   isMqttConnecting=" + isMqttConnecting
                    + ", mqtt is Connected=" + isMqttConnected());
            // HTTP requests and pooled work are stopped first, and the 500 ms pause sits between
            // stopping them and resetting the DAO below.
            IMBaseHttpRequest.getInstance().cancelAllHttpRequests();
            IMThreadManager.getInstance().stopThreadPool();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            IMDAOManager.getInstance(mContext).reset();
            // Releases one waiter on the shared latch if any count is left; a latch already at
            // zero is not touched.
            if (IMManagerInternal.countDownLatch != null && IMManagerInternal.countDownLatch.getCount() > 0) {
                IMManagerInternal.countDownLatch.countDown();
            }
            isMqttConnecting.set(false);
            pingCount.set(0);
            mqtt_keep_connection_multiple.set(1);

            String packageName = mContext.getPackageName();
            String className = MqttManagerService.class.getName();

            // Holds isServiceStart's answer for this class name; the loop below runs while that
            // answer is true.
            AtomicBoolean isServiceStop = new AtomicBoolean(IMManagerUtils
                    .isServiceStart(mContext, packageName, className));

            AtomicInteger stopServiceCount = new AtomicInteger(MQTT_KEEP_CONNECTION);

            // The && means the decrement runs only while the service still reports as started. If
            // the service stops after the third call, the count ends at 57. If it was never
            // started, the count stays 60. If all 60 calls fail, the 61st check takes it to -1.
            while (isServiceStop.get() && stopServiceCount.decrementAndGet() >= 0) {
                try {
                    IMLogUtils.d(getTAG(), "stopServiceCount:" + stopServiceCount);
                    mContext.stopService(new Intent(mContext, MqttManagerService.class));
                    isServiceStop.set(IMManagerUtils.isServiceStart(mContext, packageName, className));
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A negative count means every attempt was used, so message 2000 (fail) is sent;
            // otherwise 1000 (success). Any queued message with the same code is removed first, so
            // only one result is pending.
            if (stopServiceCount.get() < 0) {
                if (stopServiceHandler.hasMessages(2000)) {
                    stopServiceHandler.removeMessages(2000);
                }
                stopServiceHandler.sendEmptyMessage(2000);
            } else {
                if (stopServiceHandler.hasMessages(1000)) {
                    stopServiceHandler.removeMessages(1000);
                }
                stopServiceHandler.sendEmptyMessage(1000);
            }

            IMLogUtils.d(getTAG(), "\n\r\n\r\n*************   onDestroy complete   ******************\n\r\n\r\n");
        }
    };

    /**
     * Created while the service is being constructed on Android's main thread, so the stop result
     * reaches the listener on that thread rather than on stopRunnable's thread.
     */
    private Handler stopServiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The stopping flag and the wake lock are cleared for both outcomes before the
            // listener hears the result.
            MQTTSERVICEISSTOPPING.set(false);
            releaseWakeLock();
            switch (msg.what) {
                case 1000:
                    if (imServiceListener != null) {
                        imServiceListener.onCompletedStop(IMStopServiceListener.ServiceStopStatus.SERVICE_STOP_SUCCESS,
                                IMStopServiceListener.ServiceStopStatus.SERVICE_STOP_SUCCESS.getMsg());
                    }
                    // A CONNECTION_CONFLICT status is left in place, so the user-stop status does
                    // not replace it.
                    if (connectionStatus != ConnectionStatus.CONNECTION_CONFLICT) {
                        changeMqttStatusNow(mContext, ConnectionStatus.NOTCONNECTED_USERSTOP,
                                "user stop service success");
                    }

                    IMLogUtils.d(getTAG(), "***********stop service success********");

                    break;
                case 2000:
                    if (imServiceListener != null) {
                        imServiceListener.onCompletedStop(IMStopServiceListener.ServiceStopStatus.SERVICE_STOP_FAIL,
                                IMStopServiceListener.ServiceStopStatus.SERVICE_STOP_FAIL.getMsg());
                    }

                    if (connectionStatus != ConnectionStatus.CONNECTION_CONFLICT) {
                        changeMqttStatusNow(mContext, ConnectionStatus.NOTCONNECTED_USERSTOP,
                                "user stop service fail ");
                    }

                    IMLogUtils.d(getTAG(), "***********stop service fail********");

                    break;
            }
            // Cleared, so a later stop result cannot reach a listener that was registered for this
            // one.
            imServiceListener = null;
            super.handleMessage(msg);
        }
    };

    /*************** The following is tcp  split line ************/

    Handler topicTimeHandler = new Handler(){

       // Maps each topic to the elapsedRealtime of its last stamp. The map is concurrent, so
       // entries can be removed while its key iterator is still walking it.
       private ConcurrentHashMap<Topic, Long> topicTimeStatusMap = new ConcurrentHashMap<Topic,Long>();

        // Message 1 stamps a topic that arrives as JSON under the "TOPIC" bundle key. Message 0
        // publishes each topic that has been quiet for more than 60000 ms, then posts itself again
        // in 10 s. Example: a topic stamped at 0 ms and checked at 55000 and 65000 ms is sent at
        // the 65000 ms check; a new stamp at 50000 ms would push that back to the first check
        // after 110000 ms.
        public synchronized void handleMessage(Message msg) {
            if(msg.what == 0){
                try{
                    for(Iterator<Topic> it = topicTimeStatusMap.keySet().iterator();it.hasNext();){
                        Topic topic = it.next();
                        long oldTime = topicTimeStatusMap.get(topic);
                        if(SystemClock.elapsedRealtime() - oldTime > TOPICUPLOADSTATUS_INTERVALTIME ){
                            topicTimeStatusMap.remove(topic);
                            uploadOneTopicStatusTask(MqttManagerService.this,topic);
                        }
                    }
                    // If anything in the loop throws, this repost is skipped and the checks stop
                    // until subscribeToTopics posts message 0 again.
                    topicTimeHandler.sendEmptyMessageDelayed(0, TOPICUPLOADSTATUS_SENDTIME);

                }catch(Exception e){
                    e.printStackTrace();
                }

            } else if(msg.what == 1){

                Bundle data = msg.getData();
                String dataJson = data.getString("TOPIC");
                Topic topic = JSON.parseObject(dataJson,Topic.class);

                // A new stamp for an equal Topic key replaces the older time, which delays that
                // topic's report.
                topicTimeStatusMap.put(topic,SystemClock.elapsedRealtime());

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Rebuilds a PendingIntent with the same request code 10004 and topic as
     * uploadAllTopicsStatusTask, so the repeating alarm can be cancelled. AlarmManager ignores
     * extras when it matches pending intents, so passing the topic list instead of the packet does
     * not prevent the match.
     */
    private void cancelUploadAllTopicsStatusTask(Context context){

        AlarmManager am = null;
        PendingIntent pending = null;

        List<Topic> listTopics = IMAccountPreferences.getInstance(context).getDBTopics();
        MqttTopic mqttTopic = new MqttTopic("/up/spanTime");
        mqttTopic.setQoS(1);

        pending = PendingIntent.getService(context, 10004, IMManagerUtils.getSendMsgIntent
                (context, mqttTopic, listTopics), PendingIntent.FLAG_UPDATE_CURRENT);

        am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        am.cancel(pending);
    }

    /**
     * Stops every schedule this service owns: the check-service and ping schedules in
     * IMManagerUtils, the repeating spanTime upload, and every message queued on topicTimeHandler.
     */
    private void cancelAllTimeTask(Context context) {
        IMManagerUtils.stopCheckMqttManagerService(context);
        IMManagerUtils.stopCheckPushService(context);
        IMManagerUtils.cancelScheduleNextPing(context);

        cancelUploadAllTopicsStatusTask(mContext);

        topicTimeHandler.removeCallbacksAndMessages(null);

    }

    /**
     * Turns the topics stored in account preferences into MqttTopic objects built from the topic
     * string alone; no QoS is set here. An empty store gives an empty list, which
     * subscribeToTopics treats as nothing to subscribe.
     */
    private List<MqttTopic> getMqttTopics(Context context) {
        List<MqttTopic> listMqttTopics = new ArrayList<MqttTopic>();
        IMAccountPreferences imAccountPreferences = IMAccountPreferences.getInstance(context);
        List<Topic> listTopics = imAccountPreferences.getDBTopics();
        for (Topic topic : listTopics) {
            listMqttTopics.add(new MqttTopic(topic.getTopic()));
        }

        IMLogUtils.d(getTAG(), "************current listTopics = "
                + listMqttTopics
                + "\n\r\n\r\n**********************");
        return listMqttTopics;
    }

    /**
     * Queues work only while the executor accepts it and no connection is up. The task connects,
     * subscribes on success, and then always clears the connecting flags, schedules the next ping
     * and releases the wake lock.
     */
    synchronized void doStart(final Context context) {
        IMLogUtils.i(getTAG(), "******   doStart()   **********");

        if (!executor.isShutdown() && !executor.isTerminated() && !(isMqttConnected())) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!IMNetworkUtils.isNetworkAvailable(mContext)) {

                        changeMqttStatusNow(context, ConnectionStatus.NOTCONNECTED_NOINTERNET, "Waiting for useful network connection");

                    } else {

                        // At most three attempts. If the first two fail and the third succeeds,
                        // result becomes true and the counter reaches 0 at the same time; a
                        // success on the first attempt stops after one call.
                        AtomicInteger connectRetry = new AtomicInteger(3);

                        AtomicBoolean result = new AtomicBoolean(false);

                        while (connectRetry.get() > 0 && !result.get()) {
                            result.set(connectMqtt(context));
                            connectRetry.decrementAndGet();
                        }

                        if (result.get()) {
                            subscribeToTopics(context, getMqttTopics(context));
                        }
                    }
                    // Cleared whether the connect worked, failed or found no network, so the next
                    // ping or network broadcast can submit a new task.
                    isMqttConnecting.set(false);
                    pingCount.set(0);
                    mqtt_keep_connection_multiple.set(1);

                    IMLogUtils.d(getTAG(), "***********doStart() set isMqttConnecting :" + isMqttConnecting + ", MqttManagerService.this=" + MqttManagerService.this);
                    IMManagerUtils.scheduleNextPing(context);
                    releaseWakeLock();
                }
            });
        }

    } // start

    /**
     * Acts only on intents whose action equals the publish action. The topic extra holds an
     * MqttTopic as JSON and the message extra holds the raw payload; both are expected to be
     * present. A null intent, as on a sticky restart, is ignored.
     */
    void startPublishMsg(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (IMConstants.getActionMqttPublishMsg(context).equals(action)) {
                String topicStr = intent.getStringExtra("cn.torsalio.im.key.SENDMSG_TOPIC");
                byte[] mqttMessage = intent.getByteArrayExtra("cn.torsalio.im.key.SENDMSG_MSG");

                IMLogUtils.d(getTAG(), "onStart publishMessage: topicStr=" + topicStr + "， mqttMessage=" + new String(mqttMessage) + "\n\n\n\n");

                MqttTopic mqttTopic = JSON.parseObject(topicStr, MqttTopic.class);
                MqttMessage mqttMesage = new MqttMessage(mqttMessage);

                publishMessage(mqttTopic, mqttMesage);
            }
        }
    }

    /** initializes the MQTT client */
    private synchronized IMqttClient initMqttClient(Context context) {

        this.disconnectMqtt(context);

        try {
            mqttClientFactory = new PahoMqttClientFactory();

            mqttCallback = new MqttCallback(this);

            String serverHostName = IMAppPreferences.getInstance(context).getIMConfiguration().getImHost();
            int serverPort = IMAppPreferences.getInstance(context).getIMConfiguration().getImPort();

            mqttClientId = IMAppPreferences.getInstance(context).getClientId();

            mqttClient = mqttClientFactory.create(serverHostName, serverPort, mqttClientId, usePersistence);

            mqttClient.setCallback(mqttCallback);
            IMLogUtils.d(MqttManagerService.class.getSimpleName(), " initMqttClient success mqttClient =" + mqttClient);
        } catch (MqttException e) {
            changeMqttStatusNow(context, ConnectionStatus.NOTCONNECTED_INVALID_PARAMETER, "Invalid connection parameters");

            IMLogUtils.e(MqttManagerService.class.getSimpleName(), "Invalid connection parameters", e);
            mqttClient = null;
        } catch (Exception e) {
            changeMqttStatusNow(context, ConnectionStatus.NOTCONNECTED_INVALID_PARAMETER, "Invalid connection parameters");

            IMLogUtils.e(MqttManagerService.class.getSimpleName(), "Invalid connection parameters", e);
            mqttClient = null;
        }
        return mqttClient;
    }// initMqttClient

    /**
     * Returns false at once if no client exists and true if it is already connected. Otherwise it
     * connects with the stored account token and password, broadcasting CONNECTING and then either
     * CONNECTED or CONNECT_TO_MQTTSERVER_ERROR with the exception message.
     */
    private synchronized boolean connectMqtt(Context context) {
        if (mqttClient == null) {
            changeMqttStatusNow(context, ConnectionStatus.NOTCONNECTED_INVALID_PARAMETER, "Invalid connection parameters");
            IMLogUtils.d(MqttManagerService.class.getSimpleName(), " connectMqtt  initMqttClient error mqttClient == null");
            return false;
        }
        if (isMqttConnected()) {
            return true;
        }

        boolean isConnectSuccess = true;
        IMLogUtils.d(MqttManagerService.class.getSimpleName(), " connectMqtt init mqttClient success，mqttClientId :" + mqttClientId);
        // 建立连接.
        changeMqttStatusNow(context, ConnectionStatus.CONNECTING, "Waiting  Connecting");

        IMLogUtils.d(MqttManagerService.class.getSimpleName(), " connectMqtt CONNECTING，mqttClientId :" + mqttClientId + ",MqttService.this=" + this);

        AtomicBoolean isSuccess = new AtomicBoolean(false);

        try {
            IMqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(mqttCleanSession);

            String username = IMAppPreferences.getInstance(context).getAccountToken();
            // toCharArray is called on the stored password, so a null value ends in the generic
            // Exception branch as a failed attempt.
            char[] password = IMAppPreferences.getInstance(context).getAccountPassword().toCharArray();

            options.setUserName(username);
            options.setPassword(password);

            options.setKeepAliveInterval(MQTT_KEEP_ALIVE);
            mqttClient.connect(options);
            changeMqttStatusNow(context, ConnectionStatus.CONNECTED, "Connected");

            IMLogUtils.d(MqttManagerService.class.getSimpleName(), " connectMqtt CONNECT success，mqttClientId :" + mqttClientId);

            isSuccess.set(true);

        } catch (MqttException e) {
            // 不需考慮重连会失败的问题，下次定时ping时会重连.
            IMLogUtils.e(MqttManagerService.class.getSimpleName(), " connectMqtt CONNECT to mqtt fail，mqttClientId :" + mqttClientId, e);
            String reason = "Unable to connect @ (" + e.getMessage() + ")";
            changeMqttStatusNow(context, ConnectionStatus.CONNECT_TO_MQTTSERVER_ERROR, reason);

            // After a failure, the client is closed only if it still reports connected.
            if (isMqttConnected()) {
                disconnectMqtt(context);
            }
            isSuccess.set(false);
        } catch (Exception e) {
            IMLogUtils.e(MqttManagerService.class.getSimpleName(), " connectMqtt CONNECT to mqtt fail，mqttClientId :" + mqttClientId + e);
            String reason = "Unable to connect @ (" + e.getMessage() + ")";
            changeMqttStatusNow(context, ConnectionStatus.CONNECT_TO_MQTTSERVER_ERROR, reason);

            if (isMqttConnected()) {
                disconnectMqtt(context);
            }
            isSuccess.set(false);
        } finally {
            IMLogUtils.d(MqttManagerService.class.getSimpleName(), " connectMqtt CONNECT isSuccess :" + isSuccess.get());
            isConnectSuccess = isSuccess.get();
        }
        return isConnectSuccess;
    }// connectMqtt

    /**
     * Runs on an IMThreadManager thread. It restarts the 10 s topic check loop and the repeating
     * spanTime alarm even when not connected, then subscribes the whole list in one call. A null
     * or empty list counts as success without any subscribe. The result is broadcast with the
     * current status; only the description changes.
     */
    void subscribeToTopics(final Context context, final List<MqttTopic> listMqttTopics) {

        IMLogUtils.i(getTAG(), "subscribeToTopics()");

        IMThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {

                topicTimeHandler.sendEmptyMessageDelayed(0,TOPICUPLOADSTATUS_SENDTIME);

                uploadAllTopicsStatusTask(mContext);

                boolean isSSuccess = false;
                // 未连接状态
                if (!isMqttConnected()) {
                    IMLogUtils.e(MqttManagerService.class.getSimpleName(), " Unable to subscribeToTopics as we are not connected");
                } else {
                    try {

                        if (listMqttTopics != null && listMqttTopics.size() > 0) {
                            mqttClient.subscribe(listMqttTopics
                                    .toArray(new MqttTopic[listMqttTopics.size()]));
                        }

                        isSSuccess = true;

                        // 打印订阅的列表
                        StringBuffer sBufferTopic = new StringBuffer(" subscribeToTopics is success! topicList=" + listMqttTopics);

                        changeMqttStatusNow(context, connectionStatus, sBufferTopic.toString());


                    } catch (IllegalArgumentException e) {

                        IMLogUtils.e(MqttManagerService.class.getSimpleName(), "subscribeToTopics is failed - illegal argument", e);

                    } catch (MqttException e) {
                        IMLogUtils.e(MqttManagerService.class.getSimpleName(), "subscribeToTopics is failed - MQTT exception", e);
                    } catch (Exception e) {
                        IMLogUtils.e(MqttManagerService.class.getSimpleName(), "subscribeToTopics is failed - unknow exception", e);
                    }
                }

                if (!isSSuccess) {
                    StringBuffer sBufferTopic = new StringBuffer("subscribeToTopics is failed ! topicList=" + listMqttTopics);
                    changeMqttStatusNow(context, connectionStatus, sBufferTopic.toString());
                }
            }
        });
    }// subscribeToTopics

    /**
     * Works like subscribeToTopics but leaves the timers alone. qttTopics is expected to be
     * non-null, because both status messages call its toString.
     */
    void unsubscribeToTopics(final Context context, final List<MqttTopic> qttTopics){

        IMLogUtils.i(getTAG(), "unsubscribeToTopics!  mqttClientId :" + mqttClientId);

        IMThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                boolean isSSuccess = false;
                if (!isMqttConnected()) {
                    IMLogUtils.e(MqttManagerService.class.getSimpleName(), " Unable to unsubscribeToTopics as we are not connected");
                } else {
                    try {

                        if (qttTopics != null && qttTopics.size() > 0) {
                            mqttClient.unsubscribe(qttTopics
                                    .toArray(new MqttTopic[qttTopics.size()]));
                        }

                        isSSuccess = true;

                        // 打印订阅的列表
                        StringBuffer sBufferTopic = new StringBuffer("unsubscribeToTopics is success ! topicList=" + qttTopics.toString());
                        changeMqttStatusNow(context, connectionStatus, sBufferTopic.toString());

                    } catch (IllegalArgumentException e) {
                        IMLogUtils.e(MqttManagerService.class.getSimpleName(), "unsubscribeToTopics is failed - illegal argument", e);
                    } catch (MqttException e) {
                        IMLogUtils.e(MqttManagerService.class.getSimpleName(), "unsubscribeToTopics is failed - MQTT exception", e);
                    } catch (Exception e) {
                        IMLogUtils.e(MqttManagerService.class.getSimpleName(), "unsubscribeToTopics is failed - unknow exception", e);
                    }
                }
                if (!isSSuccess) {
                    StringBuffer sBufferTopic = new StringBuffer("unsubscribeToTopics is failed ! topicList=" + qttTopics.toString());
                    changeMqttStatusNow(context, connectionStatus, sBufferTopic.toString());
                }
            }
        });
    }// unsubscribeToTopics

    /**
     * Disconnects only a client that reports connected and keeps the reference, so connectMqtt can
     * connect the same client again. Persistence and MQTT failures are logged, not rethrown.
     */
    private void disconnectMqtt(Context context) {
        IMLogUtils.i(
                MqttManagerService.class.getSimpleName(),
                "***********************    disconnectMqtt!  mqttClientId :"
                        + mqttClientId);

        try {
            if (mqttClient != null && mqttClient.isConnected()) {
                this.mqttClient.disconnect();
            }
        } catch (MqttPersistenceException e) {
            IMLogUtils.i(MqttManagerService.class.getSimpleName(), "mqttClient.disconnect fail ");
            e.printStackTrace();
        } catch (MqttException e) {
            IMLogUtils.i(MqttManagerService.class.getSimpleName(), "mqttClient.disconnect fail ");
            e.printStackTrace();
        }

    }// disconnectMqtt

    /**
     * Static, so receivers and other classes in the package can report status. It overwrites the
     * shared connectionStatus, appends the current time in Timestamp's toString form to the
     * description, and broadcasts both.
     */
    static void changeMqttStatusNow(Context context,ConnectionStatus status, String descPrefix) {

        connectionStatus = status;

        java.sql.Timestamp ts = new java.sql.Timestamp(new java.util.Date().getTime());

        String desc = descPrefix + "  @  " + ts.toString();
        IMLogUtils.d(getTAG(),"connectionStatus now :"+connectionStatus.toString() + "  \n desc: " + desc);
        // Broadcast to Activities everytime we change state

        IMManagerUtils.broadcastMqttConnectionStatus(context,connectionStatus,desc);
    }

    /**
     * True only when the network is available and the client reports connected. A CONNECTED status
     * without a live client is downgraded to NOTCONNECTED_UNKNOWN; any other status is rebroadcast
     * as it stands.
     */
    private boolean checkConnetctionStatus(Context context) {
        boolean result = false;

        if (!IMNetworkUtils.isNetworkAvailable(mContext)) {
            // Update connection status
            changeMqttStatusNow(context, ConnectionStatus.NOTCONNECTED_NOINTERNET, "Waiting for useful network connection");
        } else if (isMqttConnected()) {
            changeMqttStatusNow(context, ConnectionStatus.CONNECTED, "Connected");
            result = true;
        } else {

            if (connectionStatus == ConnectionStatus.CONNECTED) {
                connectionStatus = ConnectionStatus.NOTCONNECTED_UNKNOWN;
            }
            changeMqttStatusNow(context, connectionStatus, "not connected ");

        }
        return result;
    }

    /**
     * Allows at most one pending connect task: the flag is set here before submission and cleared
     * by doStart's task. The submitted task does not connect by itself; it takes the wake lock,
     * counts the attempt and asks IMManagerInternal to query topics and messages.
     */
    synchronized void submitConnectMqttTask() {
        IMLogUtils.d(getTAG(), "submitConnectMqttTask(): isMqttConnecting= "
                + isMqttConnecting
                + ",isMqttConnected()="
                + isMqttConnected()
                + ", executor.isShutdown()="
                + executor.isShutdown()
                + ", MqttManagerService.this="
                + this);
        if (IMNetworkUtils.isNetworkAvailable(mContext) && !isMqttConnecting.get() && !isMqttConnected() && !executor.isShutdown()) {

            isMqttConnecting.set(true);
            IMLogUtils.d(MqttManagerService.class.getSimpleName(), "***********submitConnectMqttTask() set isMqttConnecting :" + isMqttConnecting + ", MqttManagerService.this=" + MqttManagerService.this);

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    requestWakeLock();
                    pingCount.incrementAndGet();
                    getIMManagerInternal().queryTopicAndMessage(mContext);
                }
            });
        }
    }

    /**
     * Synchronized on the service, so it waits while connectMqtt, initMqttClient, doStart or
     * submitConnectMqttTask holds the lock.
     */
    private synchronized boolean isMqttConnected() {
        IMLogUtils.d(getTAG(), "mqttClient = " + mqttClient + ",mqttClient.isConnected() = "
                + (mqttClient != null ? String.valueOf(mqttClient.isConnected()) : ""));
        return mqttClient != null && mqttClient.isConnected();
    }

    /**
     * The field is set to null after release, so requestWakeLock builds a fresh lock next time.
     */
    private void releaseWakeLock(){
        if(mWakeLockKeepRunningCPU!=null && mWakeLockKeepRunningCPU.isHeld()){
            mWakeLockKeepRunningCPU.release();
            mWakeLockKeepRunningCPU = null;
        }
    }
    /**
     * Creates and acquires a lock only when the field is null, so a second call while a lock
     * object is kept does nothing.
     */
    private void requestWakeLock(){
        if (mWakeLockKeepRunningCPU == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLockKeepRunningCPU = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    getTAG());

            if(mWakeLockKeepRunningCPU==null || mWakeLockKeepRunningCPU.isHeld()){
                return;
            }
            mWakeLockKeepRunningCPU.acquire();
        }
    }

    /**
     * Schedules the /up/spanTime packet with every stored topic and the client id. Any earlier
     * alarm for the same PendingIntent is cancelled first. A wakeup alarm then fires now and every
     * 10 minutes, and FLAG_UPDATE_CURRENT writes the fresh topic list into the existing
     * PendingIntent.
     */
    private void uploadAllTopicsStatusTask(Context context){

        UpSpanTimePacket upRealTimePacket = new UpSpanTimePacket();

        List<Topic> listTopics = IMAccountPreferences.getInstance(context).getDBTopics();

        upRealTimePacket.setTopics(listTopics);

        String clientId = IMAppPreferences.getInstance(context).getClientId();

        upRealTimePacket.setClientId(clientId);

        MqttTopic mqttTopic = new MqttTopic("/up/spanTime" );
        mqttTopic.setQoS(1);

        PendingIntent pendingIntent =
                PendingIntent.getService(context, 10004,
                        IMManagerUtils.getSendMsgIntent(context, mqttTopic, upRealTimePacket),
                        PendingIntent.FLAG_UPDATE_CURRENT);

        // Holds the first trigger time, which is the current elapsed realtime, so the first upload
        // fires at once.
        long intervalMillis =SystemClock.elapsedRealtime();

        AlarmManager alarmMQ = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMQ.cancel(pendingIntent);
        alarmMQ.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                intervalMillis, UPLOADTOPICSSTATUS_SENDTIME, pendingIntent);
    }

    /**
     * Sends one topic's UpRealTimePacket as JSON on /up/realTime with QoS 1. topicTimeHandler
     * calls it once the topic has been quiet for a minute.
     */
    private void uploadOneTopicStatusTask(Context context,Topic topic){

        UpRealTimePacket upRealTimePacket = new UpRealTimePacket();

        upRealTimePacket.setTopic(topic);

        String clientId = IMAppPreferences.getInstance(context).getClientId();

        upRealTimePacket.setClientId(clientId);

        MqttTopic mqttTopic = new MqttTopic("/up/realTime");
        mqttTopic.setQoS(1);
        byte[] mqttMessage = JSON.toJSONString(upRealTimePacket).getBytes();
        MqttMessage mqtMsg = new MqttMessage(mqttMessage);

        publishMessage(mqttTopic,mqtMsg);
    }

    /**
     * Publishes on an IMThreadManager thread; if the client is not connected, the message is
     * logged and dropped, with no queue or retry.
     */
    private void publishMessage(final MqttTopic mqttTopic, final MqttMessage mqttMessage){

        IMThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isMqttConnected()) {
                        IMLogUtils.e(getTAG(),"publishMessage: isMqttConnected()="+isMqttConnected());
                        return;
                    } else {
                        IMLogUtils.d(getTAG()," publishMessage:mqttTopic="+mqttTopic+",\nmqttMessage="+new String(mqttMessage.getPayload()));
                        mqttClient.publish(mqttTopic, mqttMessage);
                        IMLogUtils.d(getTAG()," publishMessage:mqttTopic="+mqttTopic +" is success");
                    }
                } catch (MqttException e) {
                    IMLogUtils.e(getTAG(),"=====1======= tcp way send Message is failed! error="+e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    IMLogUtils.e(getTAG(),"======2====== tcp way send Message is failed! error="+e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Kept so unRegisterIMServiceAllReceiver can stop the same listener with LISTEN_NONE.
     */
    TelephonyManager telephonyManager;
    PhoneStateChangeListener phoneStateChangeListener;

    private static String getTAG() {
        return MqttManagerService.class.getSimpleName();
    }

    /**
     * Registers the connectivity and ping receivers and the data-connection listener. It reads
     * mContext, so mContext must be set first, as onCreate does. Each receiver object is created
     * once and then reused.
     */
    private void receiverRegister(){
        IMLogUtils.d(getTAG(),"########## receiver Register , MqttManagerService.this="+this);
        if(netConnReceiver ==null){
            netConnReceiver = new NetworkConnectionReceiver();
        }
        registerReceiver(netConnReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        if(pingSender ==null){
            pingSender = new PingSender();
        }
        registerReceiver(pingSender, new IntentFilter(IMConstants.getMqttPingAction(mContext)));

        if(telephonyManager==null){
            telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
        if(phoneStateChangeListener==null){
            phoneStateChangeListener = new PhoneStateChangeListener(this);
        }
        telephonyManager.listen(phoneStateChangeListener,
                PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    }

    /**
     * Any exception, such as one from unregistering a receiver that is not registered, is logged
     * so teardown goes on; it does skip the remaining steps in this block.
     */
    private void unRegisterIMServiceAllReceiver(){
        IMLogUtils.d(getTAG(),"\r\n\n**************unRegisterIMServiceAllReceiver() , MqttManagerService.this="+this);
        try{
            if(netConnReceiver!=null) {
                unregisterReceiver(netConnReceiver);
            }
            if(pingSender!=null) {
                unregisterReceiver(pingSender);
            }

            if (phoneStateChangeListener != null && telephonyManager != null) {
                telephonyManager.listen(phoneStateChangeListener, PhoneStateListener.LISTEN_NONE);
            }

        }catch(Exception e){
            IMLogUtils.e(getTAG(),"***********  unregister broadcast failed exception:",e);
        }
    }

    /**
     * The order matters: the executor and mContext are set before the client is built and the
     * receivers registered, because receiverRegister and submitConnectMqttTask read both.
     * PREPARE_CONNECT is broadcast first, using the service itself as context.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        IMLogUtils.setAppLogDirName(this, this.getPackageName());
        IMLogUtils.ISDEBUG = IMAppPreferences.getInstance(this).getDebug();
        changeMqttStatusNow(this, ConnectionStatus.PREPARE_CONNECT, "service already started ,perpare to query topic and message " +
                " bofore to connect mqtt");

        IMLogUtils.d(getTAG(), " ************  IMService onCreate ******************  ");
        executor = Executors.newSingleThreadExecutor();
        imManager = getIMManagerInternal();
        mContext = this;
        mqttClient = this.initMqttClient(this);
        receiverRegister();
        /**
         * 建立连接，取决于是否有可用网络
         */
        this.submitConnectMqttTask();
        // 检测推送IMService服务是否启动
        IMManagerUtils.startCheckPushService(this);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Fetches IMManagerInternal's instance on every call and stores it in imManager, which
     * onDestroy clears.
     */
    IMManagerInternal getIMManagerInternal() {

        imManager = IMManagerInternal.getInstance(this);
        return imManager;
    }

    /**
     * Publishes the message carried by the intent, if any.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        // Service's default onStartCommand forwards to onStart, but the override below does not
        // call super, so the system does not reach this method through it and a message is not
        // published twice.
        IMLogUtils.d(getTAG(), "*****************     onStart(),MqttManagerService.this=" + this);
        startPublishMsg(mContext, intent);
    }

    /**
     * Publishes the message carried by the intent, if any.
     *
     * @return START_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        IMLogUtils.d(getTAG(), "*****************  onStartCommand(),MqttManagerService.this=" + this + ",className=" + MqttManagerService.class.getName());
        // mContext is already set here because onCreate runs before the first start command.
        startPublishMsg(mContext, intent);
        return START_STICKY;
    } // onStartCommand

    /**
     * On network loss it disconnects, marks the change and clears the connect flags, so a task can
     * be submitted when the network returns. On an available network it reports the return once
     * per loss and submits a connect task if the client is not connected.
     */
    private class NetworkConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            IMLogUtils.d(getTAG(), "NetworkConnectionReceiver onReceive, MqttManagerService.this=" + MqttManagerService.this);
            if (!IMNetworkUtils.isNetworkAvailable(mContext)) {
                IMLogUtils.d(getTAG(), "Waiting for useful network connection");
                changeMqttStatusNow(context, ConnectionStatus.NOTCONNECTED_NOINTERNET, "Waiting for useful network connection");
                disconnectMqtt(context);
                isNetChanged.set(true);
                isMqttConnecting.set(false);
                pingCount.set(0);
                mqtt_keep_connection_multiple.set(1);
            } else {
                IMLogUtils.d(getTAG(), " network had connected 1 ");
                if(isNetChanged.get()){
                    IMLogUtils.d(getTAG(), " network had connected 2");
                    isNetChanged.set(false);
                    changeMqttStatusNow(context, ConnectionStatus.HADCONNECTED_INTERNET, "network had connected ");
                }
                if (!isMqttConnected()) {
                    submitConnectMqttTask();
                }

            }
        }

    }// NetworkConnectionReceiver

    /**
     * Registered for the ping action. With no network it reports the status and returns before
     * rescheduling. While a connect is in progress it only reschedules. Otherwise a failed status
     * check, with the network confirmed again, submits a connect task.
     */
    private class PingSender extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            IMLogUtils.d(getTAG(), "####    PingSender onReceive , MqttManagerService.this=" + MqttManagerService.this);

            if (!IMNetworkUtils.isNetworkAvailable(mContext)) {
                changeMqttStatusNow(context, ConnectionStatus.NOTCONNECTED_NOINTERNET, "Waiting for useful network connection");
                return;
            }
            if (!isMqttConnecting.get()) {
                boolean isConnected = checkConnetctionStatus(context);
                if (!isConnected && IMNetworkUtils.isNetworkAvailable(mContext)) {
                    submitConnectMqttTask();
                }
            }

            IMManagerUtils.scheduleNextPing(context);

        }
    }// PingSender

    /**
     * 设置服务停止结果的监听
     *
     * @param listener
     */
    static void setIMServiceListener(IMStopServiceListener listener) {
        imServiceListener = listener;
    }

    @Override
    public void onDestroy() {
        IMLogUtils.d(getTAG(), "*************   onDestroy   ******************");
        // When preferences say the service should stay started, the whole teardown is skipped,
        // leaving the static client, executor and receivers as they are.
        if(IMAppPreferences.getInstance(mContext).getMqttServiceStart()){
            // NOT TO DO ANYTHING
            return;
        }

        MqttManagerService.MQTTSERVICEISSTOPPING.set(true);

        unRegisterIMServiceAllReceiver();

        imManager = null;
        // shutdownNow makes doStart and submitConnectMqttTask refuse new work and tries to
        // interrupt a running task.
        executor.shutdownNow();
        // Timers are cancelled before the 300 ms pause, so no ping or upload alarm starts new work
        // during the slower shutdown on the stopRunnable thread.
        cancelAllTimeTask(mContext);

        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        new Thread(stopRunnable).start();
    }

}
