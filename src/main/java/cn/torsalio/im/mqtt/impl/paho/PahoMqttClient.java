/*
 * Adapts the SDK's IMqttClient interface to Paho's blocking MqttClient, with in-memory
 * persistence. Each call copies the SDK's option, topic or message objects into Paho's types,
 * calls Paho, and rewraps any Paho exception as the SDK's MqttException. Incoming messages go the
 * other way, through the adapter installed by setCallback, which turns Paho messages back into SDK
 * MqttTopic and MqttMessage objects. connect must succeed before subscribe, publish or ping can
 * work, and setCallback should come before connect so early messages have a handler.
 */
package cn.torsalio.im.mqtt.impl.paho;

import cn.torsalio.im.mqtt.impl.MqttException;
import cn.torsalio.im.mqtt.impl.MqttMessage;
import cn.torsalio.im.mqtt.impl.MqttPersistenceException;
import cn.torsalio.im.mqtt.impl.MqttTopic;
import cn.torsalio.im.mqtt.interfaces.IMqttCallback;
import cn.torsalio.im.mqtt.interfaces.IMqttClient;
import cn.torsalio.im.mqtt.interfaces.IMqttConnectOptions;
import cn.torsalio.im.mqtt.interfaces.IMqttMessage;
import cn.torsalio.im.mqtt.interfaces.IMqttTopic;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * IMqttClient over a Paho MqttClient; the session is kept in memory (the IM SDK passes no store).
 */
class PahoMqttClient implements IMqttClient {

    /** Paho's client, opened up for the ping that its synchronous API doesn't offer. */
    private static class Client extends MqttClient {
        Client(String uri, String clientId) throws org.eclipse.paho.client.mqttv3.MqttException {
            super(uri, clientId, new MemoryPersistence());
        }

        void ping() throws org.eclipse.paho.client.mqttv3.MqttException {
            // aClient is the asynchronous client inside Paho's MqttClient; checkPing asks it to
            // send a ping if one is due. The returned token is then awaited for up to
            // getTimeToWait, which Paho leaves unlimited by default.
            aClient.checkPing(null, null).waitForCompletion(getTimeToWait());
        }
    }

    private final Client client;

    PahoMqttClient(String uri, String clientId) throws MqttException {
        try {
            client = new Client(uri, clientId);
        } catch (org.eclipse.paho.client.mqttv3.MqttException | IllegalArgumentException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void connect(IMqttConnectOptions options) throws MqttException {
        org.eclipse.paho.client.mqttv3.MqttConnectOptions o = new org.eclipse.paho.client.mqttv3.MqttConnectOptions();
        // Only these four settings are copied over; every other Paho option keeps Paho's default.
        o.setCleanSession(options.getCleanSession());
        o.setKeepAliveInterval(options.getKeepAliveInterval());
        o.setUserName(options.getUserName());
        o.setPassword(options.getPassword());
        try {
            client.connect(o);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void subscribe(IMqttTopic topic) throws IllegalArgumentException, MqttException {
        subscribe(new IMqttTopic[]{topic});
    }

    @Override
    public void subscribe(IMqttTopic[] topics) throws IllegalArgumentException, MqttException {
        // Names and QoS go into parallel arrays, so index i of each describes topics[i]. An empty
        // array is passed on unchanged.
        String[] names = new String[topics.length];
        int[] qos = new int[topics.length];
        for (int i = 0; i < topics.length; i++) {
            names[i] = topics[i].getName();
            qos[i] = topics[i].getQoS();
        }
        try {
            client.subscribe(names, qos);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void unsubscribe(IMqttTopic topic) throws IllegalArgumentException, MqttException {
        unsubscribe(new IMqttTopic[]{topic});
    }

    @Override
    public void unsubscribe(IMqttTopic[] topics) throws IllegalArgumentException, MqttException {
        String[] names = new String[topics.length];
        for (int i = 0; i < topics.length; i++) {
            names[i] = topics[i].getName();
        }
        try {
            client.unsubscribe(names);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void publish(IMqttTopic topic, IMqttMessage message) throws MqttException {
        org.eclipse.paho.client.mqttv3.MqttMessage m = new org.eclipse.paho.client.mqttv3.MqttMessage(message.getPayload());
        // The QoS comes from the topic, not the message, so the message's own QoS plays no part in
        // publishing.
        m.setQos(topic.getQoS());
        m.setRetained(message.isRetained());
        try {
            client.publish(topic.getName(), m);
        } catch (org.eclipse.paho.client.mqttv3.MqttPersistenceException e) {
            throw new MqttPersistenceException(e);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void disconnect() throws MqttException, MqttPersistenceException {
        try {
            client.disconnect();
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void ping() throws MqttException {
        try {
            client.ping();
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void setCallback(final IMqttCallback callback) throws MqttException {
        client.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                callback.connectionLost(cause);
            }

            @Override
            public void messageArrived(String topicName, org.eclipse.paho.client.mqttv3.MqttMessage m) throws Exception {
                // Each arrival gets fresh SDK objects carrying the topic name, the payload, and
                // the message's QoS on both. An exception thrown by the SDK callback propagates
                // back into Paho.
                MqttTopic topic = new MqttTopic(topicName);
                topic.setQoS(m.getQos());
                MqttMessage message = new MqttMessage(m.getPayload());
                message.setQoS(m.getQos());
                callback.messageArrived(topic, message);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
    }

    @Override
    public boolean isConnected() {
        // Reports Paho's own state, so it becomes false after connectionLost as well as after
        // disconnect.
        return client.isConnected();
    }
}
