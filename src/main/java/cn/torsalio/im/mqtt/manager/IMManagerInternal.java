/*
 * Synchronises stored IM messages over HTTP before the MQTT connection is opened, and sends single
 * messages over HTTP. queryTopicAndMessage starts a round: it broadcasts messages already in the
 * database, then fetches the topic list, which leads to queryMessage. queryMessage starts one
 * paged fetch per topic, and handleFetchPacket and currentFetchPacketCompleted drive each fetch to
 * its end. The static latch and the two counters are shared by every handler. They let the last
 * finished fetch either connect MQTT (or subscribe) or schedule a retry ping, and they keep a new
 * round from starting until the current one has ended.
 */
package cn.torsalio.im.mqtt.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import cn.torsalio.im.db.IMDAOManager;
import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.http.IMBaseHttpException;
import cn.torsalio.im.http.IMRequestHandler;
import cn.torsalio.im.http.api.IMAPI;
import cn.torsalio.im.mqtt.impl.MqttTopic;
import cn.torsalio.im.preferences.IMAccountPreferences;
import cn.torsalio.im.preferences.IMAppPreferences;
import cn.torsalio.im.protocols.model.FetchPacket;
import cn.torsalio.im.protocols.model.KickOrder;
import cn.torsalio.im.protocols.model.ProcPacket;
import cn.torsalio.im.protocols.model.Topic;
import cn.torsalio.im.utils.IMLocalMessageIds;
import cn.torsalio.im.utils.IMLogUtils;
import cn.torsalio.im.utils.IMNetworkUtils;
import cn.torsalio.im.utils.IMThreadManager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class IMManagerInternal {
    /**
     * Both fields are static, so every caller shares the one instance and the one service it
     * wraps.
     */
    private static IMManagerInternal imManager = null;
    private static MqttManagerService mqttService = null;

    /**
     * It starts at count 0, so the first await in queryTopicAndMessage passes at once. Each round
     * then replaces it with a count of 1, and every path that ends a round counts it down exactly
     * once through the getCount guard.
     */
    static CountDownLatch countDownLatch = new CountDownLatch(0);
    /**
     * Both counters are set to the number of topics fetched in a round. A finished fetch lowers
     * both, while a failed fetch lowers only reqCompleteTopicSize. So reqSuccesTopicSize reaches
     * zero only when every fetch succeeded. Example with 3 topics and one failure: after all three
     * return, complete is 0 but success is 1.
     */
    static AtomicInteger reqCompleteTopicSize = new AtomicInteger(0);
    static AtomicInteger reqSuccesTopicSize = new AtomicInteger(0);

    private IMManagerInternal(MqttManagerService mqttSer) {
        mqttService = mqttSer;
    }

    /**
     * Returns null for a null service. Otherwise it builds a new instance whenever none exists or
     * a different service is passed, and that replaces the shared static service for all existing
     * callers too.
     */
    static IMManagerInternal getInstance(MqttManagerService mqttSer) {
        synchronized (IMManagerInternal.class) {
            if (mqttSer == null) {
                IMLogUtils.e(getTAG(), "********  getInstance():  mqttService=null    *********** ");
                return null;
            }
            if (imManager == null || mqttService != mqttSer) {
                synchronized (IMManagerInternal.class) {
                    if (imManager == null || mqttService != mqttSer) {
                        imManager = new IMManagerInternal(mqttSer);
                    }
                }
            }
        }
        return imManager;
    }

    private static String getTAG() {
        return IMManagerInternal.class.getSimpleName();
    }

    /**
     * A failure to start MQTT is only printed, and the round is still released afterwards.
     */
    private void doConnectionMQTT(Context context) {
        try {
            mqttService.doStart(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The count check keeps a second release in the same round from doing anything, since the
        // latch is created with a count of 1.
        if (countDownLatch != null && countDownLatch.getCount() > 0) {
            countDownLatch.countDown();
        }
    }

    /**
     * Both counters are set before any request starts, so replies that arrive early count against
     * the full total. With no stored topics, nothing is fetched and MQTT is connected directly.
     */
    synchronized private <T> void queryMessage(final Context context) {
        List<Topic> topicList = IMAccountPreferences.getInstance(context).getDBTopics();
        if (topicList != null && topicList.size() >= 1) {
            reqCompleteTopicSize.set(topicList.size());
            reqSuccesTopicSize.set(topicList.size());
            IMLogUtils.d(getTAG(), "\n**************queryMessage() reqCompleteTopicSize=" + reqCompleteTopicSize.get() + ",reqSuccesTopicSize=" + reqSuccesTopicSize.get() + "****************\n");
            for (Topic mTopic : topicList) {
                String topicStr = mTopic.getTopic();

                int period = IMAccountPreferences.getInstance(context).getDBTopicPeriod(topicStr);

                long seq = IMAccountPreferences.getInstance(context).getDBTopicSeq(topicStr);
                // Both values must be known (not -1) to resume. Period 2 and seq 15 give a fetch
                // from "2-15"; otherwise the fetch uses "" for the start. The upper bound is
                // always "", and the handler is a plain fetch, neither a subscription follow-up
                // nor a gap fetch.
                if (period != -1 && seq != -1) {
                    //已经同步过topic
                    IMAPI.fetchMessage(context, topicStr, period + "-" + seq, "", new QueryMsgRequestHandler(context, topicStr, "", false, null, false, null));
                } else {
                    IMAPI.fetchMessage(context, topicStr, "", "", new QueryMsgRequestHandler(context, topicStr, "", false, null, false, null));
                }
            }
        } else {
            doConnectionMQTT(context);
        }
    }

    /**
     * Fetches one gap for one topic with the caller's handler. The counters are reset to 1, so
     * this single fetch decides whether MQTT connects or a retry is scheduled.
     */
    synchronized <T> void queryLoseMessages(final Context context, String topicStr, String periodSeq, final String current_period_seq, IMRequestHandler<T> handler) {
        reqCompleteTopicSize.set(1);
        reqSuccesTopicSize.set(1);
        IMLogUtils.d(getTAG(), "\n**************getLoseMessages() reqCompleteTopicSize=" + reqCompleteTopicSize.get() + ",reqSuccesTopicSize=" + reqSuccesTopicSize.get() + "****************\n");
        IMAPI.fetchMessage(context, topicStr, periodSeq, current_period_seq, handler);

    }

    /**
     * Blocks the calling thread until the previous round has released the latch. An interrupt is
     * only printed and the round goes ahead anyway.
     */
    void queryTopicAndMessage(final Context context) {
        IMLogUtils.d(getTAG(), "*************queryTopicAndMessage   countDownLatch.value=" + countDownLatch.getCount());
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The new latch must be in place before any handler can finish, because each end-of-round
        // path counts down this field.
        countDownLatch = new CountDownLatch(1);
        boolean hasConnectivity = IMNetworkUtils.isNetworkAvailable(context);
        // Without a network, the retry state is reset (pingCount 0, multiplier 1) and a ping is
        // scheduled. The latch is released so that the next round is not blocked.
        if (!hasConnectivity) {
            MqttManagerService.changeMqttStatusNow(context, ConnectionStatus.NOTCONNECTED_NOINTERNET, "Waiting for useful network connection");
            MqttManagerService.isMqttConnecting.set(false);
            MqttManagerService.pingCount.set(0);
            MqttManagerService.mqtt_keep_connection_multiple.set(1);
            IMManagerUtils.scheduleNextPing(context);
            if (countDownLatch != null && countDownLatch.getCount() > 0) {
                countDownLatch.countDown();
            }
            return;
        }
        MqttManagerService.changeMqttStatusNow(context, ConnectionStatus.PREPARE_CONNECT, "had start query topic and message, bofore to connect mqtt");

        // Messages already in the database, selected using the account's create time, are
        // broadcast before any network fetch.
        List<IMMessageEntity> imMessageEntityList = IMDAOManager.getManagerInstance(context).selectMessage(IMAccountPreferences.getInstance(context).getCreateTime());
        broadcastFetchPacket(context, imMessageEntityList);
        IMAPI.getTopics(context, new QueryTopicRequestHandler(context));

    }

    /**
     * Groups messages by "bizSys_bizType" and broadcasts each group once. For example, entries
     * (a,x), (a,x), (b,y) give two broadcasts, with 2 and 1 entries. Order within a group follows
     * the input, but the order between groups follows the HashMap. A null or empty list sends
     * nothing.
     */
    void broadcastFetchPacket(final Context context, final List<IMMessageEntity> messageEntityList) {
        if (messageEntityList == null || messageEntityList.size() < 1) return;
        Map<String, List<IMMessageEntity>> imMessageEntityMaps = new HashMap<String, List<IMMessageEntity>>();
        for (IMMessageEntity imMessageEntity : messageEntityList) {
            List<IMMessageEntity> imMessageEntities = imMessageEntityMaps.get(imMessageEntity.getBizSys() + "_" + imMessageEntity.getBizType());
            if (imMessageEntities == null) {
                imMessageEntities = new ArrayList<IMMessageEntity>();
                imMessageEntityMaps.put(imMessageEntity.getBizSys() + "_" + imMessageEntity.getBizType(), imMessageEntities);
            }
            imMessageEntities.add(imMessageEntity);
        }
        Collection<List<IMMessageEntity>> temps = imMessageEntityMaps.values();
        for (List<IMMessageEntity> temp : temps) {
            IMManagerUtils.broadcastToPushMessage(context, temp);
        }
    }

    /**
     * Handles the topic-list reply that starts the per-topic fetches, or ends the round with a
     * retry when the request fails.
     */
    class QueryTopicRequestHandler extends IMRequestHandler<List<Topic>> {
        Context mContext = null;

        public QueryTopicRequestHandler(Context context) {
            mContext = context;
        }

        @Override
        public void onSuccess(List<Topic> TopicList) {
            IMLogUtils.d(getTAG(), "QueryTopicRequestHandler  TopicList.size=" + (TopicList != null ? TopicList.size() : "null"));
            // On a null list nothing is stored, and queryMessage runs on the topics saved earlier.
            if (TopicList != null) {
                IMAccountPreferences.getInstance(mContext).setTopics(TopicList);
                IMAccountPreferences.getInstance(mContext).setDBTopics(TopicList);
            }
            // queryMessage is synchronized and sends one request per topic, so it runs on a worker
            // thread rather than in the HTTP callback.
            IMThreadManager.getInstance().start(new Runnable() {
                public void run() {
                    queryMessage(mContext);
                }
            });
        }

        @Override
        public void onFailure(final String errorCode, final String errorMsg) {
            IMBaseHttpException.handleException(mContext, errorCode, errorMsg);
            MqttManagerService.changeMqttStatusNow(mContext, ConnectionStatus.NOTCONNECTED_HTTP_REQUEST_ERROR, " http request fail ");
            IMLogUtils.d(getTAG(), " QueryTopicRequestHandler  onFailure  ");
            MqttManagerService.isMqttConnecting.set(false);
            // Every fourth failure since pingCount was last zero resets it and doubles the
            // keep-connection multiplier, for example 1 to 2, then 4.
            if (MqttManagerService.pingCount.incrementAndGet() > 3) {
                MqttManagerService.pingCount.set(0);
                MqttManagerService.mqtt_keep_connection_multiple.set(MqttManagerService.mqtt_keep_connection_multiple.get() * 2);
            }
            IMManagerUtils.scheduleNextPing(mContext);
            if (countDownLatch != null && countDownLatch.getCount() > 0) {
                countDownLatch.countDown();
            }
        }
    }

    /**
     * Runs once per finished topic fetch. For a gap fetch, it first handles the packet that
     * exposed the gap. It then updates the counters and decides whether to connect, subscribe or
     * schedule a retry.
     */
    void currentFetchPacketCompleted(Context context, QueryMsgRequestHandler queryMsgRequestHandler) {
        //处理消息
        if (queryMsgRequestHandler.isLoseMsg) {
            String bizSysStr = "";
            String bizTypeStr = "";
            ProcPacket mpProcPacket = null;
            mpProcPacket = queryMsgRequestHandler.proPacket;
            try {
                bizSysStr = mpProcPacket.getBizSys();
                bizTypeStr = mpProcPacket.getBizType();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // current_period_seq must hold "period-seq". For example, "3-42" gives period 3 and
            // seq 42, which become the stored resume point.
            String[] current_period_seq = queryMsgRequestHandler.current_period_seq.split("-");
            int period_int = Integer.valueOf(current_period_seq[0]).intValue();
            long seq_int = Long.valueOf(current_period_seq[1]).longValue();
            // For system packets the resume point is stored under the handler's topic, before the
            // subscribe, unsubscribe or kick action runs.
            if ("im-sys".equals(bizSysStr)) {
                IMAccountPreferences.getInstance(mqttService).setDBTopicPeriod(queryMsgRequestHandler.currentTopic, period_int);
                IMAccountPreferences.getInstance(mqttService).setDBTopicSeq(queryMsgRequestHandler.currentTopic, seq_int);
                if ("subAdd".equals(bizTypeStr)) {
                    MqttCallback.handleSubscribeTopicsMsg(mqttService, mpProcPacket);
                } else if ("subCancel".equals(bizTypeStr)) {
                    MqttCallback.handleUnsubscribeTopicsMsg(mqttService, mpProcPacket);
                } else if ("kick".equals(bizTypeStr)) {
                    // A kick returns before the counters are lowered, so this round neither
                    // connects nor schedules a retry from here.
                    IMManagerUtils.kickOff(mqttService, mqttService, mpProcPacket);
                    return;
                }
            } else {
                // The packet is stored only when it has a topic, a period of at least 0 and a seq
                // above 0. Its resume point is saved only if the insert succeeded.
                if (mpProcPacket.getTopic() != null && mpProcPacket.getPeriod() >= 0 && mpProcPacket.getSeq() > 0) {
                    IMMessageEntity messageEntity = mpProcPacket.changeToMessageEntity();
                    IMLogUtils.d(getTAG(), "messageEntity：" + messageEntity);
                    boolean isSave = IMDAOManager.getManagerInstance(mqttService).saveMessage(mqttService, messageEntity);
                    if (isSave) {
                        IMAccountPreferences.getInstance(mqttService).setDBTopicPeriod(mpProcPacket.getTopic(), period_int);
                        IMAccountPreferences.getInstance(mqttService).setDBTopicSeq(mpProcPacket.getTopic(), seq_int);
                        List<IMMessageEntity> imMessageEntities = new ArrayList<IMMessageEntity>();
                        IMMessageEntity imMessageEntity = IMDAOManager.getManagerInstance(mqttService).selectMessageByMuuid(messageEntity.getMuuid());
                        if (imMessageEntity != null) {
                            imMessageEntities.add(imMessageEntity);
                            IMManagerUtils.broadcastToPushMessage(mqttService, imMessageEntities);
                        } else {
                            IMLogUtils.e(getTAG(), "数据库查询消息失败：imMessageEntity：" + imMessageEntity + ",messageEntity:" + messageEntity);
                        }
                        if (mpProcPacket.getTopic() != null && mpProcPacket.getPeriod() >= 0 && mpProcPacket.getSeq() > 0) {
                            // Message code 1 passes the packet's topic, period and seq as Topic
                            // JSON to the service's topicTimeHandler.
                            Message msg = new Message();
                            msg.what = 1;
                            Bundle data = new Bundle();
                            data.putString("TOPIC", JSON.toJSONString(new Topic(mpProcPacket.getTopic(), mpProcPacket.getPeriod(), mpProcPacket.getSeq())));
                            msg.setData(data);
                            mqttService.topicTimeHandler.sendMessage(msg);
                        }
                    } else {
                        IMLogUtils.e(getTAG(), "消息入库失败，可能消息已经存在，注意查看具体log messageEntity：" + messageEntity);
                    }
                }
            }
        }

        // Both counters drop only here, on a completed fetch; failures lower only the first one.
        reqCompleteTopicSize.decrementAndGet();
        reqSuccesTopicSize.decrementAndGet();
        IMLogUtils.d(getTAG(), "\n************** handleFetchPacket reqCompleteTopicSize=" + reqCompleteTopicSize.get() + ",reqSuccesTopicSize=" + reqSuccesTopicSize.get() + "****************\n");
        // Success reaching 0 means every fetch in the round succeeded. A subscription follow-up
        // then subscribes to its topics; otherwise MQTT is connected.
        if (reqSuccesTopicSize.get() < 1) {
            if (queryMsgRequestHandler.isAddSub) {
                subscribeToTopics(context, queryMsgRequestHandler.topicPackets);
            } else {
                doConnectionMQTT(context);
            }
        } else if (reqCompleteTopicSize.get() < 1) {
            //所有请求都已经完成
            MqttManagerService.isMqttConnecting.set(false);
            // Some fetch failed, and this was the last one to end. The multiplier grows by one
            // every fourth time, for example 1, 2, 3, and the latch is released after the ping is
            // scheduled.
            if (MqttManagerService.pingCount.incrementAndGet() > 3) {
                MqttManagerService.pingCount.set(0);
                MqttManagerService.mqtt_keep_connection_multiple.incrementAndGet();
            }
            IMManagerUtils.scheduleNextPing(context);
            if (countDownLatch != null && countDownLatch.getCount() > 0) {
                countDownLatch.countDown();
            }
        }
    }

    /**
     * Processes one page on a worker thread. A null page, or an empty page, ends this topic's
     * fetch. Otherwise the page is saved and broadcast, and then the next page is requested or the
     * fetch is completed.
     */
    void handleFetchPacket(final Context context, final FetchPacket result, final QueryMsgRequestHandler queryMsgRequestHandler) {
        IMThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    //此问题危险，请即可查看log，告知server同事，排查问题，result==null
                    IMLogUtils.e(getTAG(), "此问题危险，请即可查看log，告知server同事，排查问题，result==null ");
                    currentFetchPacketCompleted(context, queryMsgRequestHandler);
                    return;
                }
                List<ProcPacket> mpProcPackets = result.getProcPackets();
                if (mpProcPackets != null && mpProcPackets.size() > 0) {
                    String bizSysStr = "";
                    String bizTypeStr = "";
                    // The last packet in the page gives the topic, period and seq used both as the
                    // stored resume point and as the start of the next page request.
                    ProcPacket leaveProPacket = mpProcPackets.get(mpProcPackets.size() - 1);
                    ProcPacket mpProcPacket = null;
                    boolean is_contain_kick_msg = false;
                    int period = leaveProPacket.getPeriod();
                    long seq = leaveProPacket.getSeq();
                    String topicStr = leaveProPacket.getTopic();
                    List<IMMessageEntity> imMessageEntities = new ArrayList<IMMessageEntity>();
                    for (ProcPacket tempMpProcPacket : mpProcPackets) {
                        bizSysStr = tempMpProcPacket.getBizSys();
                        // Only non-system packets are turned into entities. Each one gets a local
                        // message id generated from the account id if it has none.
                        if (!"im-sys".equals(bizSysStr)) {
                            String localMid = tempMpProcPacket.getLocalMid() == null ? "" : tempMpProcPacket.getLocalMid();
                            if (TextUtils.isEmpty(localMid)) {
                                localMid = IMLocalMessageIds.generateLocalMessageId(IMAppPreferences.getInstance(context).getAccountId());
                                tempMpProcPacket.setLocalMid(localMid);
                            }
                            IMMessageEntity imMessageEntity = tempMpProcPacket.changeToMessageEntity();
                            imMessageEntities.add(imMessageEntity);
                        } else if (queryMsgRequestHandler.isLoseMsg) {
                            bizTypeStr = tempMpProcPacket.getBizType();
                            if (!"kick".equals(bizTypeStr)) {
                                continue;
                            }
                            KickOrder kickOrder = null;
                            kickOrder = JSON.parseObject(tempMpProcPacket.getPayload(), KickOrder.class);

                            if (kickOrder != null) {
                                String clientId = IMAppPreferences.getInstance(context).getClientId();
                                if (kickOrder.getClientId().equalsIgnoreCase(clientId)) { //判断kickOrder 的 clientId 和 当前的clientId 一致，否则不做处理
                                    mpProcPacket = tempMpProcPacket;
                                    is_contain_kick_msg = true;
                                    break;
                                }
                            }
                        }
                    }
                    // The resume point is stored and the newly inserted messages are broadcast
                    // even when a kick was found, because that check only comes afterwards.
                    List<IMMessageEntity> insertImMessageEntityList = IMDAOManager.getManagerInstance(context).clearRepeatMessagesAndSaveDb(context, imMessageEntities);
                    IMAccountPreferences.getInstance(context).setDBTopicPeriod(topicStr, period);
                    IMAccountPreferences.getInstance(context).setDBTopicSeq(topicStr, seq);
                    broadcastFetchPacket(context, insertImMessageEntityList);
                    // After a kick the fetch is not completed, so the counters keep their values
                    // for this round.
                    if (is_contain_kick_msg) {
                        IMManagerUtils.kickOff(context, mqttService, mpProcPacket);
                        return;
                    }

                    // A page that is not the last requests the next one with the same handler. The
                    // upper bound carries over, so a gap fetch stays inside its gap.
                    if (result.isFetchOver()) {
                        currentFetchPacketCompleted(context, queryMsgRequestHandler);
                    } else {
                        //继续查询当前topic 所有消息
                        IMAPI.fetchMessage(context, topicStr, period + "-" + seq, queryMsgRequestHandler.current_period_seq, queryMsgRequestHandler);
                    }

                } else {
                    // An empty page always completes the fetch, even when the server does not mark
                    // it as the last one, so the round cannot stall.
                    if (result.isFetchOver()) {
                        currentFetchPacketCompleted(context, queryMsgRequestHandler);
                    } else {
                        IMLogUtils.e(getTAG(), "此问题危险，请即可查看log，告知server同事，排查问题，result.isFetchOver() = " + result.isFetchOver() + ",but procPacket is empty");
                        currentFetchPacketCompleted(context, queryMsgRequestHandler);
                    }
                }
            }
        });


    }

    /**
     * Converts the topics into MQTT topics and hands them to the service to subscribe.
     */
    void subscribeToTopics(final Context context, List<Topic> topics) {
        List<MqttTopic> mqttTopics = IMManagerUtils.changeToMqttTopic(topics);
        mqttService.subscribeToTopics(context, mqttTopics);
    }

    /**
     * Holds the state of one topic's paged fetch, reused for every page request of that topic.
     */
    class QueryMsgRequestHandler extends IMRequestHandler<FetchPacket> {
        Context mContext = null;
        String currentTopic;
        /**
         * This is the upper bound of the fetch in "period-seq" form. It is empty for normal
         * fetches and required for a gap fetch, where currentFetchPacketCompleted splits it.
         */
        String current_period_seq = "";
        /**
         * When set, a fully successful round subscribes to topicPackets instead of connecting
         * MQTT.
         */
        boolean isAddSub = false;
        List<Topic> topicPackets = null;
        /**
         * Marks a gap fetch. proPacket is the packet handled after the gap has been filled.
         */
        boolean isLoseMsg = false;
        ProcPacket proPacket = null;

        public QueryMsgRequestHandler(Context context, String currentTopic, String current_period_seq, boolean isAddSub, List<Topic> topicPackets, boolean isLoseMsg, ProcPacket proPacket) {
            mContext = context;
            this.currentTopic = currentTopic;
            this.current_period_seq = current_period_seq;
            this.isAddSub = isAddSub;
            this.topicPackets = topicPackets;
            this.isLoseMsg = isLoseMsg;
            this.proPacket = proPacket;
        }

        @Override
        public void onSuccess(FetchPacket result) {
            // A null result is passed on too, so it is logged and completes this fetch.
            if (result != null) {
                IMLogUtils.d(getTAG(), "QueryMsgRequestHandler onSuccess ");
                handleFetchPacket(mContext, result, QueryMsgRequestHandler.this);
            } else {
                handleFetchPacket(mContext, null, QueryMsgRequestHandler.this);
            }
        }

        @Override
        public void onFailure(final String errorCode, final String errorMsg) {
            IMBaseHttpException.handleException(mContext, errorCode, errorMsg);
            MqttManagerService.changeMqttStatusNow(mContext, ConnectionStatus.NOTCONNECTED_HTTP_REQUEST_ERROR, " http request fail ");
            if (!IMNetworkUtils.isNetworkAvailable(mContext)) {
                MqttManagerService.changeMqttStatusNow(mContext, ConnectionStatus.NOTCONNECTED_NOINTERNET, "Waiting for useful network connection");
            }
            // Only the completion counter drops, so the success counter stays above zero. The
            // round then ends in a retry rather than a connect.
            reqCompleteTopicSize.decrementAndGet();
            IMLogUtils.d(getTAG(), "QueryMsgRequestHandler  onFailure reqCompleteTopicSize=" + reqCompleteTopicSize.get() + ",reqSuccesTopicSize=" + reqSuccesTopicSize.get() + "****************\n");
            //所有请求都已经完成
            if (reqCompleteTopicSize.get() < 1) {
                MqttManagerService.isMqttConnecting.set(false);
                if (MqttManagerService.pingCount.incrementAndGet() > 3) {
                    MqttManagerService.pingCount.set(0);
                    MqttManagerService.mqtt_keep_connection_multiple.set(MqttManagerService.mqtt_keep_connection_multiple.get() * 2);
                }
                IMManagerUtils.scheduleNextPing(mContext);
                if (countDownLatch != null && countDownLatch.getCount() > 0) {
                    countDownLatch.countDown();
                }
            }
        }
    }

    /**
     * Saves the message locally before sending, so it exists in the database during the request. A
     * reply updates it, and a failure deletes it by its local message id.
     */
    public static <T> void sendMessageByHttp(final Context context, final IMMessageEntity messageEntity, final IMRequestHandler<T> requestHandler) {
        IMLogUtils.d(getTAG(), "sendMessageByHttp before save  messageEntity:" + messageEntity);
        IMDAOManager.getManagerInstance(context).saveMessage(context, messageEntity);
        IMAPI.sendMessage(context, messageEntity.changeToProcPacket(), new IMRequestHandler<IMMessageEntity>() {

            @Override
            public void onSuccess(IMMessageEntity result) {
                // The caller is told of success before the stored copy is updated from the
                // server's entity. The result is passed through an unchecked cast to T.
                requestHandler.onSuccess((T) result);
                if (result != null)
                {
                    IMLogUtils.d(getTAG(), "sendMessageByHttp success to update messageEntity:" + result);
                    IMDAOManager.getManagerInstance(context).updateMessageOne(context, result);
                }

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                IMLogUtils.d(getTAG(), "sendMessageByHttp onFailure to delete messageEntity:" + String.valueOf(messageEntity));
                // The caller is told of the failure first, and then the locally saved copy is
                // removed.
                requestHandler.onFailure(errorCode, errorMsg);
                //消息发送失败，删除本地存储的消息
                IMDAOManager.getManagerInstance(context).deleteMessageByLocalMid(messageEntity.getLocalMid());
            }
        });
    }
}
