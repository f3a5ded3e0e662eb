/*
 * Creates a PahoMqttClient for a plain TCP broker URI. The persistence argument is ignored, so
 * sessions live only in memory.
 */
package cn.torsalio.im.mqtt.impl.paho;

import cn.torsalio.im.mqtt.impl.MqttException;
import cn.torsalio.im.mqtt.interfaces.IMqttClient;
import cn.torsalio.im.mqtt.interfaces.IMqttClientFactory;
import cn.torsalio.im.mqtt.interfaces.IMqttPersistence;

/**
 * Builds IM clients on Eclipse Paho, connecting to tcp://host:port.
 */
public class PahoMqttClientFactory implements IMqttClientFactory {

    @Override
    public IMqttClient create(String host, int port, String clientId, IMqttPersistence persistence) throws MqttException {
        return new PahoMqttClient("tcp://" + host + ":" + port, clientId);
    }
}
