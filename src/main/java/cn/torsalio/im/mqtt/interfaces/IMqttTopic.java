/*
 * A topic name plus a QoS, taken by IMqttClient's subscribe, unsubscribe and publish.
 */
package cn.torsalio.im.mqtt.interfaces;

public interface IMqttTopic {

    public String getName();

    public int getQoS();
}
