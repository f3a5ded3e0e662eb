/*
 * A single callback that receives a list of IMMessageEntity objects on each call.
 */
package cn.torsalio.im.mqtt.manager;

import cn.torsalio.im.db.model.IMMessageEntity;

import java.util.List;

/**
 * Receives the messages the IM service stored, one batch at a time.
 */
public interface IMMessageListener {

    void onReceiveMessages(List<IMMessageEntity> list);
}
