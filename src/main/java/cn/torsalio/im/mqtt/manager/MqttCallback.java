/*
 * Handles MQTT callbacks for the IM service. Each arriving message goes to one worker thread, is
 * parsed from JSON into a ProcPacket and is checked against per-topic period/seq watermarks kept
 * in IMAccountPreferences. It then either triggers a gap query, runs a system command (subscribe,
 * unsubscribe, kick) or is saved and broadcast. A lost connection updates the service status and
 * reconnects only when a network is available. The static service reference set in the constructor
 * is shared with the static subscribe and unsubscribe handlers, so an instance must exist before
 * they run.
 */
package cn.torsalio.im.mqtt.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.torsalio.im.db.IMDAOManager;
import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.http.api.IMAPI;
import cn.torsalio.im.mqtt.impl.MqttException;
import cn.torsalio.im.mqtt.interfaces.IMqttCallback;
import cn.torsalio.im.mqtt.interfaces.IMqttMessage;
import cn.torsalio.im.mqtt.interfaces.IMqttTopic;
import cn.torsalio.im.preferences.IMAccountPreferences;
import cn.torsalio.im.protocols.model.ProcPacket;
import cn.torsalio.im.protocols.model.SubAddOrder;
import cn.torsalio.im.protocols.model.SubCancelOrder;
import cn.torsalio.im.protocols.model.Topic;
import cn.torsalio.im.utils.IMLogUtils;
import cn.torsalio.im.utils.IMNetworkUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MqttCallback implements IMqttCallback {

    /**
     * Single worker created in the constructor; it runs arrived messages one at a time in arrival
     * order, so the read-compare-write of topic watermarks in handleArrivedMessage never
     * interleaves between two messages from this callback.
     */
    private ExecutorService executor = null;
    /**
     * Static so the static handlers can reach the service; every construction overwrites it, so
     * the most recently built instance's service is the one used.
     */
    private static MqttManagerService mqttService = null;

    MqttCallback(MqttManagerService mqttMngService) {
        mqttService = mqttMngService;
        if(executor == null){
            IMLogUtils.d(getTAG(),"new executor");
            executor = Executors.newSingleThreadExecutor();
        }
    }

    private static String getTAG() {
        return MqttCallback.class.getSimpleName();
    }

    /**
     * The received watermark (getTopicPeriod/getTopicSeq) is updated before anything else and can
     * only rise, while the DB watermark moves only after a system message is handled or a normal
     * message is saved.
     */
    private void handleArrivedMessage(String topicName,byte[] msgPayloads) {
        ProcPacket proPacket = JSON.parseObject(new String(msgPayloads),ProcPacket.class);
        IMLogUtils.d(getTAG(),"proPacket："+proPacket);
        // 保存periodtime
        String topicKey = proPacket.getTopic()==null?"":proPacket.getTopic();
        int period = proPacket.getPeriod();
        long seq = proPacket.getSeq();
        // Cached values are read before being overwritten below; a topic with no cache entry reads
        // as -1.
        int cacheP = IMAccountPreferences.getInstance(mqttService).getTopicPeriod(topicKey);
        long cacheS = IMAccountPreferences.getInstance(mqttService).getTopicSeq(topicKey);
        IMAccountPreferences.getInstance(mqttService).setTopicPeriod(topicKey, period);
        IMAccountPreferences.getInstance(mqttService).setTopicSeq(topicKey, seq);

        // Gap check for the same or a later period. Example: cached 3-10 and packet 3-12 give
        // 12-10=2, so the range 3-10 to 3-12 is queried and this method returns; packet 3-11
        // continues normally.
        if(period-cacheP >=0 ){//同一个topic
            if(seq - cacheS > 1){// 丢消息了，重新查询丢失的消息
                String new_range = period+"-"+seq;
                String old_range = cacheP+"-"+cacheS;
                // The current packet is handed to the query handler instead of being saved here.
                mqttService.getIMManagerInternal().queryLoseMessages(mqttService, topicKey, old_range, new_range, mqttService.getIMManagerInternal().new QueryMsgRequestHandler(mqttService,topicKey, new_range, false, null, true, proPacket));
                return;
            }
        }

        // 处理系统消息
        String bizSys = "";
        String bizType = "";
        // If reading the business fields fails, both stay empty and the packet falls through to
        // the normal-message path.
        try {
            bizSys = proPacket.getBizSys();
            bizType = proPacket.getBizType();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // System messages are never stored as chat messages; an unknown bizType under im-sys is
        // ignored but still advances the DB watermark.
        if("im-sys".equals(bizSys)) {
            if("subAdd".equals(bizType)) {
                //topic订阅
                handleSubscribeTopicsMsg(mqttService, proPacket);
            } else if("subCancel".equals(bizType)) {
                // topic取消订阅
                handleUnsubscribeTopicsMsg(mqttService, proPacket);
            } else if("kick".equals(bizType)) {
                // 下线
                IMManagerUtils.kickOff(mqttService, mqttService, proPacket);
            }
            // 保存periodtime
            IMAccountPreferences.getInstance(mqttService).setDBTopicPeriod(topicKey, period);
            IMAccountPreferences.getInstance(mqttService).setDBTopicSeq(topicKey, seq);
            return;
        }

        // 普通消息，入库
        if(proPacket.getTopic() != null && proPacket.getPeriod() >= 0 && proPacket.getSeq() > 0) {
            // 保存message
            IMMessageEntity messageEntity = proPacket.changeToMessageEntity();
            boolean createSucc = IMDAOManager.getManagerInstance(mqttService).saveMessage(mqttService, messageEntity);
            // On a false result neither the DB watermark nor the listeners are updated.
            if(createSucc) {
                // 保存periodtime
                IMAccountPreferences.getInstance(mqttService).setDBTopicPeriod(topicKey, period);
                IMAccountPreferences.getInstance(mqttService).setDBTopicSeq(topicKey, seq);
                // 推消息给前台
                List<IMMessageEntity> pushMessages = new ArrayList<IMMessageEntity>();
                // 从数据库中查询出来
                IMMessageEntity imMessageEntity = IMDAOManager.getManagerInstance(mqttService).selectMessageByMuuid(messageEntity.getMuuid());
                if(imMessageEntity != null){
                    pushMessages.add(imMessageEntity);
                    IMManagerUtils.broadcastToPushMessage(mqttService,pushMessages);
                }
                else {
                    IMLogUtils.e(getTAG(),"数据库查询消息失败：imMessageEntity："+imMessageEntity+",messageEntity:"+messageEntity);
                }


                if(proPacket.getTopic() != null && proPacket.getPeriod() >= 0 && proPacket.getSeq() > 0) {
                    //通知topicTimeHandler更新topic
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle b = new Bundle();
                    b.putString("TOPIC", JSON.toJSONString(new Topic(proPacket.getTopic(), proPacket.getPeriod(), proPacket.getSeq())));
                    msg.setData(b);
                    mqttService.topicTimeHandler.sendMessage(msg);
                }
            } else {
                IMLogUtils.e(getTAG(),"消息入库失败，可能消息已经存在，注意查看具体log messageEntity："+messageEntity);
            }
        }
    }

    //快速订阅或取消订阅消息处理
    static void handleSubscribeTopicsMsg(final Context context, ProcPacket ProPkt) {

        // Parses the subscribe order from the packet payload; a missing or empty topic list
        // returns before any state changes.
        SubAddOrder subAddOrder =  JSON.parseObject(ProPkt.getPayload(), SubAddOrder.class);

        List<Topic> addTopics = subAddOrder.getAddTopics();
        if(null==addTopics||addTopics.size()==0)return;
        // Both shared counters are set to the number of fetch requests issued below, one per
        // topic.
        IMManagerInternal.reqCompleteTopicSize.set(addTopics.size());
        IMManagerInternal.reqSuccesTopicSize.set(addTopics.size());
        IMLogUtils.d(getTAG(),"\n**************handleSubscribeTopicsMsg reqCompleteTopicSize="+IMManagerInternal.reqCompleteTopicSize.get()+",reqSuccesTopicSize="+IMManagerInternal.reqSuccesTopicSize.get()+"****************\n");

        //保存最新订阅信息到本地缓存
        IMAccountPreferences.getInstance(context).addTopics(addTopics);

        // The topics enter both the received and the DB caches before fetching, merged by
        // addTopics so existing entries keep a higher period or seq.
        IMAccountPreferences.getInstance(context).addDBTopics(addTopics);

        // Each fetch starts from the topic's own position, e.g. period 2 and seq 40 give the range
        // "2-40"; mqttService must already be set by a constructor call.
        for (Topic topic : addTopics) {
            String topicName = topic.getTopic();
            int period = topic.getPeriod();
            long seq = topic.getSeq();
            // 查询后台是否有新消息至本地
            IMAPI.fetchMessage(context, topicName, period + "-" + seq, "", mqttService.getIMManagerInternal().new QueryMsgRequestHandler(context, topicName, "", true, addTopics, false, null));
        }
    }

    /**
     * Removes the cancelled topics from both caches, writes both back, then unsubscribes them from
     * the broker; the removal relies on Topic's equals.
     */
    static void handleUnsubscribeTopicsMsg(final Context context, ProcPacket ProPkt) {

        SubCancelOrder subCancelOrder =  JSON.parseObject(ProPkt.getPayload(), SubCancelOrder.class);

        List<Topic> cancelTopics = subCancelOrder.getCancelTopics();

        // A missing list becomes empty so an empty list is still written back.
        List<Topic> topics = IMAccountPreferences.getInstance(context).getTopics();
        if(topics == null)
            topics = new ArrayList<Topic>();

        // 服务器取消订阅的
        if(cancelTopics != null && cancelTopics.size() > 0 && topics != null && topics.size() > 0) {
            for (Topic eachServer : cancelTopics) {
                if(topics.contains(eachServer)) {
                    topics.remove(eachServer);
                }
            }
        }
        // 本地缓存中删除
        IMAccountPreferences.getInstance(context).setTopics(topics);

        List<Topic> dbTopics = IMAccountPreferences.getInstance(context).getDBTopics();
        if(dbTopics == null)
            dbTopics = new ArrayList<Topic>();

        // 服务器取消订阅的
        if(cancelTopics != null && cancelTopics.size() > 0 && dbTopics != null && dbTopics.size() > 0) {
            for (Topic eachServer : cancelTopics) {
                if(dbTopics.contains(eachServer)) {
                    dbTopics.remove(eachServer);
                }
            }
        }
        // 本地缓存中删除
        IMAccountPreferences.getInstance(context).setDBTopics(dbTopics);


        // 取消订阅
        mqttService.unsubscribeToTopics(context,IMManagerUtils.changeToMqttTopic(cancelTopics));
    }

    @Override
    public void connectionLost(Throwable throwable) {
        IMLogUtils.e(getTAG(),"\n\r\n\r\n\r\n\r\n\r\n\r\n^^^^^^^^^^^^^^^^^^^^"+"connectionLost(Throwable t) throwable=" + throwable.toString()+"\n\r\n\r\n\r\n\r\n\r\n\r\n");

        // 有网，没有mqtt连接
        if(IMNetworkUtils.isNetworkAvailable(mqttService)) {

            // With a network but no MQTT link, the status is set and a reconnect task is queued at
            // once.
            MqttManagerService.changeMqttStatusNow(mqttService, ConnectionStatus.NOTCONNECTED_UNKNOWN, "connectionLost");
            mqttService.submitConnectMqttTask();
        }
        //网络不可用
        else {

            // Without a network no reconnect is started here; the status records that it is
            // waiting for a usable connection.
            MqttManagerService.changeMqttStatusNow(mqttService, ConnectionStatus.NOTCONNECTED_NOINTERNET, "Waiting for useful network connection ");

        }
    }

    @Override
    public void messageArrived(final IMqttTopic topic, final IMqttMessage message) throws Exception {
        IMLogUtils.d(getTAG(),"messageArrived() 1: topic="+topic.getName());
        // Work is queued so the MQTT client thread returns quickly; MqttException and runtime
        // exceptions are caught inside the task.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only MqttException and RuntimeException are caught, so a bad packet is logged
                // and the worker moves on to the next message.
                try {
                IMLogUtils.d(getTAG(),"\n "+" messageArrived()  2: topic="+topic.getName()+", message="+ new String(message.getPayload()));
                    handleArrivedMessage(topic.getName(),message.getPayload());
                } catch (MqttException e) {
                    IMLogUtils.e(getTAG()," handleArrivedMessage 接收消息错误");
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    IMLogUtils.e(getTAG()," handleArrivedMessage 处理消息异常");
                    e.printStackTrace();
                }
            }
        });


    }
}
