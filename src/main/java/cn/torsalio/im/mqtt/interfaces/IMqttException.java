/*
 * Empty marker interface for MQTT exception types; it declares no methods.
 */
package cn.torsalio.im.mqtt.interfaces;

public interface IMqttException {
}
