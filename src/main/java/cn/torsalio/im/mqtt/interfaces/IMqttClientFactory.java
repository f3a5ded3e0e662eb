/*
 * Creates an IMqttClient from a server URL, QoS, client id and persistence store.
 */
package cn.torsalio.im.mqtt.interfaces;

import cn.torsalio.im.mqtt.impl.MqttException;

public interface IMqttClientFactory {
    public IMqttClient create(String url, int qos, String clientId, IMqttPersistence persistence) throws MqttException;
}
