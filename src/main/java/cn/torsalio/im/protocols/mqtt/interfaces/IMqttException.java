package cn.torsalio.im.protocols.mqtt.interfaces;

/**
 * Marker type with no members.
 */
public interface IMqttException {
}
