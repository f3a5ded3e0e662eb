/*
 * Wraps failures of the MQTT layer, either with a message or around another throwable.
 */
package cn.torsalio.im.mqtt.impl;

import cn.torsalio.im.mqtt.interfaces.IMqttException;

/**
 * Failure of an MQTT operation; the transport's own exception is kept as the cause.
 */
public class MqttException extends Exception implements IMqttException {

    private static final long serialVersionUID = 1L;

    public MqttException(String message) {
        super(message);
    }

    public MqttException(Throwable cause) {
        // The cause must not be null, because its message is read to become this exception's
        // message.
        super(cause.getMessage(), cause);
    }
}
