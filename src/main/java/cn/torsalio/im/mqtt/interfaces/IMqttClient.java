/*
 * Declares the MQTT client operations: connecting with options, subscribing and unsubscribing one
 * topic or several, publishing to a topic, pinging, disconnecting, and registering an
 * IMqttCallback for connection-lost and arrival events.
 */
package cn.torsalio.im.mqtt.interfaces;

import cn.torsalio.im.mqtt.impl.MqttException;
import cn.torsalio.im.mqtt.impl.MqttPersistenceException;

public interface IMqttClient {


    public void connect(IMqttConnectOptions options) throws MqttException;

    public void subscribe(IMqttTopic topic) throws IllegalArgumentException, MqttException ;

    /**
     * The array overloads take several topics in one call and declare the same exceptions as the
     * single-topic forms.
     */
    public void subscribe(IMqttTopic[] topics) throws IllegalArgumentException, MqttException ;

    public void unsubscribe(IMqttTopic topic) throws IllegalArgumentException, MqttException ;

    public void unsubscribe(IMqttTopic[] topics) throws IllegalArgumentException, MqttException ;

    public void publish(IMqttTopic topic, IMqttMessage message) throws MqttException ;

    public void disconnect() throws MqttException, MqttPersistenceException;

    public void ping() throws MqttException;

    public void setCallback(IMqttCallback callback) throws MqttException ;

    public boolean isConnected();
}
