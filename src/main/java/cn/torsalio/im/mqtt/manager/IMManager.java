/*
 * Singleton front end of an MQTT-based messaging client. It keeps per-business message listeners
 * and one connection-status listener, and relays local broadcasts to them. Callers add listeners
 * first, then call register, which builds an IntentFilter from the listener keys. The message
 * receiver parses the broadcast's JSON array into IMMessageEntity objects and passes the list to
 * the matching listeners. Outgoing sends are gated on the stored service-started flag and queued
 * on a static single-thread executor, so they run one at a time in submission order.
 */
package cn.torsalio.im.mqtt.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.torsalio.im.db.IMDAOManager;
import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.http.IMRequestHandler;
import cn.torsalio.im.preferences.IMAccountPreferences;
import cn.torsalio.im.preferences.IMAppPreferences;
import cn.torsalio.im.utils.IMLocalMessageIds;
import cn.torsalio.im.utils.IMLogUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMManager {
    /**
     * Application context of the current instance; getInstance compares it with the caller's to
     * decide whether to rebuild the singleton.
     */
    private static Context mContext;
    private static IMManager instance = null;
    private IMConnectStatusListener statusListener;
    /**
     * Each key is the received-message action joined by underscores with bizSystem and bizType, or
     * with bizAllMessageAction for the catch-all listener, and each key also serves as a broadcast
     * action in register. A second put with the same key replaces the earlier listener.
     */
    Map<String, IMMessageListener> msgListeners = new HashMap();
    /**
     * Static and replaced whenever a new instance is built; its single thread means queued sends
     * never overlap.
     */
    static ExecutorService executorService;
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String bizSystem = intent.getStringExtra("bizSystem");
            String bizType = intent.getStringExtra("bizType");
            String listMessage = intent.getStringExtra("bizMessageArray");

            // The bizMessageArray extra holds a JSON array, parsed into entities once and shared
            // by both listeners below.
            List listMessageEntities = JSON.parseArray(listMessage, IMMessageEntity.class);
            // Rebuilds the key that addMessageListener stored; for example, with bizSystem order
            // and bizType chat the key ends in _order_chat.
            IMMessageListener msgListener01 = IMManager.this.msgListeners.get(IMConstants.getMqttMsgReceivedIntent(context) + "_" + bizSystem + "_" + bizType);
            if (msgListener01 != null) {
                IMLogUtils.d(IMManager.getTAG(), "bizSystem bizType onReceiveMessages to client :listMessageEntities size = " + listMessageEntities.size());
                msgListener01.onReceiveMessages(listMessageEntities);
            }
            // The catch-all listener gets the same list as well, so one broadcast can reach two
            // listeners.
            IMMessageListener msgListener02 = IMManager.this.msgListeners.get(IMConstants.getMqttMsgReceivedIntent(context) + "_" + "bizAllMessageAction");
            if (msgListener02 != null) {
                IMLogUtils.d(IMManager.getTAG(), "all onReceiveMessages to client :listMessageEntities size = " + listMessageEntities.size());
                msgListener02.onReceiveMessages(listMessageEntities);
            }
        }
    };

    BroadcastReceiver connectStatusReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            // The STATUS_CODE int is used as an index into ConnectionStatus's declared constants,
            // so the sender must put an ordinal within that range.
            ConnectionStatus connectionStatus = ConnectionStatus.class.getEnumConstants()[data.getInt("cn.torsalio.im.key.STATUS_CODE")];

            String statusMsg = data.getString("cn.torsalio.im.key.STATUS_MSG");
            IMLogUtils.d(IMManager.getTAG(), "IMManager.this:" + IMManager.this + "\n connectionStatus -> " + connectionStatus.toString() + ",  statusMsg=" + statusMsg);
            // Status broadcasts that arrive while no listener is set are only logged.
            if (statusListener != null)
                IMManager.this.statusListener.handleConnectStatus(connectionStatus, statusMsg);
        }
    };

    private IMManager() {
    }

    /**
     * Creates a fresh executor on every construction, replacing the static one for all later
     * sends.
     */
    private IMManager(Context context) {
        mContext = context.getApplicationContext();
        executorService = Executors.newSingleThreadExecutor();
    }

    public static synchronized IMManager getInstance(Context context) {
        // A different application context discards the old singleton, so the next block builds a
        // new instance and a new executor.
        if (context.getApplicationContext() != mContext) {
            instance = null;
            mContext = null;
        }
        if (instance == null) {
            instance = new IMManager(context);
            // The log directory is named after the package and is set only when a new instance is
            // made.
            IMLogUtils.setAppLogDirName(context, context.getPackageName());
        }

        return instance;
    }

    private static String getTAG() {
        return IMManager.class.getSimpleName();
    }

    public void addAllMessageListener(Context context, IMMessageListener listener) {
        this.msgListeners.put(IMConstants.getMqttMsgReceivedIntent(context) + "_" + "bizAllMessageAction", listener);
    }

    public void addConnectStatusListener(Context context, IMConnectStatusListener connectStatusListener) {
        // Only one status listener is kept, so a later call replaces the earlier one; the context
        // argument is not used.
        this.statusListener = connectStatusListener;
    }

    public void addMessageListener(Context context, String bizSystem, String bizType, IMMessageListener listener) {
        this.msgListeners.put(IMConstants.getMqttMsgReceivedIntent(context) + "_" + bizSystem + "_" + bizType, listener);
    }

    public synchronized void clearMessageCache(Context context) {
        // Clears local data through IMDAOManager; unlike sending, this is not gated on the
        // service-started flag.
        IMDAOManager.getManagerInstance(context).clearLocalData();
    }

    public synchronized void register(Context context) {
        // A null process name skips the check below and registers normally.
        String processName = IMManagerUtils.getProcessName(context, android.os.Process.myPid());
        // The push service process does not listen for client broadcasts
        if ((processName != null) && (processName.contains(":MqttPushService"))) {
            return;
        }
        IMLogUtils.d(getTAG(), " IMManager : " + this);
        IMLogUtils.d(getTAG(), "============= register(Context context) IMManagerListener  ============== ");
        try {
            // The filter holds only the keys present now, so listeners added after register get no
            // broadcasts until register runs again.
            IntentFilter intentFilter = new IntentFilter();
            for (String key : this.msgListeners.keySet()) {
                intentFilter.addAction(key);
            }

            LocalBroadcastManager.getInstance(context).registerReceiver(this.msgReceiver, intentFilter);
            LocalBroadcastManager.getInstance(context).registerReceiver(this.connectStatusReceiver, new IntentFilter(IMConstants.getActionMqttConnectionStatus(context)));
        } catch (Exception e) {
            IMLogUtils.e(getTAG(), "============= register(Context context) IMManagerListener   fail  ============== ");
            e.printStackTrace();
        }
    }

    public synchronized <T> void sendMessageByHttp(final Context context, final IMMessageEntity messageEntity, final IMRequestHandler<T> requestHandler) {
        // When the service flag is off, the request is dropped without calling requestHandler.
        if (!(IMAppPreferences.getInstance(context).getMqttServiceStart())) {
            IMLogUtils.e(getTAG(), "************** 消息服务停止状态，不能进行消息相关操作 ****************");
            return;
        }

        try {
            // If the executor is shut down or terminated, nothing is queued and the send is
            // skipped without a log.
            if ((executorService != null) && (!(executorService.isShutdown()))
                    && (!(executorService.isTerminated()))) {
                executorService.execute(new Runnable() {
                    public void run() {
                        // Connection parameters are checked on the worker thread, just before the
                        // send.
                        if (IMSDK.checkMqttConnectParamters(context)) {
                            // A missing local id is generated from the sender field; the entity is
                            // changed in place, so sending the same object again reuses that id.
                            if (TextUtils.isEmpty(messageEntity.getLocalMid())) {
                                messageEntity.setLocalMid(IMLocalMessageIds.generateLocalMessageId(messageEntity.getFrom()));
                            }
                            // A local time of 0 or below counts as unset and is replaced with the
                            // current wall-clock millis.
                            if (messageEntity.getLocalTime() < 1L) {
                                messageEntity.setLocalTime(System.currentTimeMillis());
                            }
                            IMManagerInternal.sendMessageByHttp(context, messageEntity, requestHandler);
                        } else {
                            IMLogUtils.e(IMManager.getTAG(), "************** 服务启动参数不正确，请重新启动服务！  ****************");
                        }
                    }
                });
            }
        } catch (Exception e) {
            IMLogUtils.e(getTAG(), "************** sendMessageByHttp() fail  ****************");
            e.printStackTrace();
        }
    }

    /**
     * Package-private; unlike sendMessageByHttp, it does not check the executor's state before
     * queuing.
     */
    synchronized void sendMessageByMqtt(final Context context, final IMMessageEntity messageEntity) {
        if (!(IMAppPreferences.getInstance(context).getMqttServiceStart())) {
            IMLogUtils.e(getTAG(), "************** 消息服务停止状态，不能进行消息相关操作 ****************");
            return;
        }

        try {
            executorService.execute(new Runnable() {
                public void run() {
                    // Checked again at run time because the service may be stopped while the task
                    // waits in the queue.
                    if (!(IMAppPreferences.getInstance(context).getMqttServiceStart())) {
                        IMLogUtils.e(IMManager.getTAG(), "************** 消息服务停止状态，不能进行消息相关操作 ****************");
                        return;
                    }

                    IMManagerUtils.sendMessageByMqtt(context, messageEntity);
                }
            });
        } catch (Exception e) {
            IMLogUtils.e(getTAG(), "************** sendMessageByMqtt() fail  ****************");
            e.printStackTrace();
        }
    }

    public synchronized void setLastMessageTimeByCreateTime(Context context, long time) {
        if (!(IMAppPreferences.getInstance(context).getMqttServiceStart())) {
            IMLogUtils.e(getTAG(), "************** 消息服务停止状态，不能进行消息相关操作 ****************");
            return;
        }
        // Stores the time as the account's create time, but only while the service is started.
        IMAccountPreferences.getInstance(context).setCreateTime(time);
    }

    public synchronized void unRegister(Context context) {
        try {
            IMLogUtils.d(getTAG(), " IMManager : " + this);
            IMLogUtils.d(getTAG(), " ================ unRegister(Context context) IMManagerListener =============");

            LocalBroadcastManager.getInstance(context).unregisterReceiver(this.msgReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this.connectStatusReceiver);
            // All listener keys are cleared, so they must be added again before the next register.
            this.msgListeners.clear();
        } catch (Exception e) {
            IMLogUtils.d(getTAG(), " ================ unRegister(Context context) IMManagerListener fail  ============= ");
            e.printStackTrace();
        }
    }

    public synchronized void unRegisterConnectStatusListener(Context context) {
        try {
            IMLogUtils.d(getTAG(), " IMManager : " + this);
            IMLogUtils.d(getTAG(), " ================ unRegister(Context context) unRegisterConnectStatusListener =============");

            // Only the status receiver is detached; the statusListener field stays set.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this.connectStatusReceiver);
            this.msgListeners.remove(this.connectStatusReceiver);
        } catch (Exception e) {
            IMLogUtils.d(getTAG(), " ================ unRegister(Context context) unRegisterConnectStatusListener fail  ============= ");
            e.printStackTrace();
        }
    }

    public synchronized void unRegisterMessageListener(Context context) {
        try {
            IMLogUtils.d(getTAG(), " IMManager : " + this);
            IMLogUtils.d(getTAG(), " ================ unRegister(Context context) unRegisterMessageListener =============");

            // Only the message receiver is detached here; the status receiver stays registered.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this.msgReceiver);
            this.msgListeners.remove(this.msgReceiver);
        } catch (Exception e) {
            IMLogUtils.d(getTAG(), " ================ unRegister(Context context) unRegisterMessageListener fail  ============= ");
            e.printStackTrace();
        }
    }
}
