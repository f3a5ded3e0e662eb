package cn.torsalio.im.mqtt.interfaces;

import cn.torsalio.im.mqtt.impl.MqttException;

/**
 * Read view of a received or outgoing message.
 */
public interface IMqttMessage {

    /**
     * Returns the payload of this message.
     *
     * @return the payload of this message.
     * @throws MqttException if the payload cannot be read.
     */
    public byte[] getPayload() throws MqttException;

    /**
     * Returns the Quality of Service (QoS) for this message.
     *
     * @return the QoS of this message.
     */
    public int getQoS();

    /**
     * Returns whether or not this message should be/was retained by the server.
     *
     * @return whether or not this message should be/was retained by the server.
     */
    public boolean isRetained();

    /**
     * Returns whether or not this message might be a duplicate of one which has
     * already been received.
     *
     * @return whether or not this message might be a duplicate of one which has
     *         already been received.
     */
    public boolean isDuplicate();

}
