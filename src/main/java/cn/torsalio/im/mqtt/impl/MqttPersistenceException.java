/*
 * A MqttException subtype built only around a cause; PahoMqttClient.publish throws it when Paho's
 * store fails.
 */
package cn.torsalio.im.mqtt.impl;

/**
 * Failure of the client's message store.
 */
public class MqttPersistenceException extends MqttException {

    private static final long serialVersionUID = 1L;

    public MqttPersistenceException(Throwable cause) {
        super(cause);
    }
}
