/*
 * Pairs a topic name with a QoS that defaults to 0. PahoMqttClient builds one for each incoming
 * message using that message's QoS, and toString renders both fields.
 */
package cn.torsalio.im.mqtt.impl;

import cn.torsalio.im.mqtt.interfaces.IMqttTopic;

/**
 * A topic name and the QoS used for it; also sent as JSON inside a publish intent, hence the
 * no-argument constructor and the setters.
 */
public class MqttTopic implements IMqttTopic {

    private String name;
    private int qos = 0;

    public MqttTopic() {
    }

    public MqttTopic(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getQoS() {
        return qos;
    }

    /**
     * The value is not range-checked; it goes to Paho unchanged when publishing or subscribing.
     */
    public void setQoS(int qos) {
        this.qos = qos;
    }

    @Override
    public String toString() {
        return "MqttTopic [name=" + name + ", qos=" + qos + "]";
    }
}
