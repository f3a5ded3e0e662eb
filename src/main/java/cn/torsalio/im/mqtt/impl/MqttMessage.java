/*
 * Holds an MQTT payload as raw bytes with a settable QoS that starts at 0; duplicate and retained
 * are always reported as false.
 */
package cn.torsalio.im.mqtt.impl;

import cn.torsalio.im.mqtt.interfaces.IMqttMessage;

import java.util.Arrays;

public class MqttMessage implements IMqttMessage {

    private int qos = 0;
    private byte[] payload;

    public MqttMessage(byte[] payload) {
        this.payload = payload;
    }


    /**
     * Converts with the platform default charset, so sender and receiver must share it for
     * non-ASCII text.
     */
    public MqttMessage(String payload) {
        this(payload.getBytes());
    }


    @Override
    public byte[] getPayload() throws MqttException {
        return this.payload;
    }


    @Override
    public int getQoS() {
        return qos;
    }


    @Override
    public boolean isDuplicate() {
        return false;
    }


    @Override
    public boolean isRetained() {
        return false;
    }

    public void setQoS(int qos) {
        this.qos = qos;
    }


    @Override
    public String toString() {
        return "MqttMessage [payload=" + Arrays.toString(payload) + ", qos=" + qos + "]";
    }
}
